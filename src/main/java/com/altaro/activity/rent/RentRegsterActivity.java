/*
 * Registers a car rental order. init fills the four date and time fields with the current moment,
 * wires the clicks and takes the logged-in user's info from the application store. The first tap
 * on the car code field loads that user's cars with GetCarCode and opens RentCarChooseActivity;
 * its result fills car code and cost. submit validates the form and builds a RentAdd. add then
 * runs one JDBC transaction on a background thread: next order id, ID card lookup, customer and
 * credential rows if none exist, then the order row, followed by a commit or rollback and a toast.
 */
package com.altaro.activity.rent;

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

/**
 * 租车单登记
 */
public class RentRegsterActivity extends ActivityBase implements
		View.OnClickListener {

	/**
	 * Captured once in init, so every picker opens at the screen's start time rather than at the
	 * last chosen value.
	 */
	private Calendar cd;
	private EditText name, phone, carcode, cost, idcard;
	private EditText gettime, getdate, returntime, returndate;
	private View submit, back;
	/**
	 * Null or empty means not loaded yet. GetCarCode fills this list, or resets it to null on
	 * error or when no cars are found, so the next tap queries again.
	 */
	private List<RentCarInfo> rentcarinfos;
	/**
	 * Built by submit and then changed by the worker thread: getMaxOrderId sets its id, and
	 * checkIDCard replaces its idcard with an existing customer id.
	 */
	private RentAdd rentadd;
	/**
	 * Its ErcCode scopes the order id query, the car query and every insert.
	 */
	private UAERCUserInfo erc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rentregster);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Data is read only when the result code is 1, which comes from a tap in the car list.
		if (resultCode == 1) {
			RentCarInfo rentcarinfo = (RentCarInfo) data.getExtras()
					.getSerializable("rentcarinfo");
			carcode.setText(rentcarinfo.getCarcode());
			// The cost field shows the double as text, for example 150.0 becomes "150.0".
			cost.setText(String.valueOf(rentcarinfo.getCost()));
		}
	}

	private void init() {
		cd = Calendar.getInstance();
		name = (EditText) findViewById(R.id.rentregster_name);
		phone = (EditText) findViewById(R.id.rentregster_phone);
		carcode = (EditText) findViewById(R.id.rentregster_carcode);
		cost = (EditText) findViewById(R.id.rentregster_cost);
		idcard = (EditText) findViewById(R.id.rentregster_idcard);
		gettime = (EditText) findViewById(R.id.rentregster_gettime);
		getdate = (EditText) findViewById(R.id.rentregster_getdate);
		returndate = (EditText) findViewById(R.id.rentregster_returndate);
		returntime = (EditText) findViewById(R.id.rentregster_returntime);
		submit = findViewById(R.id.rentregster_sumbit);
		back = findViewById(R.id.rentregster_back);

		// Defaults use yyyy-MM-dd and HH:mm:ss; values chosen later in the pickers are written
		// without zero padding.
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

		erc = (UAERCUserInfo) ((MsgApplication) getApplication())
				.getMsg("userInfo");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rentregster_back:
			finish();
			break;
		case R.id.rentregster_sumbit:
			submit();
			break;
		case R.id.rentregster_carcode:
			// Only the first tap, or a tap after a failed or empty load, queries the database;
			// later taps reuse the cached list.
			if (rentcarinfos == null || rentcarinfos.size() == 0) {
				new GetCarCode().execute();
			} else {
				Intent intent = new Intent(this, RentCarChooseActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("rentcarinfos",
						(Serializable) rentcarinfos);
				intent.putExtras(b);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.rentregster_getdate:
			setgetdate();
			break;
		case R.id.rentregster_gettime:
			setgettime();
			break;
		case R.id.rentregster_returndate:
			setreturndate();
			break;
		case R.id.rentregster_returntime:
			setreturntime();
			break;
		}

	}

	private void submit() {
		String idcard = this.idcard.getText().toString();
		String cost = this.cost.getText().toString();
		String carcode = this.carcode.getText().toString();
		String name = this.name.getText().toString();
		String phone = this.phone.getText().toString();
		// Checks run in this order, and only the first failure shows a toast. The phone number is
		// checked after the ID card format.
		if (carcode.equals("")) {
			Toast.makeText(this, "车辆编码不能为空", Toast.LENGTH_SHORT).show();
		} else if (cost.equals("")) {
			Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show();
		} else if (name.equals("")) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (idcard.equals("")) {
			Toast.makeText(this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!idcard.matches("^" + // 开头
				"[1-9]" + // 第一位1-9
				"\\d{5}" + // 后五位数字
				"[1-9]\\d{3}" + // 年份
				"((0\\d)" + // 月份 00-09
				"|(1[0-2]))" + // 10-12
				"(([0|1|2]\\d)|3[0-1])" + // 日期
				"\\d{3}[\\dX]" + // 最后四位，校验码可为X
				"$")) {

			Toast.makeText(this, "请填写真实数据", Toast.LENGTH_SHORT).show();
		} else if (phone.equals("")) {
			Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The id starts empty and is set in add. Pickup and return are date plus space plus
			// time. Cost must parse as a double, so non-numeric text throws here on the UI thread.
			rentadd = new RentAdd("", getdate.getText().toString() + " "
					+ gettime.getText().toString(), returndate.getText()
					.toString() + " " + returntime.getText().toString(), idcard,
					Double.valueOf(cost), carcode, name, phone);
			add();
		}
	}

	private void add() {

		// Database calls run off the main thread; each UI change goes back through runOnUiThread.
		new Thread(new Runnable() {
			private Connection c = null;

			@Override
			public void run() {
				c = DButil.getConnection();
				try {
					// Auto-commit is off so the lookups and inserts commit together, or the catch
					// rolls them all back.
					c.setAutoCommit(false);
					// Must come first, because it sets the order id that addOrder inserts.
					getMaxOrderId(c);
					// When the card exists, checkIDCard has already replaced rentadd's idcard with
					// that customer's id, which the else branch parses as an int.
					if (!checkIDCard(c)) {
						// New id is the table-wide maximum plus one, for example 41 gives 42. An
						// empty table returns SQL NULL, getInt reads it as 0, and the id becomes
						// 1.
						int customerId = maxCustomerId(c) + 1;
						// The customer row, then the credential row, then the order, all under the
						// same customer id.
						addCustomer(c, customerId);
						addIDcard(c, customerId);
						addOrder(c, customerId);
					} else {
						addOrder(c,
								Integer.valueOf(rentadd.getIdcard()).intValue());
					}
					// Commit happens before the success toast, so the screen only closes after the
					// data is stored.
					c.commit();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(RentRegsterActivity.this, "添加订单成功",
									Toast.LENGTH_LONG).show();
							finish();
						}
					});
				} catch (final Exception e1) {
					try {
						// Undoes any inserts made before the failure in this transaction.
						c.rollback();
					} catch (Exception e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(RentRegsterActivity.this, "添加订单失败",
									Toast.LENGTH_SHORT).show();

						}
					});
					e1.printStackTrace();
				} finally {
					try {
						c.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	/**
	 * The next order id is the highest orderid for this ERC plus one, for example 7 gives 8. No
	 * orders returns NULL, read as 0, so the id becomes 1.
	 */
	private void getMaxOrderId(Connection c) throws SQLException {
		int maxid = 0;
		PreparedStatement p = c
				.prepareStatement("select max(orderid)from OrderInfo where erccode=?");
		p.setString(1, erc.getErcCode());
		ResultSet r = p.executeQuery();
		if (r.next()) {
			maxid = r.getInt(1) + 1;
			r.close();
		}
		rentadd.setId(maxid + "");
		p.close();

	}

	private void addOrder(Connection c, int customerId) throws SQLException {
		PreparedStatement p = c
				.prepareStatement("INSERT INTO FJERCCoreTempDB.dbo.OrderInfo (orderid,erccode,carnumber,erccustomerid,expectleasetime,expectreturntime,operatetime,calculaterent)VALUES (?,?,?,?,?,?,?,?) ");
		// Parameters follow the column list: order id, ERC code, car number, customer id, pickup,
		// return, operate time, rent.
		p.setString(1, rentadd.getId());
		p.setString(2, erc.getErcCode());
		p.setString(3, rentadd.getCarcode());
		p.setInt(4, customerId);
		p.setString(5, rentadd.getGettime());
		p.setString(6, rentadd.getReturntime());
		p.setString(7, currentDate() + " " + currentTime());
		p.setDouble(8, rentadd.getCost());
		p.execute();
		p.close();

	}

	private void addIDcard(Connection c, int customerId) throws SQLException {
		Log.d("sjz", "i=====" + customerId);
		PreparedStatement p = c
				.prepareStatement("INSERT INTO FJERCCoreTempDB.dbo.ERCCustomerCredentials(ERCCustomerID,ERCCode,credentialsno,id,isdelete,CredentialsType,SynchFlag,SynchType) VALUES (?,?,?,?,0,0,0,0) ");
		// customerId fills both ERCCustomerID and the id column of the credential row.
		p.setInt(1, customerId);
		p.setString(2, erc.getErcCode());
		p.setString(3, rentadd.getIdcard());
		p.setInt(4, customerId);
		p.execute();
		p.close();

	}

	private void addCustomer(Connection c, int customerId) throws SQLException {
		PreparedStatement p = c
				.prepareStatement("INSERT INTO FJERCCoreTempDB.dbo.ERCCustomer(ERCCustomerID,ERCCode,Name,Phone,customerType,isdelete,CreateTime,Gender,Mobile,IsBUser,CreateUser,SynchFlag,SynchType) VALUES (?,?,?,?,0,0,?,?,'1',0,0,0,0) ");
		p.setInt(1, customerId);
		p.setString(2, erc.getErcCode());
		p.setString(3, rentadd.getName());
		p.setString(4, rentadd.getPhone());
		p.setString(5, currentDate() + " " + currentTime());
		// Gender comes from the 17th character (index 16) of the ID number: odd gives "M", even
		// gives "F", so '3' gives M and '4' gives F. The 18-character format check in submit makes
		// that index exist.
		p.setString(6, (Integer.valueOf(rentadd.getIdcard().substring(16, 17))
				.intValue()) % 2 == 0 ? "F" : "M");
		p.execute();
		p.close();

	}

	/**
	 * Not filtered by ERC code, so new customer ids come from the maximum across the whole table.
	 */
	private int maxCustomerId(Connection c) throws SQLException {
		int maxId = 0;
		PreparedStatement p = c
				.prepareStatement("SELECT MAX(ERCCustomerID) as a FROM FJERCCoreTempDB.dbo.ERCCustomer");
		ResultSet r = p.executeQuery();
		if (r.next()) {
			maxId = r.getInt("a");
			r.close();
		}
		p.close();
		return maxId;
	}

	/**
	 * Matches on credential number only. On a hit it also rewrites rentadd's idcard with the found
	 * customer id, which add relies on.
	 */
	private boolean checkIDCard(Connection c) throws SQLException {
		boolean exists = false;
		PreparedStatement p = c
				.prepareStatement("SELECT ERCCustomerID FROM FJERCCoreTempDB.dbo.ERCCustomerCredentials WHERE credentialsno=?");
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
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private String currentTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/**
	 * The loaded cars are passed back through the rentcarinfos field rather than the result, which
	 * is always null.
	 */
	private class GetCarCode extends AsyncTask<Void, Integer, Integer> {
		Connection connection = null;
		MyProgressbar progressbar;

		@Override
		protected Integer doInBackground(Void... params) {
			PreparedStatement p = null;
			ResultSet r = null;
			// A fresh list is set before querying. The catch sets it to null, so onPostExecute can
			// tell an error (null) from no cars (empty).
			rentcarinfos = new ArrayList<RentCarInfo>();
			try {
				connection = DButil.getConnection();
				p = connection
						.prepareStatement("SELECT a.CarNumber,a.CarLicense,a.dleaseprice,b.Model,a.logo FROM FJERCCoreDB.dbo.ERCCarInfo a INNER JOIN FJERCCoreDB.dbo.ERCCarModel b ON a.CarModel= b.ID WHERE ERCCode=?");
				p.setString(1, erc.getErcCode());
				r = p.executeQuery();
				while (r.next()) {
					// Column order: car number, license, daily lease price, model name, logo
					// bytes.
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
					if (p != null) {
						p.close();
					}
					if (connection != null) {
						connection.close();
					}
				} catch (SQLException e) {

					e.printStackTrace();
				}

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new MyProgressbar(RentRegsterActivity.this, "正在加载...");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressbar.dismiss();
			// Null means the query failed, a non-empty list opens the chooser, and an empty list
			// is cleared to null and offers to publish a new car.
			if (rentcarinfos == null) {
				Toast.makeText(RentRegsterActivity.this, "网络忙，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else if (rentcarinfos.size() != 0) {
				Intent intent = new Intent(RentRegsterActivity.this,
						RentCarChooseActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("rentcarinfos", (Serializable) rentcarinfos);
				intent.putExtras(b);
				startActivityForResult(intent, 1);
			} else {
				rentcarinfos = null;
				Toast.makeText(RentRegsterActivity.this, "没有可以选择的车辆",
						Toast.LENGTH_SHORT).show();
				new AlertDialog.Builder(RentRegsterActivity.this)
						.setMessage("后台没有您的车辆数据，是否发布一辆车新")
						.setPositiveButton("发布新车",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												RentRegsterActivity.this,
												PublishActivity.class);
										intent.putExtra("requestCode", 2);
										// Request code 2 is sent both as an extra and as the
										// request code; onActivityResult here acts only on result
										// code 1.
										startActivityForResult(intent, 2);
									}
								})
						.setNegativeButton("取消", null)
						.create().show();
			}
		}

	}

	private void setgetdate() {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are zero-based, so March arrives as 2 and is written as 3.
				// Month and day are not zero-padded.
				monthOfYear++;
				getdate.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
			}
		}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
				cd.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void setreturndate() {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				monthOfYear++;
				returndate.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
			}
		}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
				cd.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void setgettime() {
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Minutes are not padded, so 9:05 is written as "9:5".
				gettime.setText(hourOfDay + ":" + minute);
			}
		}, cd.get(Calendar.HOUR_OF_DAY), cd.get(Calendar.MINUTE), true).show();
	}

	private void setreturntime() {
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				returntime.setText(hourOfDay + ":" + minute);
			}
		}, cd.get(Calendar.HOUR_OF_DAY), cd.get(Calendar.MINUTE), true).show();
	}
}
