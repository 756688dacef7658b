/*
 * Holds one alert about a car that entered a danger area: plate, customer and manager names,
 * organisation name and mobile, customer mobile, address, action, warning text, and date and time
 * as strings. Every field is set once in the constructor and only read through getters. Being
 * Serializable, it can be put in an Intent or Bundle.
 */
package com.altaro.entity;

import java.io.Serializable;

//进入危险区域的车辆警报
public class DangerCarInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String license;//车牌号
	private String customName;//客户姓名
	private String managerName;//危险区域负责人
	private String orgName;
	private String address;
	private String action;
	private String warning;
	private String orgMobile;
	private String customMobile;
	private String date;
	private String time;
	public String getLicense() {
		return license;
	}
	public String getCustomName() {
		return customName;
	}
	public String getManagerName() {
		return managerName;
	}
	public String getOrgName() {
		return orgName;
	}
	public String getAddress() {
		return address;
	}
	public String getAction() {
		return action;
	}
	public String getWarning() {
		return warning;
	}
	public String getOrgMobile() {
		return orgMobile;
	}
	public String getCustomMobile() {
		return customMobile;
	}
	public String getDate() {
		return date;
	}
	public String getTime() {
		return time;
	}

	public DangerCarInfo(String license, String customName,
			String managerName, String orgName, String address, String action,
			String warning, String orgMobile, String customMobile, String date,
			String time) {
		this.license = license;
		this.customName = customName;
		this.managerName = managerName;
		this.orgName = orgName;
		this.address = address;
		this.action = action;
		this.warning = warning;
		this.orgMobile = orgMobile;
		this.customMobile = customMobile;
		this.date = date;
		this.time = time;
	}

}
