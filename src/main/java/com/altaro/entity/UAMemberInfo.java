/*
 * Mutable personal user record that is created empty and filled by setters. Only id, user name,
 * password, mobile and email can be read back. Contact phone, qq, address, name, reputation,
 * birthday and available points have setters only, so within this class they are write-only.
 */
package com.altaro.entity;

import java.util.Date;

//个人用户
public class UAMemberInfo {
	/**
	 * The int fields stay 0 until set.
	 */
	private int id;
	private String userName;
	private String passWord;
	private String mobile;
	private String contactPhone;
	private String qq;
	private String address;
	private String email;
	private String name;
	private int reputation;
	/**
	 * A mutable Date, stored by reference as it is passed in.
	 */
	private Date birthDay;
	private int availablePoints;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setReputation(int reputation) {
		this.reputation = reputation;
	}
	public void setBirthDay(Date birthDay) {
		this.birthDay = birthDay;
	}
	public void setAvailablePoints(int availablePoints) {
		this.availablePoints = availablePoints;
	}

	public UAMemberInfo() {

	}

}
