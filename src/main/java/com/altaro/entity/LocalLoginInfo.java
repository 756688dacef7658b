/*
 * Read-only record of the last saved login, holding the name, password and account type code, all
 * fixed at construction.
 */
package com.altaro.entity;

//本地保存的最后一次登录信息
public class LocalLoginInfo {
	private String name;
	private String pwd;
	private int pore;//2企业，1个人，0未登录
	public String getName() {
		return name;
	}
	public String getPwd() {
		return pwd;
	}
	public int getPore() {
		return pore;
	}

	public LocalLoginInfo(String name, String pwd, int pore) {
		this.name = name;
		this.pwd = pwd;
		this.pore = pore;
	}

}
