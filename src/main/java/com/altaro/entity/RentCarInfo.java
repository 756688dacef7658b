/*
 * Read-only car offered for rental registration, with code, plate, cost, model and photo bytes.
 * Being Serializable, it can travel in an Intent.
 */
package com.altaro.entity;

import java.io.Serializable;

//租车登记可选的车辆
public class RentCarInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String carcode;
	private String carlicense;
	private double cost;
	private String model;
	/**
	 * The photo array is kept by reference, not copied.
	 */
	private byte[] photo;
	public String getCarcode() {
		return carcode;
	}
	public String getCarlicense() {
		return carlicense;
	}
	public double getCost() {
		return cost;
	}
	public String getModel() {
		return model;
	}
	public byte[] getPhoto() {
		return photo;
	}

	public RentCarInfo(String carcode, String carlicense, double cost,
			String model, byte[] photo) {
		this.carcode = carcode;
		this.carlicense = carlicense;
		this.cost = cost;
		this.model = model;
		this.photo = photo;
	}

}
