/*
 * Carries the outcome of one server call: a network flag, a parse flag, a response code and
 * description, and an object or list payload. CommonCheck turns the known failure states into a
 * toast and false, so callers inspect the payload only after it returns true.
 */
package com.altaro.update;

import android.app.Activity;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

public class BusinessResult {
	/**
	 * Both flags start true, so whoever builds the result must set them false when a failure
	 * occurs.
	 */
	private Boolean isNetOK = true;// 网络是否连上
	private Boolean isJsonOK = true;// JSON是否解析正确
	private int RepCode;
	private String RepDesc;
	/**
	 * The payload has no fixed type, so callers cast it according to RepCode; the version check
	 * casts it to VersionInfo on code 1000.
	 */
	private Object obj;
	private List<Map<String, Object>> list = null;

	public Boolean getIsNetOK() {
		return isNetOK;
	}

	public void setIsNetOK(Boolean isNetOK) {
		this.isNetOK = isNetOK;
	}

	public int getRepCode() {
		return RepCode;
	}

	public void setRepCode(int repCode) {
		RepCode = repCode;
	}

	public Boolean getIsJsonOK() {
		return isJsonOK;
	}

	public void setIsJsonOK(Boolean isJsonOK) {
		this.isJsonOK = isJsonOK;
	}

	public String getRepDesc() {
		return RepDesc;
	}

	public void setRepDesc(String repDesc) {
		RepDesc = repDesc;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public List<Map<String, Object>> getList() {
		return list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	/**
	 * @param activity
	 * @return true:没有问题 false:有问题
	 */
	public Boolean CommonCheck(Activity activity) {
		// Checks run in order: network, then parsing, then the code. Only the first failure shows
		// a toast.
		if (!isNetOK) {
			Toast.makeText(activity, "网络忙，请稍后再试", Toast.LENGTH_LONG).show();
			return false;
		}

		if (!isJsonOK) {
			Toast.makeText(activity, "解析失败", Toast.LENGTH_LONG).show();
			return false;
		}

		// 9999 method错误
		if (RepCode == 9999) {
			Toast.makeText(activity, "method错误", Toast.LENGTH_LONG).show();
			return false;
		} else if (RepCode == 9998) {
			// A code of 9998 fails silently, with no toast.
			return false;
		}

		// Any other code passes this check, for example 1000 or 0.
		return true;
	}
}
