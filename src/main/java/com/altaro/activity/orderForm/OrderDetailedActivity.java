/*
 * Shows an order's phone, lease and return times, pickup address, payment amounts and void status
 * for the String "applyId" extra. onCreate starts one getData task. The task runs
 * OrderFromDAO.findByApplyId on a background thread into the map field. onPostExecute fills the
 * views on the UI thread and derives the total from the online-paid amount and the IsOLinePay
 * code.
 */
package com.altaro.activity.orderForm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.dao.orderForm.OrderFromDAO;
import com.altaro.util.db.DButil;
import com.altaro.util.progressber.MyProgressbar;

import java.sql.Connection;
import java.util.HashMap;

/**
 * 订单详情界面
 * 
 */
public class OrderDetailedActivity extends ActivityBase implements View.OnClickListener {
	private TextView user; // 手机号
	private TextView getTime; // 提车时间
	private TextView getAddress; // 提车地点
	private TextView returnTime; // 还车时间
	private TextView moneyAll; // 车款总额
	private TextView moneyPay; // 线上支付金额
	private TextView text; // 作废标志
	private View back; // 返回按钮
	/**
	 * Read with getStringExtra, so it is null when the extra is absent.
	 */
	private String applyId; // 订单申请ID
	private MyProgressbar progressbar; // 进度条
	private HashMap<String, String> map; // 订单数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_list_detailed);
		user = (TextView) findViewById(R.id.order_list_detailed_user);
		getTime = (TextView) findViewById(R.id.order_list_detailed_gettime);
		getAddress = (TextView) findViewById(R.id.order_list_detailed_getaddress);
		returnTime = (TextView) findViewById(R.id.order_list_detailed_returntime);
		moneyAll = (TextView) findViewById(R.id.order_list_detailed_monecyall);
		moneyPay = (TextView) findViewById(R.id.order_list_detailed_moneypay);
		text = (TextView) findViewById(R.id.order_list_detailed_text);
		back = findViewById(R.id.order_list_detailed_back);
		applyId = getIntent().getStringExtra("applyId");
		back.setOnClickListener(this);
		// Loaded only once per creation, so changes made elsewhere appear only after this screen
		// is opened again.
		new getData().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_list_detailed_back:
			finish();
			break;
		}
	}

	private class getData extends AsyncTask<Void, Integer, Integer> {
		Connection connection = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new MyProgressbar(OrderDetailedActivity.this, "正在加载...");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// 数据加载失败时不填充界面
			if (map == null) {
				progressbar.dismiss();
				return;
			}
			user.setText(map.get("Mobile"));
			getTime.setText(map.get("ExpectLeaseTime"));
			returnTime.setText(map.get("ExpectReturnTime"));
			getAddress.setText(map.get("ForwardAddress"));
			// 非全额线上支付时, 总额按线上支付金额的5倍(即线上支付占20%)计算
			if (map.get("IsOLinePay").equals("2")) {
				moneyAll.setText(map.get("OnLinePay"));
				moneyPay.setText(map.get("OnLinePay"));
			} else if (map.get("IsOLinePay").equals("1")) {
				// parseFloat needs OnLinePay to hold a number, and the float text keeps a decimal
				// point, as in "200.0".
				float m = Float.parseFloat(map.get("OnLinePay"));
				moneyAll.setText(m / (float) 0.2 + "");
				moneyPay.setText(map.get("OnLinePay"));
			} else {
				float m = Float.parseFloat(map.get("OnLinePay"));
				moneyAll.setText(m / (float) 0.2 + "");
				moneyPay.setText("0");
			}

			// IsDelete "0" clears the notice; any other value marks the order as void.
			if (map.get("IsDelete").equals("0")) {
				text.setText("");
			} else {
				text.setText("订单已失效");
			}

			progressbar.dismiss();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				connection=DButil.getConnection();
				OrderFromDAO dao = new OrderFromDAO();
				map = dao.findByApplyId(connection, applyId);
			} catch (Exception e) {
				// The error is only printed, which leaves map null, so onPostExecute just
				// dismisses the dialog.
				System.out.println("OrderDetailedActivity:" + e);
			} finally {
				// Closed on both success and failure; an error while closing is ignored.
				try {
					if (connection != null)
						connection.close();
				} catch (Exception e) {
				}
			}
			return null;
		}
	}

}
