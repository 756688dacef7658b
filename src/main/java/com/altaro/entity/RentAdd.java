/*
 * Rental order holding its id, pick-up and return times as text, ID card number, cost, car code,
 * and the renter's name and phone. The constructor sets everything, and only id and idcard can be
 * replaced later through setters.
 */
package com.altaro.entity;

//租车登记的订单
public class RentAdd {
	private String id;
	private String gettime;
	private String returntime;
	private String idcard;
	private double cost;
	private String carcode;
	private String name;
	private String phone;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGettime() {
		return gettime;
	}
	public String getReturntime() {
		return returntime;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public double getCost() {
		return cost;
	}
	public String getCarcode() {
		return carcode;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}

	/**
	 * Most arguments are Strings, so their order matters: id, pick-up time, return time, ID card,
	 * then cost, car code, name and phone.
	 */
	public RentAdd(String id, String gettime, String returntime,
			String idcard, double cost, String carcode, String name,
			String phone) {
		this.id = id;
		this.gettime = gettime;
		this.returntime = returntime;
		this.idcard = idcard;
		this.cost = cost;
		this.carcode = carcode;
		this.name = name;
		this.phone = phone;
	}

}
