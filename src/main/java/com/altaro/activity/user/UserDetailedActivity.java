/*
 * Shows the logged-in account's profile and handles logout. onCreate reads "isPerson" and
 * "userInfo" from the application object to fill the name, phone and mail fields and to pick the
 * id used for lookups. Each onResume runs getdata, which fetches points and balance for that id in
 * the background and shows them when done. Logout clears the stored login state and stops a
 * background service before closing the screen.
 */
package com.altaro.activity.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zuchezushou.R;
import com.altaro.activity.attestation.AttestationListActivity;
import com.altaro.activity.base.ActivityBase;
import com.altaro.dao.user.UserDAO;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.entity.UAMemberInfo;
import com.altaro.util.application.MsgApplication;
import com.altaro.util.db.DButil;
import com.altaro.util.localdb.LocalLoginDao;
import com.altaro.util.progressber.MyProgressbar;

import java.sql.Connection;
import java.util.HashMap;

public class UserDetailedActivity extends ActivityBase implements
		OnClickListener {

	private TextView name, mobile, mail, point, money;
	private ImageView back, logout;
	private View gotoAttestation;

	// application
	private MsgApplication msg = null;

	/**
	 * Holds the numeric member id as text for personal accounts, or the enterprise code for
	 * enterprise accounts. getdata passes it along with isPerson, so the query knows which kind it
	 * is.
	 */
	private String id;
	private boolean isPerson = false;

	// 进度条
	private MyProgressbar progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_detailed2);
		name = (TextView) findViewById(R.id.user_detailed2_name);
		gotoAttestation = findViewById(R.id.user_detailed2_attestation);
		back = (ImageView) findViewById(R.id.user_detailed2_back);
		logout = (ImageView) findViewById(R.id.user_detailed2_logout);
		mobile = (TextView) findViewById(R.id.user_detailed2_mobile);
		mail = (TextView) findViewById(R.id.user_detailed2_mail);
		point = (TextView) findViewById(R.id.user_detailed2_integral);
		money = (TextView) findViewById(R.id.user_detailed2_money);

		msg = (MsgApplication) getApplicationContext();

		isPerson = (boolean) msg.getMsg("isPerson");

		if (isPerson) {
			UAMemberInfo member = (UAMemberInfo) msg.getMsg("userInfo");
			id = member.getId() + "";
			mobile.setText(member.getMobile() == null ? "手机："
					: ("手机：" + member.getMobile()));
			mail.setText(member.getEmail() == null ? "邮箱：" : ("邮箱："
					+ member.getEmail()));
			// Falls back to the mobile number when the user name is null or empty; the enterprise
			// branch below does the same.
			name.setText((member.getUserName() == null || member.getUserName().equals("")) ? member
					.getMobile() : member.getUserName());
		} else {
			UAERCUserInfo erc = (UAERCUserInfo) msg.getMsg("userInfo");
			id = erc.getErcCode();
			mobile.setText(erc.getMobile() == null ? "手机："
					: ("手机：" + erc.getMobile()));
			mail.setText(erc.getEmail() == null ? "邮箱：" : ("邮箱："
					+ erc.getEmail()));
			name.setText((erc.getUserName() == null || erc.getUserName().equals("")) ? erc
					.getMobile() : erc.getUserName());
		}

		back.setOnClickListener(this);
		logout.setOnClickListener(this);
		gotoAttestation.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_detailed2_attestation:
			startActivity(new Intent(this, AttestationListActivity.class));
			break;
		case R.id.user_detailed2_back:
			finish();
			break;
		// Removes the same three keys the login screen writes and clears the saved local login
		// through exit, so other screens no longer find a user.
		case R.id.user_detailed2_logout:
			msg.removeMsg("userName");
			msg.removeMsg("userInfo");
			msg.removeMsg("isPerson");
			LocalLoginDao dao = (LocalLoginDao) ((MsgApplication) getApplication())
					.getMsg("LocalLoginDao");
			dao.exit();
			Toast.makeText(this, "成功退出", Toast.LENGTH_SHORT).show();
			// setPackage ties the service intent to this app, since Android requires service
			// intents to name their target rather than match by action alone.
			stopService(new Intent("com.altaro.service.dangerservice").setPackage(getPackageName()));
			finish();
			break;
		}
	}

	/**
	 * Loading here rather than in onCreate refreshes points and balance each time the screen comes
	 * back to the front, for example when the attestation list closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new getdata().execute();
	}

	private class getdata extends AsyncTask<Void, Integer, Integer> {

		Connection con = null;
		/**
		 * Starts as an empty map, so if the query throws, the lookups in onPostExecute return null
		 * instead of failing on a missing map.
		 */
		HashMap<String, String> map = new HashMap<String, String>();

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				con = DButil.getConnection();
				UserDAO dao = new UserDAO();
				map = dao.getMoney(con, id, isPerson);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (con != null)
						con.close();
				} catch (Exception e) {
				}
			}
			// Always returns null; onPostExecute ignores the result and shows whatever map holds.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new MyProgressbar(UserDetailedActivity.this,
					"正在加载...");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			point.setText(map.get("AvailablePoints"));
			money.setText(map.get("AvailableMoney"));
			progressbar.dismiss();
		}

	}
}
