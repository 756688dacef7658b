/*
 * Registers a rental order through a form with car, cost, customer name, ID card, phone, and
 * pickup and return date and time, and writes it to a SQL database over JDBC. Tapping the car
 * field first loads this company's cars with GetCarCode, caches them in rentcarinfos and hands
 * them to RentCarChooseActivity, whose result fills the car code and cost. submit validates the
 * form and builds a RentAdd, and add then runs a single transaction on a worker thread. That
 * transaction reserves the next order id, looks up the ID card, and either creates customer,
 * credential and order rows or adds only an order for an existing customer. The logged-in user's
 * ErcCode, read from the application object, scopes the car query and every insert.
 */
package com.altaro.activity.danger;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.activity.publish.PublishActivity;
import com.altaro.activity.rent.RentCarChooseActivity;
import com.altaro.entity.RentAdd;
import com.altaro.entity.RentCarInfo;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.util.application.MsgApplication;
import com.altaro.util.db.DButil;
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
import java.util.List;

public class DangerRegsterActivity extends ActivityBase implements
	View.OnClickListener {
    private EditText carcode, returndate, returntime, getdate, gettime, cost,
	    idcard, phone, name;
    private View back, submit;
    /**
     * Captured once in init, so every picker opens at the moment the screen was created, not at
     * the last value chosen.
     */
    private Calendar cd;
    /**
     * The pending order. submit builds it, getMaxOrderId sets its id, and checkIDCard may replace
     * its idcard with an existing customer id.
     */
    private RentAdd rentadd;
    /**
     * Null means the cars are not loaded yet, or the load failed or found none. A non-empty list
     * is reused so later taps skip the query.
     */
    private List<RentCarInfo> rentcarinfos;
    private UAERCUserInfo erc;

    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.dangerregster);
	init();

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only resultCode 1 is acted on, whatever the request code was; any other result leaves the
	// form unchanged.
	if (resultCode == 1) {

	    RentCarInfo rentcarinfo = (RentCarInfo) data.getExtras()
		    .getSerializable("rentcarinfo");
	    carcode.setText(rentcarinfo.getCarcode());
	    cost.setText(String.valueOf(rentcarinfo.getCost()));
	}
    }

    private void init() {
	cd = Calendar.getInstance();
	name = (EditText) findViewById(R.id.dangerregster_name);
	phone = (EditText) findViewById(R.id.dangerregster_phone);
	carcode = (EditText) findViewById(R.id.dangerregster_carcode);
	cost = (EditText) findViewById(R.id.dangerregster_cost);
	idcard = (EditText) findViewById(R.id.dangerregster_idcard);
	gettime = (EditText) findViewById(R.id.dangerregster_gettime);
	getdate = (EditText) findViewById(R.id.dangerregster_getdate);
	returndate = (EditText) findViewById(R.id.dangerregster_returndate);
	returntime = (EditText) findViewById(R.id.dangerregster_returntime);
	submit = findViewById(R.id.dangerregster_sumbit);
	back = findViewById(R.id.dangerregster_back);
	// Both date fields default to the current date (yyyy-MM-dd) and both time fields to the
	// current time (HH:mm:ss).
	getdate.setText(currentDate());
	gettime.setText(currentTime());
	returndate.setText(currentDate());
	returntime.setText(currentTime());
	back.setOnClickListener(this);
	submit.setOnClickListener(this);
	getdate.setOnClickListener(this);
	gettime.setOnClickListener(this);
	returndate.setOnClickListener(this);
	returntime.setOnClickListener(this);
	carcode.setOnClickListener(this);
	// Every query and insert in this screen depends on this user's ErcCode.
	erc = (UAERCUserInfo) ((MsgApplication) getApplication())
		.getMsg("userInfo");
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.dangerregster_back:
	    finish();
	    break;
	case R.id.dangerregster_sumbit:
	    submit();
	    break;
	case R.id.dangerregster_carcode:
	    // On the first tap, or after a failed or empty load, the cars are queried; GetCarCode
	    // opens the chooser itself if it finds any.
	    if (rentcarinfos == null || rentcarinfos.size() == 0) {
		new GetCarCode().execute();
	    } else {
		chooseCar();
	    }
	    break;

	case R.id.dangerregster_getdate:
	    setgetdate();
	    break;
	case R.id.dangerregster_gettime:
	    setgettime();
	    break;

	case R.id.dangerregster_returndate:
	    setreturndate();
	    break;
	case R.id.dangerregster_returntime:
	    setreturntime();
	    break;
	}
    }

    /*
     * 提交订单
     */
    private void submit() {
	String idcard = this.idcard.getText().toString();
	String cost = this.cost.getText().toString();
	String carcode = this.carcode.getText().toString();
	String name = this.name.getText().toString();
	String phone = this.phone.getText().toString();

	// The checks run in order; the first failure shows a toast and returns without building an
	// order.
	if (carcode.equals("")) {
	    Toast.makeText(DangerRegsterActivity.this, "车辆编码不能为空",
		    Toast.LENGTH_SHORT).show();
	    return;
	} else if (cost.equals("")) {
	    Toast.makeText(DangerRegsterActivity.this, "金额不能为空",
		    Toast.LENGTH_SHORT).show();
	    return;
	} else if (name.equals("")) {
	    Toast.makeText(DangerRegsterActivity.this, "姓名不能为空",
		    Toast.LENGTH_SHORT).show();
	    return;
	} else if (idcard.equals("")) {
	    Toast.makeText(DangerRegsterActivity.this, "身份证号码不能为空",
		    Toast.LENGTH_SHORT).show();
	    return;
	} else if (!idcard
		.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[\\dX]$")) {
	    Toast.makeText(DangerRegsterActivity.this, "请填写真实数据", Toast.LENGTH_SHORT)
		    .show();
	    return;
	} else if (phone.equals("")) {
	    Toast.makeText(DangerRegsterActivity.this, "电话号码不能为空",
		    Toast.LENGTH_SHORT).show();
	    return;
	}
	// Pickup and return become "date time" strings. Picker values are not zero-padded, so month 3
	// and minute 7 appear as "-3-" and ":7". Double.valueOf throws NumberFormatException when cost
	// is not numeric.
	rentadd = new RentAdd("", getdate.getText().toString() + " "
		+ gettime.getText().toString(), returndate.getText().toString()
		+ " " + returntime.getText().toString(), idcard,
		Double.valueOf(cost), carcode, name, phone);
	add();
    }

    // 把客人添加到数据库中
    private void add() {
	// The JDBC calls block, so they run on a plain thread. Toasts and finish are posted back with
	// runOnUiThread.
	new Thread(new Runnable() {

	    @Override
	    public void run() {
		Connection connection = DButil.getConnection();
		try {
		    // With auto-commit off, the id lookup and all inserts commit together or roll back
		    // together.
		    connection.setAutoCommit(false);
		    // Must run before any addOrder call, because it sets the order id on rentadd.
		    getMaxOrderId(connection);
		    int customerId;
		    // When the card is found, checkIDCard overwrites rentadd's idcard with that customer's
		    // ERCCustomerID, so the else branch parses that id as an int.
		    if (!checkIDCard(connection)) {
			// The new customer id is the global maximum plus one; a maximum of 41 gives 42. On an
			// empty table MAX is SQL NULL, getInt returns 0, and the first id is 1.
			customerId = maxCustomerId(connection) + 1;

			// The customer row is inserted before the credential and order rows, which carry the
			// same customer id.
			addCustomer(connection, customerId);
			addIDcard(connection, customerId);
			addOrder(connection, customerId);

		    } else
			addOrder(connection,
				Integer.valueOf(rentadd.getIdcard()));
		    connection.commit();
		    runOnUiThread(new Runnable() {

			@Override
			public void run() {
			    Toast.makeText(DangerRegsterActivity.this, "添加订单成功",
				    Toast.LENGTH_LONG).show();
			    finish();
			}
		    });

		} catch (Exception e) {
		    // Any failure in the steps above undoes the partial inserts before the failure toast
		    // is shown.
		    try {
			connection.rollback();
		    } catch (Exception e1) {
			e1.printStackTrace();
		    }
		    runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    Toast.makeText(DangerRegsterActivity.this, "添加订单失败",
				    Toast.LENGTH_SHORT).show();
			}
		    });
		    e.printStackTrace();
		} finally {
		    try {
			// The connection is closed on both success and failure.
			connection.close();
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}

	    }
	}).start();
    }

    /*
     * 获取订单id最大值
     */
    private void getMaxOrderId(Connection con) throws SQLException {
	// MAX is an aggregate, so it returns exactly one row. With no orders for this company, getInt
	// reads NULL as 0 and the next id is 1; a maximum of 7 gives 8.
	String sql = "select max(orderid)from OrderInfo where erccode=?";
	PreparedStatement p = con.prepareStatement(sql);
	p.setString(1, erc.getErcCode());
	ResultSet r = p.executeQuery();
	int orderId = 0;
	if (r.next()) {
	    orderId = r.getInt(1) + 1;
	    r.close();
	}
	// The id is stored as a string, and addOrder binds it back with setString.
	rentadd.setId(orderId + "");

	p.close();
    }

    /*
     * 添加订单到OrderInfo表中
     */
    private void addOrder(Connection con, int id) throws SQLException {
	// Column 4 is the customer id passed in, column 7 is the current time, and column 8 is the
	// parsed cost.
	String sql = "INSERT INTO FJERCCoreTempDB.dbo.OrderInfo (orderid,erccode,carnumber"
		+ ",erccustomerid,expectleasetime,expectreturntime,operatetime,calculaterent"
		+ ")VALUES (?,?,?,?,?,?,?,?) ";
	PreparedStatement p = con.prepareStatement(sql);
	p.setString(1, rentadd.getId());
	p.setString(2, erc.getErcCode());
	p.setString(3, rentadd.getCarcode());
	p.setInt(4, id);
	p.setString(5, rentadd.getGettime());
	p.setString(6, rentadd.getReturntime());
	p.setString(7, currentDate() + " " + currentTime());
	p.setDouble(8, rentadd.getCost());
	p.execute();
	p.close();
    }

    // 添加身份证号码到ERCCustomerCredentials表中
    private void addIDcard(Connection con, int id) throws SQLException {
	Log.d("sjz", "i=====" + id);
	// The customer id fills both ERCCustomerID and the credential's own id column; the four
	// trailing columns are fixed at 0.
	String sql1 = "INSERT INTO FJERCCoreTempDB.dbo.ERCCustomerCredentials(ERCCustomerID,ERCCode,credentialsno,id,isdelete,CredentialsType,SynchFlag,SynchType) VALUES (?,?,?,?,0,0,0,0) ";
	PreparedStatement p1 = con.prepareStatement(sql1);
	p1.setInt(1, id);
	p1.setString(2, erc.getErcCode());
	p1.setString(3, rentadd.getIdcard());
	p1.setInt(4, id);
	p1.execute();
	p1.close();
    }

    // 添加电话号码到ERCCustomer表中
    private void addCustomer(Connection con, int id) throws SQLException {
	String sql = "INSERT INTO FJERCCoreTempDB.dbo.ERCCustomer(ERCCustomerID,ERCCode,"
		+ "Name,Phone,customerType,isdelete,CreateTime,Gender,Mobile,IsBUser,"
		+ "CreateUser,SynchFlag,SynchType) VALUES (?,?,?,?,0,0,?,?,'1',0,0,0,0) ";
	// Gender comes from the 17th character (index 16): odd gives "M" and even gives "F", so a 3
	// there gives "M". This needs at least 17 characters, which the pattern check in submit
	// guarantees.
	String gender = Integer.valueOf(rentadd.getIdcard().substring(16, 17)) % 2 == 0 ? "F"
		: "M";
	PreparedStatement p = con.prepareStatement(sql);
	p.setInt(1, id);
	p.setString(2, erc.getErcCode());
	p.setString(3, rentadd.getName());
	p.setString(4, rentadd.getPhone());
	p.setString(5, currentDate() + " " + currentTime());
	p.setString(6, gender);
	p.execute();
	p.close();
    }

    /*
     * 客人ID的最大值
     */
    private int maxCustomerId(Connection con) throws SQLException {

	// Not filtered by ERCCode, so new customer ids are unique across every company in the table.
	String sql = "SELECT MAX(ERCCustomerID) as a FROM FJERCCoreTempDB.dbo.ERCCustomer";
	PreparedStatement p = con.prepareStatement(sql);
	ResultSet r = p.executeQuery();
	int maxId = 0;
	if (r.next()) {
	    maxId = r.getInt("a");
	    r.close();
	}
	p.close();
	return maxId;
    }

    /*
     * 查询身份证号码是否存在，如果存在，则客人ID
     */
    private boolean checkIDCard(Connection con) throws SQLException {
	// Matches the card number regardless of ERCCode; only the first matching row's customer id is
	// used.
	String sql = "SELECT ERCCustomerID FROM FJERCCoreTempDB.dbo.ERCCustomerCredentials WHERE credentialsno=?";
	boolean exists = false;
	PreparedStatement p = con.prepareStatement(sql);
	p.setString(1, rentadd.getIdcard());
	ResultSet r = p.executeQuery();
	if (r.next()) {
	    exists = true;
	    rentadd.setIdcard(r.getString("ERCCustomerID"));
	    r.close();
	}
	p.close();
	return exists;
    }

    private String currentDate() {
	// A new formatter is built on each call because these helpers also run on the worker thread
	// inside add, and SimpleDateFormat instances are not thread-safe.
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	return formatter.format(new Date());
    }

    private String currentTime() {
	SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
	return formatter.format(new Date());
    }

    private void setgetdate() {
	new DatePickerDialog(DangerRegsterActivity.this,
		new DatePickerDialog.OnDateSetListener() {

		    @Override
		    public void onDateSet(DatePicker view, int year,
			    int monthOfYear, int dayOfMonth) {

			// monthOfYear is zero-based, so 1 is added; January arrives as 0 and is written as 1.
			getdate.setText(year + "-" + (monthOfYear + 1) + "-"
				+ dayOfMonth);
		    }
		}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
		cd.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void setreturndate() {
	new DatePickerDialog(DangerRegsterActivity.this,
		new DatePickerDialog.OnDateSetListener() {

		    @Override
		    public void onDateSet(DatePicker view, int year,
			    int monthOfYear, int dayOfMonth) {

			returndate.setText(year + "-" + (monthOfYear + 1) + "-"
				+ dayOfMonth);
		    }
		}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
		cd.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void setgettime() {
	new TimePickerDialog(DangerRegsterActivity.this,
		new TimePickerDialog.OnTimeSetListener() {

		    @Override
		    public void onTimeSet(TimePicker view, int hourOfDay,
			    int minute) {
			// Neither field is padded, so 9 hours and 5 minutes shows as "9:5".
			gettime.setText(hourOfDay + ":" + minute);
		    }
		}, cd.get(Calendar.HOUR_OF_DAY), cd.get(Calendar.MINUTE), true)
		.show();
    }

    private void setreturntime() {
	new TimePickerDialog(DangerRegsterActivity.this,
		new TimePickerDialog.OnTimeSetListener() {

		    @Override
		    public void onTimeSet(TimePicker view, int hourOfDay,
			    int minute) {
			returntime.setText(hourOfDay + ":" + minute);
		    }
		}, cd.get(Calendar.HOUR_OF_DAY), cd.get(Calendar.MINUTE), true)
		.show();
    }

    private void chooseCar() {
	Intent intent = new Intent(this, RentCarChooseActivity.class);
	Bundle b = new Bundle();
	// The cached list goes to the chooser under request code 1; its result comes back through
	// onActivityResult.
	b.putSerializable("rentcarinfos", (Serializable) rentcarinfos);
	intent.putExtras(b);
	startActivityForResult(intent, 1);
    }

    /**
     * Loads this company's cars joined with their model names. doInBackground fills the outer
     * rentcarinfos field, and onPostExecute reads it on the UI thread to decide what to show next.
     */
    private class GetCarCode extends AsyncTask<Void, Integer, Integer> {

	MyProgressbar progressbar;
	Connection connection = null;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    progressbar = new MyProgressbar(DangerRegsterActivity.this, "正在加载...");
	    progressbar.show();
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
	    PreparedStatement p = null;
	    ResultSet r = null;
	    // A fresh list is made on each run; any exception sets the field to null so that
	    // onPostExecute reports a failure.
	    rentcarinfos = new ArrayList<RentCarInfo>();
	    String sql = "SELECT a.CarNumber,a.CarLicense,a.dleaseprice,b.Model,a.logo FROM FJERCCoreDB.dbo.ERCCarInfo a INNER JOIN FJERCCoreDB.dbo.ERCCarModel b ON a.CarModel= b.ID WHERE ERCCode=?";
	    try {
		connection = DButil.getConnection();
		p = connection.prepareStatement(sql);
		p.setString(1, erc.getErcCode());
		r = p.executeQuery();
		// Columns map in order: car number, license, daily price, model, logo bytes.
		while (r.next()) {
		    rentcarinfos.add(new RentCarInfo(r.getString(1), r
			    .getString(2), r.getDouble(3), r.getString(4), r
			    .getBytes(5)));
		}

	    } catch (Exception e) {
		e.printStackTrace();
		rentcarinfos = null;
	    } finally {
		try {

		    if (r != null) {
			r.close();
		    }
		    if (p != null)
			p.close();
		    if (connection != null)
			connection.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	    }
	    // The return value is unused; the outcome is signalled only through rentcarinfos.
	    return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
	    super.onPostExecute(result);
	    progressbar.dismiss();
	    // There are three outcomes: a load failure (null) shows a busy message, a non-empty list
	    // opens the chooser, and an empty list offers to publish a car.
	    if (rentcarinfos == null) {
		Toast.makeText(DangerRegsterActivity.this, "网络忙，请稍后再试",
			Toast.LENGTH_SHORT).show();
	    } else if (rentcarinfos.size() != 0) {
		chooseCar();
	    } else {
		// Reset to null so that the next tap on the car field queries again.
		rentcarinfos = null;
		Toast.makeText(DangerRegsterActivity.this, "没有可以选择的车辆",
			Toast.LENGTH_SHORT).show();
		new AlertDialog.Builder(DangerRegsterActivity.this)
			.setMessage("后台没有您的车辆数据，是否发布一辆车新")
			.setPositiveButton("发布新车",
				new DialogInterface.OnClickListener() {

				    @Override
				    public void onClick(DialogInterface dialog,
					    int which) {
					Intent intent = new Intent(
						DangerRegsterActivity.this,
						PublishActivity.class);
					// PublishActivity is started with request code 2 and also receives that code
					// as an extra; onActivityResult acts only on result code 1.
					intent.putExtra("requestCode", 2);
					startActivityForResult(intent, 2);
				    }

				}).setNegativeButton("取消", null).create().show();

	    }

	}
    }

}
