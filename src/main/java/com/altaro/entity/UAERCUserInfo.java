/*
 * Mutable enterprise user record that is built empty and filled through setters: id, code, user
 * name, password, mobile, email and a map position. Email has a getter but no setter, so it stays
 * null on every instance built here.
 */
package com.altaro.entity;

import com.baidu.mapapi.model.LatLng;

//企业用户
public class UAERCUserInfo {
	private int ercUserID;
	private String ercCode;
	private String userName;
	private String passWord;
	private String mobile;
	private String email;
	/**
	 * LatLng is the map SDK's coordinate type.
	 */
	private LatLng latlng;//商家位置
	public int getErcUserID() {
		return ercUserID;
	}
	public void setErcUserID(int ercUserID) {
		this.ercUserID = ercUserID;
	}
	public String getErcCode() {
		return ercCode;
	}
	public void setErcCode(String ercCode) {
		this.ercCode = ercCode;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public LatLng getLatlng() {
		return latlng;
	}
	public void setLatlng(LatLng latlng) {
		this.latlng = latlng;
	}

	public UAERCUserInfo() {

	}

}
