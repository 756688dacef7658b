/*
 * Shows the logged-in user's reported accident orders in a list. onCreate takes the user's mobile
 * number from the login state held in the application object. It then starts getOrder, which loads
 * rows for that number on a background thread and binds them to the list on the UI thread. The
 * status text under the list tells apart a failed load, an empty result and a filled list.
 */
package com.altaro.activity.reportedAccident;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.dao.reportedAccident.ReportedAccidentDAO;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.entity.UAMemberInfo;
import com.altaro.util.application.MsgApplication;
import com.altaro.util.db.DButil;
import com.altaro.util.progressber.MyProgressbar;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class ReportedAccidentActivity extends ActivityBase implements
		OnClickListener, OnItemClickListener {

	private SimpleAdapter adapter;
	private ListView listView;
	private MyProgressbar progressbar;
	private MsgApplication msg;
	private ImageView back;
	private Connection con;
	private TextView noData;
	/**
	 * Set by getMobile in onCreate before getOrder starts, so the query runs with the current
	 * user's number.
	 */
	private String mobile = "";

	/**
	 * Static, so every instance of this screen shares it. doInBackground swaps in a new list
	 * rather than adding to this one, and onPostExecute reads it on the UI thread once the task
	 * ends.
	 */
	private static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	/**
	 * Keys read from each row map. SimpleAdapter pairs them by position with viewName, so
	 * "AccidentMan" is shown in the ..._user view and "Comment" in the ..._accidentman view. Both
	 * arrays must keep the same length and order.
	 */
	private String[] dataName = new String[] {

		"IsDelete",
		"AccidentMan",	
		"Comment",	
		"CARLicense",	
		"AccidentDes",
		"OrderID",	
		"CreateTime" };

	private int[] viewName = new int[] {

		R.id.reported_accident_order_list_view_stauts,
		R.id.reported_accident_order_list_view_user,
		R.id.reported_accident_order_list_view_accidentman,
		R.id.reported_accident_order_list_view_carnumber,
		R.id.reported_accident_order_list_view_msg,
		R.id.reported_accident_order_list_view_orderid,
		R.id.reported_accident_order_list_view_time };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reported_accident);
		back = (ImageView) findViewById(R.id.reported_accident_back);
		listView = (ListView) findViewById(R.id.reported_accident_listview);
		noData = (TextView) findViewById(R.id.reported_accident_nodata);
		msg = (MsgApplication) getApplicationContext();
		// Must come before the task starts, since doInBackground queries by this number.
		getMobile();
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		new getOrder().execute();
	}

	@SuppressWarnings("unused")
	private class getOrder extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// 加载提示框
			super.onPreExecute();
			progressbar = new MyProgressbar(ReportedAccidentActivity.this, "正在加载......");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// doInBackground returns 1 only when loading threw and null on success, so any
			// non-null result means the query failed.
			if (result != null) {
				noData.setText("网络连接出错，请检查网络");
			} else if (list == null || list.size() == 0 || list.isEmpty()) {
				noData.setText("您还没有险单哦!");
			} else {
				noData.setText("");
			}
			// Rebuilt on every run because doInBackground assigns a new list object instead of
			// filling the old one.
			adapter = new SimpleAdapter(ReportedAccidentActivity.this, list,
					R.layout.reported_accident_order_list_view, dataName, viewName);
			listView.setAdapter(adapter);
			listView.invalidate();
			adapter.notifyDataSetChanged();
			progressbar.dismiss();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// 数据库中数据
				con = DButil.getConnection();
				ReportedAccidentDAO dao = new ReportedAccidentDAO();
				list = dao.findAll(con, mobile);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed load leaves an empty list, so onPostExecute can still build the
				// adapter.
				list = new ArrayList<HashMap<String, String>>();
				return 1;
			} finally {
				// Closing is tried whether the query succeeded or not. Errors while closing are
				// ignored, so they cannot change the returned result.
				try {
					if (con != null)
						con.close();
				} catch (Exception e) {
				}
			}
			return null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reported_accident_back:
			back.setImageResource(R.drawable.title_back_2);
			finish();
			break;
		}
	}
	
	/**
	 * Reads the account type stored at login. Both branches take the mobile number from
	 * "userInfo", whose class depends on that type.
	 */
	@SuppressWarnings("unchecked")
	private void getMobile(){
		//获得本地用户登陆信息
		boolean isPerson = (boolean) msg.getMsg("isPerson");
		//是否为个人用户
		if(isPerson){
			//获得登陆信息
			UAMemberInfo member = (UAMemberInfo) msg.getMsg("userInfo");
			//获得个人用户手机号
			mobile = member.getMobile();
		}else{
			//获得登录信息
			UAERCUserInfo erc = (UAERCUserInfo) msg.getMsg("userInfo");
			//获得企业用户手机号
			mobile = erc.getMobile();
		}
	}
}
