/*
 * Runs the rent-check screen, where a lookup is a chain of AsyncTasks. A submit tap reads the
 * latest rental times for the entered ID number, then `getScore` updates points. Only if that
 * update succeeds and name plus a valid mobile or ID were entered does `getBlackList` load the
 * blacklist and broken-credit maps. Results reach `BlackDetailActivity` through its static fields,
 * which are set before it starts. The screen also shows where the mobile or ID number is
 * registered, turns the danger-warning service on or off, and lists the danger warnings stored
 * locally for a chosen date.
 */
package com.altaro.activity.blacklist;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.activity.danger.DangerWarningRecordActivity;
import com.altaro.activity.rent.RentRegsterActivity;
import com.altaro.dao.blacklist.BlackListDAO;
import com.altaro.entity.DangerCarInfo;
import com.altaro.entity.RentTime;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.util.application.MsgApplication;
import com.altaro.util.db.DButil;
import com.altaro.util.localdb.LocalDangerWarning;
import com.altaro.util.progressber.MyProgressbar;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//黑名单管理
public class BlackListActivity extends ActivityBase implements View.OnClickListener,
		View.OnFocusChangeListener,CompoundButton.OnCheckedChangeListener {
	/**
	 * 返回
	 */
	private View back;
	/**
	 * 租客姓名
	 */
	private EditText name;
	/**
	 * 证件号
	 */
	private EditText idCard;
	/**
	 * 手机号
	 */
	private EditText mobile;
	/**
	 * 申请并验证
	 */
	private Button submit;
	//入住登记
	private Button rentregster;
	//危险服务开关
	private ToggleButton dangerservice;
	//危险服务警报日期
	private TextView dangerwarningdate;
	//危险服务警报查询
	private ImageView dangerwarningsearch;
	//加载进度框
	private MyProgressbar progressbar;
	//本地数据库
	private LocalDangerWarning localDangerWarning;
	//全局应用对象
	private MsgApplication msg = null;
	//	个人的手机号码归属地
	private TextView mobileLocation;
	//	个人的身份证归属地
	private TextView idCardLocation;
	/**
	 * Is read by `getScore` to decide whether to go on to the blacklist query; the submit handler
	 * sets it to true before each lookup chain.
	 */
	private boolean isBlack =true;
	/**
	 * Is filled on a background thread by `GetRentTime` and then handed to `BlackDetailActivity`
	 * on the UI thread.
	 */
	private List<RentTime> renttimes;
	//获取日期
	private Calendar cd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_black_list);
		rentregster=(Button) findViewById(R.id.find_black_list_rentregster);
		back = findViewById(R.id.find_black_list_back);
		name = (EditText) findViewById(R.id.find_black_list_name);
		idCard = (EditText) findViewById(R.id.find_black_list_idcard);
		mobile = (EditText) findViewById(R.id.find_black_list_moble);
		mobileLocation = (TextView)findViewById(R.id.find_black_list_mobile_text);
		idCardLocation = (TextView)findViewById(R.id.find_black_list_idcard_text);
		submit = (Button) findViewById(R.id.find_black_list_submit);
		dangerservice=(ToggleButton)findViewById(R.id.find_black_list_dangerserviceopen);
        dangerwarningdate=(TextView) findViewById(R.id.find_black_list_dangerwaringdate);
        dangerwarningsearch=(ImageView) findViewById(R.id.find_black_list_dangerwaringsearch);
        localDangerWarning=new LocalDangerWarning(this);
    	//获取系统日期
    	SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
    	// Shows today's date in yyyy-MM-dd form, the same form `onDateSet` writes, so the local
    	// warning query always gets one date format.
    	dangerwarningdate.setText(df.format(new Date()));
    	cd = Calendar.getInstance();
		msg = (MsgApplication) getApplicationContext();
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
				rentregster.setOnClickListener(this);
		mobile.setOnFocusChangeListener(this);
		idCard.setOnFocusChangeListener(this);
		dangerservice.setOnCheckedChangeListener(this);
		// Called after the listener is registered, so if the stored state differs from the
		// button's current state, `onCheckedChanged` runs and starts or stops the service here
		// too.
		dangerservice.setChecked(MsgApplication.isOpenService);
		dangerwarningdate.setOnClickListener(this);
		dangerwarningsearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_black_list_back:// 返回
			this.finish();
			break;
		case R.id.find_black_list_submit:// 确定
			isBlack = true;
			// Starts the chain rent time, then points update, then blacklist; each step is
			// launched from the previous task's onPostExecute.
			new GetRentTime().execute(idCard.getText().toString());
			break;
        case R.id.find_black_list_rentregster://入住登记
        	startActivity(new Intent(BlackListActivity.this, RentRegsterActivity.class));
        	break;
        case R.id.find_black_list_dangerwaringdate:
        	 new DatePickerDialog(BlackListActivity.this, new DatePickerDialog.OnDateSetListener() {
  				
  				@Override
  				public void onDateSet(DatePicker view, int year, int monthOfYear,
  						int dayOfMonth) {
  					// `DatePicker` months are zero-based, so index 2 becomes 3 and is padded to
  					// "03" by %02d.
  					monthOfYear=monthOfYear+1;
  					dangerwarningdate.setText(String.format("%d-%02d-%02d", year, monthOfYear, dayOfMonth));
  				}
  			}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
  			cd.get(Calendar.DAY_OF_MONTH)).show();
        	break;
        case R.id.find_black_list_dangerwaringsearch://查询所有危险警报
			// The query key is the text currently shown, either today's date or the date last
			// picked.
			List<DangerCarInfo> dangerCarInfos=localDangerWarning.query(dangerwarningdate.getText().toString());
			if(dangerCarInfos==null|| dangerCarInfos.size()==0){
				Toast.makeText(BlackListActivity.this, "没有相关记录", Toast.LENGTH_SHORT).show();
			}else{
				Intent i =new Intent(BlackListActivity.this, DangerWarningRecordActivity.class);
				i.putExtra("dangercarinfos", (Serializable)dangerCarInfos);
				startActivity(i);
			}
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.find_black_list_idcard:
			String idc = idCard.getText().toString();
			//18位身份证号格式
			if (idc.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$")) {
				// Only a well-formed number reaches the database; an empty field clears the label
				// and any other text gets a prompt instead.
				new getLocation(false, idc).execute();
			} else if (idc.equals("")) {
				idCardLocation.setText("");
			}else {
				idCardLocation.setText("请填写真实数据");
			}
			break;
		case R.id.find_black_list_moble:
			String mob = mobile.getText().toString();
			//11位手机号格式
			if (mob.matches("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {
				new getLocation(true, mob).execute();
			} else if (mob.equals("")) {
				mobileLocation.setText("");
			}else {
				mobileLocation.setText("请填写真实数据");
			}
			break;

		default:
			break;
		}

	}

    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	if(isChecked){
    		MsgApplication.isOpenService = true;
    		// Counts how many times the switch has been turned on since it was last turned off;
    		// only the first turn-on starts the service.
    		MsgApplication.isFirstOpen+=1;
    		/**
    		 * 危险警报服务
    		 * 第一次开启才去获取警报信息
    		 */
    		if(MsgApplication.isFirstOpen==1){
    			Intent i = new Intent(
            			"com.altaro.service.dangerservice");   			
    			i.setPackage(getPackageName());
    			// Passes the signed-in user's code, so "userInfo" must already be stored in the
    			// application object.
    			i.putExtra("erccode", ((UAERCUserInfo)msg.getMsg("userInfo")).getErcCode());
    			startService(i);   			
    		}		
    	}else{
//    		关闭服务
    		MsgApplication.isOpenService = false;
    		// Resetting the counter lets the next turn-on start the service again.
    		MsgApplication.isFirstOpen=0;
    		stopService(new Intent("com.altaro.service.dangerservice").setPackage(getPackageName())); 		
    	}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localDangerWarning=null;
	}

	/**
	 * 查询归属地
	 *
	 */
	private class getLocation extends AsyncTask<Void, Integer, Integer> {
		/**
		 * Each instance serves one field; `isMobile` picks both the DAO lookup and the label that
		 * shows the result.
		 */
		Connection connection = null;
		String data = "";
		boolean isMobile = false;
		String location ="";

		public getLocation(boolean isMob, String number) {
			data = number;
			isMobile = isMob;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			try {
				// Opens a new connection for this lookup alone and closes it in finally, even when
				// the query throws.
				connection = DButil.getConnection();
				BlackListDAO dao = new BlackListDAO();
				if(isMobile){
					location = dao.findLocationByMobile(connection, data);
				}else {
					location = dao.findLocationById(connection, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (connection != null) connection.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// The result is carried in `location`, not the return value; if the query throws,
			// `location` keeps its empty default and the label is cleared.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isMobile) {
				mobileLocation.setText("正在查询归属地...");
			} else {
				idCardLocation.setText("正在查询归属地...");
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (isMobile) {
				mobileLocation.setText(location);
			} else {
				idCardLocation.setText(location);
			}

		}
	}
	private class GetRentTime extends	AsyncTask<String, Void, List<RentTime>>{

		@Override
		protected List<RentTime> doInBackground(String... params) {
			// A fresh list is made on each run, so a failed query leaves an empty list, not the
			// last search's rows.
			renttimes = new ArrayList<RentTime>();
			Connection connection = DButil.getConnection();
			PreparedStatement statement = null; 
			ResultSet resultSet = null; 
			try { 
	 // TOP(1) with ORDER BY operatetime DESC keeps only the newest order linked to the customer
	 // whose credential of type 0 matches the entered number.
	 String sql = "select top(1)a.carnumber, a.realityleasetime, a.realityreturntime from FJERCCoreTempDB.dbo.OrderInfo a,FJERCCoreTempDB.dbo.ERCCustomerCredentials b where a.erccode=b.erccode and b. CredentialsType=0 and b.credentialsno=? and a.erccustomerid=b.erccustomerid  order by a.operatetime desc";
	 statement = connection.prepareStatement(sql);
	 statement.setString(1, params[0]);
	 resultSet = statement.executeQuery();
	 while (resultSet.next()) {
		// Columns 2 and 3 are the actual lease and return times; the car number in column 1 is not
		// used.
		renttimes.add(new RentTime(resultSet.getString(2), resultSet.getString(3)));
	 }
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Closes in reverse order of opening: result set, statement, then connection.
					if (resultSet != null) resultSet.close();
					if (statement != null) statement.close();
					if (connection != null) connection.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(List<RentTime> result) {
			super.onPostExecute(result);
			// Publishes the list through a static field before the next step; an empty list means
			// no rental was found or the query failed.
			BlackDetailActivity.renttimes =renttimes;
			// The points update runs whether or not the rent-time query found anything.
			new getScore().execute();
		}
	}
	/**
	 * 查询黑名单
	 *
	 */
	private class getBlackList extends AsyncTask<Void, Integer, Integer> {
		Connection connection = null;
		String name="",idC="",mob="",ercCode="";
		HashMap<String, String> brokenMap = new HashMap<String, String>();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		public getBlackList(String userName,String idNumber,String mobileNumber,String ercCode){
			name = userName;
			idC=idNumber;
			mob=mobileNumber;
			this.ercCode = ercCode;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			try {
				connection = DButil.getConnection();
				BlackListDAO dao = new BlackListDAO();
				// Two queries share one connection; if the first throws, the second never runs and
				// `brokenMap` stays empty.
				dataMap = dao.FindByName(connection, name,idC,mob,ercCode);
				brokenMap= dao.findBrokenCredit(connection, name, idC);
			} catch (Exception e) {
				e.printStackTrace();
				// Returns 1 on failure and null on success; onPostExecute reads any non-null value
				// as a network error.
				return 1;
			} finally {
				try {
					if (connection != null) connection.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Returns null on success, so onPostExecute opens the detail screen.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new MyProgressbar(BlackListActivity.this,"正在加载...");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The static maps are set even on failure, so the detail screen may see empty or
			// partial data from this run.
			BlackDetailActivity.data =dataMap;
			BlackDetailActivity.brokenMap = brokenMap;
			progressbar.dismiss();
			if (result != null) {
				Toast.makeText(BlackListActivity.this, "网络连接出错，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(BlackListActivity.this,
					BlackDetailActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("mobile", mob);
			// The extra key is "idCord", so the detail screen must read that exact key.
			intent.putExtra("idCord", idC);
			startActivity(intent);
		}
	}
	/**
	 * 更新积分
	 *
	 */
	private class getScore extends AsyncTask<Void, Integer, Integer> {
		boolean status;
		Connection connection = null;
		String erccode="";
		public getScore(){
			// Reads the user code on the UI thread when the task is built, before any background
			// work starts.
			UAERCUserInfo erc = (UAERCUserInfo) msg.getMsg("userInfo");
			erccode=erc.getErcCode();
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			try {
				connection = DButil.getConnection();
				BlackListDAO dao = new BlackListDAO();
				// `status` stays false if this call throws, so a failed connection also takes the
				// else branch below.
				status = dao.updatePoint(connection,erccode,150);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (connection != null) connection.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stores the dialog in the shared `progressbar` field, which `getBlackList` later
			// replaces with its own.
			progressbar = new MyProgressbar(BlackListActivity.this,"正在加载...");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressbar.dismiss();
			if (status) {
				if (isBlack) {
					String userName = name.getText().toString();
					String mobileNumber = mobile.getText()
							.toString();
					String idNumber = idCard.getText().toString();
					UAERCUserInfo erc = (UAERCUserInfo) msg.getMsg("userInfo");
					String ercCode = erc.getErcCode();
					// Needs a name and a valid mobile, or failing that a valid ID number; the same
					// patterns as the location checks are used here.
					if (!userName.equals("") && mobileNumber.matches("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {
						new getBlackList(userName,idNumber,mobileNumber,ercCode).execute();
					} else if (!userName.equals("") && idNumber.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$")) {
						new getBlackList(userName,idNumber,mobileNumber,ercCode).execute();
					} else {
						Toast.makeText(BlackListActivity.this, "请按要求填写哦", Toast.LENGTH_SHORT).show();
					}

				}
			}else {
				Toast.makeText(BlackListActivity.this, "积分不足", Toast.LENGTH_LONG).show();
			}

		}
	}
}
