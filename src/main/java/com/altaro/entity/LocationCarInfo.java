/*
 * Read-only car found by location search: code, plate, cost, model, device number, latitude and
 * longitude, gear type and image bytes. Every field is set in the constructor and only read
 * afterwards.
 */
package com.altaro.entity;

import java.io.Serializable;

//定位找车的车辆
public class LocationCarInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String carcode;
	private String carlicense;
	private double cost;
	private String model;
	private String equipment;//设备号
	private double lat;//纬度
	private double lng;//经度
	private int isAutoGear;//0自动档
	/**
	 * The array is stored and returned as given, so a caller that changes it also changes this
	 * object.
	 */
	private byte[] image;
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
	public String getEquipment() {
		return equipment;
	}
	public double getLat() {
		return lat;
	}
	public double getLng() {
		return lng;
	}
	public int getIsAutoGear() {
		return isAutoGear;
	}
	public byte[] getImage() {
		return image;
	}

	public LocationCarInfo(String carcode, String carlicense, double cost,
			String model, String equipment, double lat, double lng,
			int isAutoGear, byte[] image) {
		this.carcode = carcode;
		this.carlicense = carlicense;
		this.cost = cost;
		this.model = model;
		this.equipment = equipment;
		this.lat = lat;
		this.lng = lng;
		this.isAutoGear = isAutoGear;
		this.image = image;
	}

}
