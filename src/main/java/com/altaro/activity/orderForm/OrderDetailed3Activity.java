/*
 * Shows one order's name, two status codes and lease and return times, read by
 * OrderFromDAO.findByOrderInfo for the integer "applyId" extra. Each onResume starts a getData
 * task. The task opens a connection off the main thread, stores the row in the shared map field
 * and closes the connection. It then fills the text views on the UI thread while a progress dialog
 * covers the load.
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
public class OrderDetailed3Activity extends ActivityBase implements View.OnClickListener {
	private TextView ercName;// 名称
	private TextView status;
	private TextView type;
	private TextView getTime;
	private TextView returnTime;
	private View back; // 返回按钮
	private int orderId; // 订单ID
	private MyProgressbar progressbar; // 进度条

	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_list_detailed3);
		back = findViewById(R.id.order_list_detailed3_back);
		ercName = (TextView) findViewById(R.id.order_list_detailed3_ercname);
		status = (TextView) findViewById(R.id.order_list_detailed3_status);
		type = (TextView) findViewById(R.id.order_list_detailed3_type);
		getTime = (TextView) findViewById(R.id.order_list_detailed3_gettime);
		returnTime = (TextView) findViewById(R.id.order_list_detailed3_returntime);

		// Read as an int with default 0, so a missing extra queries order 0.
		orderId = getIntent().getIntExtra("applyId", 0);
		back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, so coming back from another screen reloads
		// the order.
		new getData(orderId).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_list_detailed3_back:
			finish();
			break;
		}
	}

	private class getData extends AsyncTask<Void, Integer, Integer> {
		private int id;
		private Connection connection;

		private getData(int id) {
			this.id = id;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				connection = DButil.getConnection();
				OrderFromDAO dao = new OrderFromDAO();
				// If the lookup throws, map keeps its earlier value: null on the first load, or
				// the data from the previous resume.
				map = dao.findByOrderInfo(connection, orderId);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on both success and failure; an error while closing is ignored.
				try {
					if (connection != null)
						connection.close();
				} catch (Exception e) {
				}
			}
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new MyProgressbar(OrderDetailed3Activity.this, "正在加载....");
			progressbar.show();
		};

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// 数据加载失败时不填充界面
			if (map == null) {
				progressbar.dismiss();
				return;
			}
			ercName.setText(map.get("ercName"));
			// The status view shows the raw IsOLinePay code, and the type view shows the raw
			// IsDelete code.
			status.setText(map.get("IsOLinePay"));
			type.setText(map.get("IsDelete"));
			getTime.setText(map.get("ExpectLeaseTime"));
			returnTime.setText(map.get("ExpectReturnTime"));
			progressbar.dismiss();
		};
	}
}
