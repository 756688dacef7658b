// Stand-in for the Alipay payment demo's AlipayMain: pays nothing; answers the handler with a
// result string whose status is "6001" (user cancelled) unless a test set another.
package com.alipay.android.msp.demo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class AlipayMain {
	private static volatile String status = "6001";

	private final Handler handler;

	public AlipayMain(Activity activity, Handler handler) {
		this.handler = handler;
	}

	/** For tests only: the status the following payments answer (e.g. "9000" paid). */
	public static void answer(String resultStatus) {
		status = resultStatus;
	}

	/** Sends what 1, obj "resultStatus={status};memo={text};result={}" to the handler. */
	public void onAlipay(float money, String subject, String body) {
		String s = status;
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = "resultStatus={" + s + "};memo={" + memo(s) + "};result={}";
		handler.sendMessage(msg);
	}

	private static String memo(String s) {
		switch (s) {
		case "9000": return "支付成功";
		case "8000": return "正在处理中";
		case "4000": return "订单支付失败";
		case "6001": return "用户中途取消";
		case "6002": return "网络连接出错";
		default: return "";
		}
	}
}
