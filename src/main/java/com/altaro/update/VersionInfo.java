/*
 * Holds one release as parsed by UpdateBLL: application name, APK file name, display version name
 * and numeric version code, each with a getter and setter.
 */
package com.altaro.update;

public class VersionInfo {
	private String AppName;
	private String ApkName;
	private String VerName;
	private int VerCode;
	
	public String getAppName() {
		return AppName;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	public String getApkName() {
		return ApkName;
	}
	public void setApkName(String apkName) {
		ApkName = apkName;
	}
	public String getVerName() {
		return VerName;
	}
	public void setVerName(String verName) {
		VerName = verName;
	}
	public int getVerCode() {
		return VerCode;
	}
	public void setVerCode(int verCode) {
		VerCode = verCode;
	}
}
