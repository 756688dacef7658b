/*
 * Displays one order's inspection record of one of two types: six car photos, three times, a
 * remark and a list of attachment names. The order id comes from the launching Intent, and
 * isReturn holds the selected type (0 or 1). onResume and the two tab buttons start the init
 * AsyncTask. init fetches a map from AttestationDAO over a fresh database connection in the
 * background and fills the views in onPostExecute. Clicking a photo opens ShowImageDialog with
 * that photo's bitmap.
 */
package com.altaro.activity.attestation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.dao.attestation.AttestationDAO;
import com.altaro.util.db.DButil;
import com.altaro.util.progressber.MyProgressbar;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class AttestationDetailedActivity extends ActivityBase implements
		OnClickListener {

	private View back;
	private ImageView getCar;
	private ImageView returnCar;
	private ImageView carPhoto1;
	private ImageView carPhoto2;
	private ImageView carPhoto3;
	private ImageView carPhoto4;
	private ImageView carPhoto5;
	private ImageView carPhoto6;
	private TextView orderTime;
	private TextView orderGetTime;
	private TextView attestationGetTime;
	private TextView listViewText;
	private ListView listView;
	private TextView orderId;
	private TextView remarks;
	/**
	 * The selected tab, 0 or 1, passed to init as the record type. onClick keeps it in step with
	 * the two tab images, and onPostExecute sets it back to 0 when a type has no record.
	 */
	private int isReturn = 0;
	private MyProgressbar progressbar;
	private SimpleAdapter adapter;
	/**
	 * Static, so it is shared by every instance of this activity; each onCreate overwrites it from
	 * the Intent.
	 */
	private static int oId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.attestation_detailed);
		Intent intent = getIntent();
		// A missing "id" extra yields 0, which is then queried like any other order id.
		oId = intent.getIntExtra("id", 0);
		back = findViewById(R.id.attestation_detailed_back);
		getCar = (ImageView) findViewById(R.id.attestation_detailed_for_in);
		returnCar = (ImageView) findViewById(R.id.attestation_detailed_for_out);
		carPhoto1 = (ImageView) findViewById(R.id.attestation_detailed_image1);
		carPhoto2 = (ImageView) findViewById(R.id.attestation_detailed_image2);
		carPhoto3 = (ImageView) findViewById(R.id.attestation_detailed_image3);
		carPhoto4 = (ImageView) findViewById(R.id.attestation_detailed_image4);
		carPhoto5 = (ImageView) findViewById(R.id.attestation_detailed_image5);
		carPhoto6 = (ImageView) findViewById(R.id.attestation_detailed_image6);
		orderTime = (TextView) findViewById(R.id.attestation_detailed_ordertime);
		orderGetTime = (TextView) findViewById(R.id.attestation_detailed_time_1);
		attestationGetTime = (TextView) findViewById(R.id.attestation_detailed_time_2);
		listViewText = (TextView) findViewById(R.id.attestation_detailed_listview_text);
		listView = (ListView) findViewById(R.id.attestation_detailed_listview);
		orderId = (TextView) findViewById(R.id.attestation_detailed_orderid);
		remarks = (TextView) findViewById(R.id.attestation_detailed_remarks);
		back.setOnClickListener(this);
		getCar.setOnClickListener(this);
		returnCar.setOnClickListener(this);
		orderId.setText("订单号：" + oId);
		carPhoto1.setOnClickListener(this);
		carPhoto2.setOnClickListener(this);
		carPhoto3.setOnClickListener(this);
		carPhoto4.setOnClickListener(this);
		carPhoto5.setOnClickListener(this);
		carPhoto6.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate never loads data itself; this reloads with the current tab on every resume, so
		// coming back from another screen refreshes the record.
		new init(oId, isReturn).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attestation_detailed_back:
			this.finish();
			break;
		case R.id.attestation_detailed_for_out:
			// Acts only when the other tab is active, so clicking the selected tab again starts no
			// extra load; the two images swap to mark the new selection.
			if (isReturn == 0) {
				isReturn = 1;
				getCar.setImageResource(R.drawable.bg_grab_order_marker2);
				returnCar.setImageResource(R.drawable.bg_grab_order_marker);
				new init(oId, 1).execute();
			}
			break;
		case R.id.attestation_detailed_for_in:
			if (isReturn == 1) {
				isReturn = 0;
				getCar.setImageResource(R.drawable.bg_grab_order_marker);
				returnCar.setImageResource(R.drawable.bg_grab_order_marker2);
				new init(oId, 0).execute();
			}
			break;
		case R.id.attestation_detailed_image1:
			ShowImageDialog sid = new ShowImageDialog(this, R.style.dialog);
			// The bitmap is passed through the static field ShowImageDialog.bitmap, set before
			// show(), and is read from the clicked photo's current BitmapDrawable.
			ShowImageDialog.bitmap = ((BitmapDrawable) ((ImageView) v)
					.getDrawable()).getBitmap();
			Window win = sid.getWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// Default WindowManager.LayoutParams have MATCH_PARENT width and height, so the dialog
			// window takes the full screen.
			win.setAttributes(params);
			sid.setCanceledOnTouchOutside(true);
			sid.setOwnerActivity(AttestationDetailedActivity.this);
			sid.show();
			break;
		// Cases image2 to image6 repeat the image1 steps; v is the clicked photo, so each dialog
		// shows that photo's own bitmap.
		case R.id.attestation_detailed_image2:
			ShowImageDialog sid2 = new ShowImageDialog(this, R.style.dialog);
			ShowImageDialog.bitmap = ((BitmapDrawable) ((ImageView) v)
					.getDrawable()).getBitmap();
			Window win2 = sid2.getWindow();
			WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
			win2.setAttributes(params2);
			sid2.setCanceledOnTouchOutside(true);
			sid2.setOwnerActivity(AttestationDetailedActivity.this);
			sid2.show();
			break;
		case R.id.attestation_detailed_image3:
			ShowImageDialog sid3 = new ShowImageDialog(this, R.style.dialog);
			ShowImageDialog.bitmap = ((BitmapDrawable) ((ImageView) v)
					.getDrawable()).getBitmap();
			Window win3 = sid3.getWindow();
			WindowManager.LayoutParams params3 = new WindowManager.LayoutParams();
			win3.setAttributes(params3);
			sid3.setCanceledOnTouchOutside(true);
			sid3.setOwnerActivity(AttestationDetailedActivity.this);
			sid3.show();
			break;
		case R.id.attestation_detailed_image4:
			ShowImageDialog sid4 = new ShowImageDialog(this, R.style.dialog);
			ShowImageDialog.bitmap = ((BitmapDrawable) ((ImageView) v)
					.getDrawable()).getBitmap();
			Window win4 = sid4.getWindow();
			WindowManager.LayoutParams params4 = new WindowManager.LayoutParams();
			win4.setAttributes(params4);
			sid4.setCanceledOnTouchOutside(true);
			sid4.setOwnerActivity(AttestationDetailedActivity.this);
			sid4.show();
			break;
		case R.id.attestation_detailed_image5:
			ShowImageDialog sid5 = new ShowImageDialog(this, R.style.dialog);
			ShowImageDialog.bitmap = ((BitmapDrawable) ((ImageView) v)
					.getDrawable()).getBitmap();
			Window win5 = sid5.getWindow();
			WindowManager.LayoutParams params5 = new WindowManager.LayoutParams();
			win5.setAttributes(params5);
			sid5.setCanceledOnTouchOutside(true);
			sid5.setOwnerActivity(AttestationDetailedActivity.this);
			sid5.show();
			break;
		case R.id.attestation_detailed_image6:
			ShowImageDialog sid6 = new ShowImageDialog(this, R.style.dialog);
			ShowImageDialog.bitmap = ((BitmapDrawable) ((ImageView) v)
					.getDrawable()).getBitmap();
			Window win6 = sid6.getWindow();
			WindowManager.LayoutParams params6 = new WindowManager.LayoutParams();
			win6.setAttributes(params6);
			sid6.setCanceledOnTouchOutside(true);
			sid6.setOwnerActivity(AttestationDetailedActivity.this);
			sid6.show();
			break;
		}
	}

	/**
	 * Loads one order's record of one type off the UI thread. onPreExecute shows a progress
	 * dialog, doInBackground fills map, and onPostExecute binds map to the views. The fields carry
	 * results from the background thread to onPostExecute.
	 */
	private class init extends AsyncTask<Void, Integer, Integer> {
		private int orderId;
		private int type;
		private Bitmap p1;
		private Bitmap p2;
		private Bitmap p3;
		private Bitmap p4;
		private Bitmap p5;
		private Bitmap p6;
		private HashMap<String, Object> map;
		private Connection con;
		private String oTime;
		private String aTime;
		private String ogTime;
		private String orTime;
		private String remark;
		private ArrayList<HashMap<String, String>> data;

		public init(int oId, int tp) {
			orderId = oId;
			type = tp;
		}

		/**
		 * Opens a new connection for each run and closes it in finally whether or not findDetailed
		 * succeeds. Exceptions from either step are swallowed, and the returned value is always
		 * null, since onPostExecute reads map instead.
		 */
		protected Integer doInBackground(Void... params) {
			try {
				con = DButil.getConnection();
				AttestationDAO dao = new AttestationDAO();
				// Any failure leaves map null, and onPostExecute then reports a load failure.
				map = dao.findDetailed(con, orderId, type);
			} catch (Exception e) {
			} finally {
				try {
					if (con != null)
						con.close();
				} catch (Exception e2) {
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the UI thread before doInBackground starts, and dismissed at the end of
			// onPostExecute on every branch.
			progressbar = new MyProgressbar(AttestationDetailedActivity.this,
					"正在加载...");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// An empty map means there is no record for this type, shown with the "not returned"
			// message and a reset to the pick-up tab; a null map is a failed load.
			if (map != null && map.size() != 0) {
				// Keys img1 to img6 feed the six photo views in order. A null entry shows the
				// dcar2 placeholder, which also replaces any photo left from the previously shown
				// type.
				p1 = (Bitmap) map.get("img1");
				p2 = (Bitmap) map.get("img2");
				p3 = (Bitmap) map.get("img3");
				p4 = (Bitmap) map.get("img4");
				p5 = (Bitmap) map.get("img5");
				p6 = (Bitmap) map.get("img6");
				remark = (String) map.get("Remark");
				oTime = (String) map.get("ApplyTime");
				aTime = (String) map.get("createTime");
				ogTime = (String) map.get("ExpectLeaseTime");
				orTime = (String) map.get("ExpectReturnTime");
				// STRFlag is present whenever the map is non-empty.
				data = (ArrayList<HashMap<String, String>>) map.get("STRFlag");
				if (p1 != null) {
					carPhoto1.setImageBitmap(p1);
				} else {
					carPhoto1.setImageResource(R.drawable.dcar2);
				}
				if (p2 != null) {
					carPhoto2.setImageBitmap(p2);
				} else {
					carPhoto2.setImageResource(R.drawable.dcar2);
				}
				if (p3 != null) {
					carPhoto3.setImageBitmap(p3);
				} else {
					carPhoto3.setImageResource(R.drawable.dcar2);
				}
				if (p4 != null) {
					carPhoto4.setImageBitmap(p4);
				} else {
					carPhoto4.setImageResource(R.drawable.dcar2);
				}
				if (p5 != null) {
					carPhoto5.setImageBitmap(p5);
				} else {
					carPhoto5.setImageResource(R.drawable.dcar2);
				}
				if (p6 != null) {
					carPhoto6.setImageBitmap(p6);
				} else {
					carPhoto6.setImageResource(R.drawable.dcar2);
				}
				orderTime.setText(oTime);
				// Only this time depends on type: for example, after the type-1 tab is tapped,
				// init runs with type 1 and shows ExpectReturnTime, otherwise ExpectLeaseTime.
				if (type == 1)
					orderGetTime.setText(orTime);
				else
					orderGetTime.setText(ogTime);
				attestationGetTime.setText(aTime);
				remarks.setText(remark);
				// An empty attachment list sets only the message text; otherwise each row binds
				// the DictName value of one entry to simple_adapter_name.
				if (data.size() == 0)
					listViewText.setText("没有附件哦");
				else {
					adapter = new SimpleAdapter(
							AttestationDetailedActivity.this, data,
							R.layout.simple_adapter, new String[] { "DictName" },
							new int[] { R.id.simple_adapter_name });
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					listView.invalidate();
				}
			} else if (map == null) {
				Toast.makeText(AttestationDetailedActivity.this, "网络连接出错，请检查网络",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AttestationDetailedActivity.this, "您还没有还车哦",
						Toast.LENGTH_SHORT).show();
				// Only isReturn and the tab images change here, and no new load starts, so the
				// views keep whatever they showed before.
				isReturn = 0;
				getCar.setImageResource(R.drawable.bg_grab_order_marker);
				returnCar.setImageResource(R.drawable.bg_grab_order_marker2);
			}
			progressbar.dismiss();
		}

	}
}
