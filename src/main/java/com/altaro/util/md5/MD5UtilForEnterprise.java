/*
 * Gives the same MD5 hex as MD5Util, uppercased.
 */
package com.altaro.util.md5;

/**
 * 企业用户密码加密，32位大写
 */
public class MD5UtilForEnterprise {

	public static String MD5(String s) {
		return new MD5Util().md5(s).toUpperCase();
	}
}
