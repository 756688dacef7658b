/*
 * Lets a logged-in user record a vehicle inspection for an order, either at pickup (isIn true) or
 * at return, with up to six photos, ticked attachment items, a remark and a promise checkbox. On
 * start, getOrder loads the attachment items into list and the ListView, and tapping a row toggles
 * its mark in flag. Each photo slot launches the camera into a fixed file, then anstask shrinks
 * that file and keeps an open stream to it. Submitting runs upload, which builds the SQL and
 * parameters in the fields sql and insertParams, then submit checks the order through the DAO and
 * inserts one row.
 */
package com.altaro.activity.attestation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.activity.user.UserActivity;
import com.altaro.dao.attestation.AttestationDAO;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.entity.UAMemberInfo;
import com.altaro.util.application.MsgApplication;
import com.altaro.util.db.DButil;
import com.altaro.util.progressber.MyProgressbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验车Activity，为已存在的订单提交取车或还车的验车信息
 */
public class AttestationActivity extends ActivityBase implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	private ImageView back, outCar, inCar;
	private ImageView photoImage1, photoImage2, photoImage3, photoImage4,
			photoImage5, photoImage6;
	private EditText remark;
	private Button submit;
	private View findOrder;
	private MyProgressbar progressbar;
	/**
	 * Static, so it outlives the activity; getOrder replaces it, onItemClick edits its entries in
	 * place, and adapter displays it.
	 */
	private static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private ListView listView;
	/**
	 * Read by upload and submit as the order number; it must parse as an int.
	 */
	public static EditText orderNo;
	private CheckBox promis;
	/**
	 * Static debounce flag for the submit button: true for 3000 ms after a submit tap, and further
	 * taps do nothing during that time.
	 */
	private static Boolean isExit = false;
	/**
	 * Holds insert parameters 1 to 5 in column order; the photo streams are bound after them.
	 */
	private ArrayList insertParams;
	private MsgApplication msg;
	private SimpleAdapter adapter;
	/**
	 * One open stream per photo slot, opened on the compressed file in anstask and read by submit
	 * when the row is inserted.
	 */
	private FileInputStream fis1, fis2, fis3, fis4, fis5, fis6;
	/**
	 * isIn selects pickup (true) or return (false) mode; each isP flag marks a slot with a
	 * processed photo, which decides the image columns that are inserted.
	 */
	private boolean isIn = false, isP1, isP2, isP3, isP4, isP5, isP6, isPromis;
	public static String carNumber, ercCode;

	/**
	 * One character per attachment item, indexed by the item's DictValue minus 1, and joined into
	 * the 16-character STRFlag value; e.g. marking items 1 and 3 gives "1010000000000000".
	 */
	private String flag[] = { "0", "0", "0", "0", "0", "0", "0", "0", "0",
			"0", "0", "0", "0", "0", "0", "0" };
	/**
	 * Built by upload and executed by submit through this shared field, so upload must run before
	 * submit.
	 */
	private String sql = "";
	/**
	 * Path of the photo most recently requested from the camera; anstask reads it, so the result
	 * it handles always belongs to the last slot launched.
	 */
	private String fileName;

	private boolean noLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.attestation2);
		back = (ImageView) findViewById(R.id.attestation2_back);
		submit = (Button) findViewById(R.id.attestation2_submit);
		outCar = (ImageView) findViewById(R.id.attestation2_for_out);
		inCar = (ImageView) findViewById(R.id.attestation2_for_in);
		msg = (MsgApplication) getApplicationContext();
		findOrder = findViewById(R.id.attestation2_find_order);
		orderNo = (EditText) findViewById(R.id.attestation2_order_no);
		listView = (ListView) findViewById(R.id.attestation2_listview);
		promis = (CheckBox) findViewById(R.id.attestation2_promise);
		photoImage1 = (ImageView) findViewById(R.id.attestation2_image1);
		photoImage2 = (ImageView) findViewById(R.id.attestation2_image2);
		photoImage3 = (ImageView) findViewById(R.id.attestation2_image3);
		photoImage4 = (ImageView) findViewById(R.id.attestation2_image4);
		photoImage5 = (ImageView) findViewById(R.id.attestation2_image5);
		photoImage6 = (ImageView) findViewById(R.id.attestation2_image6);
		remark = (EditText) findViewById(R.id.attestation2_remark);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		outCar.setOnClickListener(this);
		inCar.setOnClickListener(this);
		findOrder.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		promis.setOnCheckedChangeListener(this);
		photoImage1.setOnClickListener(this);
		photoImage2.setOnClickListener(this);
		photoImage3.setOnClickListener(this);
		photoImage4.setOnClickListener(this);
		photoImage5.setOnClickListener(this);
		photoImage6.setOnClickListener(this);
		// isIn is still false here, so the else branch runs, but the next line overwrites the
		// text; the screen always starts in pickup mode with the matching marker images.
		if (isIn) {
			promis.setText("我承诺:不违规驾驶及将车辆借给他人");
		} else {
			promis.setText("我承诺:按实际情况填写还车数据");
		}
		promis.setText("我承诺:不违规驾驶及将车辆借给他人");
		inCar.setImageResource(R.drawable.bg_grab_order_marker);
		outCar.setImageResource(R.drawable.bg_grab_order_marker2);
		isIn = true;
		// Loads the attachment items in the background before the list can be used.
		new getOrder().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing "userName" in the application-wide store means no login, so the user is sent
		// to UserActivity and this activity closes.
		if (msg.getMsg("userName") == null) {
			startActivity(new Intent(this, UserActivity.class));
			Toast.makeText(this, "请登陆后再操作", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		String name;
		switch (v.getId()) {
		case R.id.attestation2_back:
			finish();
			break;
		case R.id.attestation2_for_out:
			// Switching modes only changes the promise text, the marker images and isIn; photos
			// already taken and their streams stay as they are.
			if (isIn) {
				promis.setText("我承诺:按实际情况填写还车数据");
				inCar.setImageResource(R.drawable.bg_grab_order_marker2);
				outCar.setImageResource(R.drawable.bg_grab_order_marker);
				isIn = false;
			}

			break;
		case R.id.attestation2_for_in:
			if (!isIn) {
				promis.setText("我承诺:不违规驾驶及将车辆借给他人");
				inCar.setImageResource(R.drawable.bg_grab_order_marker);
				outCar.setImageResource(R.drawable.bg_grab_order_marker2);
				isIn = true;
			}
			break;
		case R.id.attestation2_find_order:
			startActivity(new Intent(this,OrderListActivity.class));
			break;
		// Each photo slot takes the same steps: pick in_photoN or out_photoN by mode, create the
		// folder if absent, remember the path in fileName, and have the camera write the image
		// there; request code N tells anstask which slot to fill.
		case R.id.attestation2_image1:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			if (isIn) {
				name = "/sdcard/AltaRo/AttCarPhoto/" + "in_photo1.jpg";
			} else {
				name = "/sdcard/AltaRo/AttCarPhoto/" + "out_photo1.jpg";
			}
			File file = new File("/sdcard/AltaRo/AttCarPhoto/");
			if (!file.exists()) {
				file.mkdirs();
			}
			fileName = name;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File f = new File(name);
			Uri uri = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
			break;
		case R.id.attestation2_image2:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			if (isIn) {
				name = "/sdcard/AltaRo/AttCarPhoto/" + "in_photo2.jpg";
			} else {
				name = "/sdcard/AltaRo/AttCarPhoto/" + "out_photo2.jpg";
			}
			file = new File("/sdcard/AltaRo/AttCarPhoto/");
			if (!file.exists()) {
				file.mkdirs();
			}
			 fileName = name;
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			f = new File(name);
			uri = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 2);
			break;
		case R.id.attestation2_image3:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			if (isIn) {
				name = "/sdcard/AltaRo/AttCarPhoto/" + "in_photo3.jpg";
			} else {
				name = "/sdcard/AltaRo/AttCarPhoto/" + "out_photo3.jpg";
			}
			file = new File("/sdcard/AltaRo/AttCarPhoto/");
			if (!file.exists()) {
				file.mkdirs();
			}
			 fileName = name;
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			f = new File(name);
			uri = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 3);
			break;
		case R.id.attestation2_image4:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			if (isIn) {
				name = "/sdcard/AltaRo/AttCarPhoto/" + "in_photo4.jpg";
			} else {
				name = "/sdcard/AltaRo/AttCarPhoto/" + "out_photo4.jpg";
			}
			file = new File("/sdcard/AltaRo/AttCarPhoto/");
			if (!file.exists()) {
				file.mkdirs();
			}
			 fileName = name;
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			f = new File(name);
			uri = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 4);
			break;
		case R.id.attestation2_image5:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			if (isIn) {
				name = "/sdcard/AltaRo/AttCarPhoto/" + "in_photo5.jpg";
			} else {
				name = "/sdcard/AltaRo/AttCarPhoto/" + "out_photo5.jpg";
			}
			file = new File("/sdcard/AltaRo/AttCarPhoto/");
			if (!file.exists()) {
				file.mkdirs();
			}
			 fileName = name;
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			f = new File(name);
			uri = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 5);
			break;
		case R.id.attestation2_image6:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			if (isIn) {
				name = "/sdcard/AltaRo/AttCarPhoto/" + "in_photo6.jpg";
			} else {
				name = "/sdcard/AltaRo/AttCarPhoto/" + "out_photo6.jpg";
			}
			file = new File("/sdcard/AltaRo/AttCarPhoto/");
			if (!file.exists()) {
				file.mkdirs();
			}
			 fileName = name;
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			f = new File(name);
			uri = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 6);
			break;
		case R.id.attestation2_submit:
			// Taps within 3 seconds of a submit are ignored; the Timer resets the flag on its own
			// thread.
			if (!isExit) {
				upload();
				isExit = true;
				Timer tExit = new Timer();
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 3000);
			}
			break;
		}
	}

	// 设置附件标记
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's id text holds DictValue, which gives the flag index, while position gives the
		// list entry whose "type" drives the icon when the row is rebound.
		TextView dId = (TextView) view.findViewById(R.id.simple_adapter_id);
		HashMap<String, String> item = list.get(position);
		ImageView image = (ImageView) view
				.findViewById(R.id.simple_adapter_image);
		// Toggles: "1" becomes "0" and anything else becomes "1"; for DictValue 4, flag[3] changes
		// along with the entry.
		int click = Integer.parseInt(item.get("type"));
		int dictId = Integer.parseInt((String) dId.getText());
		if (click == 1) {
			item.put("type", "0");
			flag[dictId - 1] = "0";
			image.setImageResource(R.drawable.ic_unclick);
		} else {
			item.put("type", "1");
			flag[dictId - 1] = "1";
			image.setImageResource(R.drawable.ic_onclick);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed captures leave the slot unchanged.
		if (resultCode == RESULT_OK) {
			new anstask(requestCode).execute();
		}

	}

	@SuppressLint("SdCardPath")
	public class anstask extends AsyncTask<Void, Integer, Integer> {
		int requestcode = 0;

		public anstask(int code) {
			requestcode = code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				Options options = new Options();
				options.inSampleSize = 2;
				Bitmap bit = BitmapFactory.decodeFile(fileName, options);
				switch (requestcode) {
				case 1:
					photoImage1.setImageBitmap(bit);
					// A retake writes the same file, so the slot's previous stream is closed
					// before being replaced.
					if (fis1 != null) fis1.close();
					fis1 = new FileInputStream(new File(fileName));
					isP1 = true;
					break;
				case 2:
					photoImage2.setImageBitmap(bit);
					if (fis2 != null) fis2.close();
					fis2 = new FileInputStream(new File(fileName));
					isP2 = true;
					break;
				case 3:
					photoImage3.setImageBitmap(bit);
					if (fis3 != null) fis3.close();
					fis3 = new FileInputStream(new File(fileName));
					isP3 = true;
					break;
				case 4:
					photoImage4.setImageBitmap(bit);
					if (fis4 != null) fis4.close();
					fis4 = new FileInputStream(new File(fileName));
					isP4 = true;
					break;
				case 5:
					photoImage5.setImageBitmap(bit);
					if (fis5 != null) fis5.close();
					fis5 = new FileInputStream(new File(fileName));
					isP5 = true;
					break;
				case 6:
					photoImage6.setImageBitmap(bit);
					if (fis6 != null) fis6.close();
					fis6 = new FileInputStream(new File(fileName));
					isP6 = true;
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressbar.dismiss();
		}

		@Override
		protected void onPreExecute() {
			progressbar = new MyProgressbar(AttestationActivity.this, "正在处理照片……");
			progressbar.showDialog();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Decodes at half width and height; the saved image is built from this bitmap, so the
			// stored photo is at most half the camera's resolution.
			Options options = new Options();
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			/***************开始压缩照片*****************/
			File file = new File(fileName);
			OutputStream out = null;
			try {
				// Opening the output stream truncates the original photo, which is already held in
				// memory as bitmap.
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, bmpWidth,
					bmpHeight, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Measures the JPEG size in memory before anything is written to the file.
			bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// 缩小尺寸直到不超过150KB
			while (baos.toByteArray().length / 1024 > 150) {
				bmpWidth = (int) (bmpWidth * 0.9);
				bmpHeight = (int) (bmpHeight * 0.9);
				bitmap2 = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight,
						true);
				baos.reset();
				bitmap2.compress(Bitmap.CompressFormat.JPEG,100,baos);
			}
			// Writes the final size-checked bitmap over the photo file.
			bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, out);
			try {
				baos.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	@SuppressWarnings("resource")
	private void upload() {
		// An empty order number blocks the submit, and so does an unticked promise.
		if (orderNo.getText().toString().equals("")) {
			Toast.makeText(AttestationActivity.this, "请选择或填写订单号",
					Toast.LENGTH_SHORT).show();
		} else {
			if (isPromis) {
				insertParams = new ArrayList();
				sql = "INSERT INTO ERCValidateCar(createTime,OrderID,Mobile,STRFlag,Remark,isReturn";
				// The add calls must follow the column order OrderID, Mobile, STRFlag, Remark,
				// isReturn, matching the five placeholders.
				insertParams.add(Integer.parseInt(orderNo.getText().toString()));
				insertParams.add(getMobile());
				String strFlag = "";
				for (int i = 0; i < flag.length; i++) {
					strFlag += flag[i];
				}
				insertParams.add(strFlag);
				insertParams.add(remark.getText().toString());
				if (isIn) {
					// isReturn is 0 for pickup and 1 for return.
					insertParams.add(new Integer(0));
				} else {
					insertParams.add(new Integer(1));
				}
				// Image columns are appended in slot order 1 to 6, only for slots with a photo;
				// submit binds streams in the same order, so both must stay aligned. E.g. photos
				// in slots 2 and 5 give ",FrontSideImg,BehindImg" and placeholders 6 and 7.
				if (isP1) {
					sql += ",FrontImg";
				}
				if (isP2) {
					sql += ",FrontSideImg";
				}
				if (isP3) {
					sql += ",AntiSideImg";
				}
				if (isP4) {
					sql += ",TopImg";
				}
				if (isP5) {
					sql += ",BehindImg";
				}
				if (isP6) {
					sql += ",InteriorImg";
				}
				// createTime comes from GETDATE() on the database server, so only the five
				// insertParams values need placeholders before the image ones.
				sql += ") VALUES(GETDATE(),?,?,?,?,?";
				if (isP1) {
					sql += ",?";
				}
				if (isP2) {
					sql += ",?";
				}
				if (isP3) {
					sql += ",?";
				}
				if (isP4) {
					sql += ",?";
				}
				if (isP5) {
					sql += ",?";
				}
				if (isP6) {
					sql += ",?";
				}
				sql += ")";
				new submit().execute();
			} else {
				Toast.makeText(AttestationActivity.this, "请勾选承诺",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Runs the insert that upload built, on a background thread, after the DAO check for this
	 * order and mode.
	 */
	private class submit extends AsyncTask<Void, Integer, Integer> {
		Connection con = null;
		boolean isCan = true;

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				con = DButil.getConnection();
				AttestationDAO dao = new AttestationDAO();
				int type;
				// type uses the same coding as isReturn: 0 pickup, 1 return.
				if (isIn)
					type = 0;
				else
					type = 1;
				// 检测是否有了，如果有了，换一类，没有，提交
				isCan = dao.isHaved(con, Integer.parseInt(orderNo.getText()
						.toString()), type);
				// The row is inserted only when isCan is true; false is reported in onPostExecute
				// as the inspection already recorded.
				if (isCan) {
					PreparedStatement preparedStatement = con
							.prepareStatement(sql);
					int i = 0;
					// Binds parameters 1 to 5; i then equals the count, so the first stream goes
					// to position 6.
					for (; i < insertParams.size(); i++) {
						preparedStatement.setObject(i + 1, insertParams.get(i));
					}
					// The stream length passed to the driver is available() at binding time.
					if (isP1) {
						preparedStatement.setBinaryStream(1 + i, fis1,
								fis1.available());
						i++;
					}
					if (isP2) {
						preparedStatement.setBinaryStream(1 + i, fis2,
								fis2.available());
						i++;
					}
					if (isP3) {
						preparedStatement.setBinaryStream(1 + i, fis3,
								fis3.available());
						i++;
					}
					if (isP4) {
						preparedStatement.setBinaryStream(1 + i, fis4,
								fis4.available());
						i++;
					}
					if (isP5) {
						preparedStatement.setBinaryStream(1 + i, fis5,
								fis5.available());
						i++;
					}
					if (isP6) {
						preparedStatement.setBinaryStream(1 + i, fis6,
								fis6.available());
						i++;
					}
					preparedStatement.executeUpdate();
					preparedStatement.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("submit:" + e);
				// Any failure, from connecting to executing, returns 1, which onPostExecute
				// reports as a network error.
				return 1;
			} finally {
				try {
					if (con != null) {
						con.close();
					}
				} catch (Exception e) {
				}

			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			progressbar = new MyProgressbar(AttestationActivity.this,
					"正在提交....");
			progressbar.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A non-null result always comes from an exception in doInBackground, shown as a
			// network error whatever the cause.
			if (result != null) {
				Toast.makeText(AttestationActivity.this, "网络连接出错，请检查网络",
						Toast.LENGTH_SHORT).show();
			} else if (!isCan) {
				// If pickup was already recorded, the screen switches itself to return mode so the
				// next submit is a return; photos and marks are kept.
				if (isIn) {
					promis.setText("我承诺:按实际情况填写还车数据");
					inCar.setImageResource(R.drawable.bg_grab_order_marker2);
					outCar.setImageResource(R.drawable.bg_grab_order_marker);
					isIn = false;
					Toast.makeText(AttestationActivity.this,
							"这个订单车已经取了哦，你是想还车吧？", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(AttestationActivity.this, "这个订单车已经还了哦",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AttestationActivity.this, "提交完成",
						Toast.LENGTH_SHORT).show();
			}
			progressbar.dismiss();
		}
	}

	// get附件列表数据
	private class getOrder extends AsyncTask<Void, Integer, Integer> {
		/**
		 * Opened and closed inside doInBackground only.
		 */
		Connection con = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new MyProgressbar(AttestationActivity.this, "正在加载......");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result != null) {
				Toast.makeText(AttestationActivity.this, "网络连接出错，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
			// Built even after an error, from whatever list holds; DictName fills the name text,
			// DictValue the id text that onItemClick parses, and type both a text view and the
			// icon.
			adapter = new SimpleAdapter(AttestationActivity.this, list,
					R.layout.simple_adapter, new String[] { "DictName",
							"DictValue", "type", "type" }, new int[] {
							R.id.simple_adapter_name, R.id.simple_adapter_id,
							R.id.simple_adapter_type, R.id.simple_adapter_image });
			// 复用的行按附件的标记显示勾选
			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View view, Object data, String text) {
					// For the image view the icon comes from the type text, "1" showing ticked;
					// returning false lets SimpleAdapter bind the other views as text.
					if (view instanceof ImageView) {
						((ImageView) view).setImageResource(text.equals("1") ? R.drawable.ic_onclick
								: R.drawable.ic_unclick);
						return true;
					}
					return false;
				}
			});
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.invalidate();
			progressbar.dismiss();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				con = DButil.getConnection();
				AttestationDAO dao = new AttestationDAO();
				// Replaces the static list with the DAO result, which onPostExecute wraps in a new
				// adapter.
				list = dao.findAnnex(con);
			} catch (Exception e) {
				return 1;
			} finally {
				try {
					if (con != null) {
						con.close();
					}
				} catch (Exception e) {
				}
			}
			return null;
		}
	}

	/**
	 * isPromis mirrors the checkbox, and upload refuses to build the insert while it is false.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			isPromis = true;
		} else {
			isPromis = false;
		}
	}

	/**
	 * Returns an empty string if msg is null.
	 */
	private String getMobile() {
		String mobile = "";
		if (msg != null) {
			// "isPerson" chooses the stored user-info type, UAMemberInfo for a person and
			// UAERCUserInfo otherwise; both supply the mobile saved in the Mobile column.
			boolean isPerson = (Boolean) msg.getMsg("isPerson");
			if (isPerson) {
				UAMemberInfo member = (UAMemberInfo) msg.getMsg("userInfo");
				mobile = member.getMobile();
			} else {
				UAERCUserInfo erc = (UAERCUserInfo) msg.getMsg("userInfo");
				mobile = erc.getMobile();
			}
		}
		return mobile;
	}
}
