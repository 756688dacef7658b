/*
 * Runs the form for listing a car for rent: it restores earlier input from the shared application
 * store msg, lets the user choose plate prefix, year, displacement, gear, colour, brand and price
 * through dialogs and other screens, and captures up to eight camera photos. Each capture goes
 * from onClick to the camera, then onActivityResult, then anstask, which writes a JPEG of at most
 * about 150 KB under a new name and opens a stream on it for its slot. On submit, onClick
 * validates the input, copies values from msg and the views into fields, and prepares a
 * placeholder stream. It then starts submit, whose background step calls upload to pass everything
 * to a stored procedure over a connection from DButil. Fields and msg carry all state between
 * these steps, so onClick must fill the fields before submit runs.
 */
package com.altaro.activity.publish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.activity.rent.RentRegsterActivity;
import com.altaro.activity.user.UserActivity;
import com.altaro.dialog.CarDisplacementDialog;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.entity.UAMemberInfo;
import com.altaro.util.application.MsgApplication;
import com.altaro.util.byte_inputstream;
import com.altaro.util.db.DButil;
import com.altaro.util.exception.DAOException;
import com.altaro.util.progressber.MyProgressbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Locale;

public class PublishActivity extends ActivityBase implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
	/**
	 * Application-wide key/value store shared with the other publish screens; assigned in onCreate
	 * and read by the handlers and both tasks. Being static, it is reachable without an instance
	 * of this activity.
	 */
	public static MsgApplication msg;
	private ImageView back;
	private ImageView submit;
	private View publishToMoney;
	private TextView moneyShow;
	private View carDisplacementButton;
	/**
	 * Static so it can be reached without an instance; on submit its exact label text is matched
	 * to pick the displacement number.
	 */
	public static TextView carDisplacementText;
	private TextView carNumberFirst;
	private EditText carNumberLast;
	private View carYear;
	private TextView carYearText;
	private View carModel;
	private TextView carModelText;
	private RadioGroup gear;
	/**
	 * Set to 1 when a photo for that slot has been processed; slots 4 to 8 all share
	 * photo4To8Taken.
	 */
	public int photo1Taken;
	public int photo2Taken;
	public int photo3Taken;
	public int photo4To8Taken;
	/**
	 * Path of the compressed JPEG shown in each slot, copied from fileName after anstask finishes.
	 */
	public String photopath1;
	public String photopath2;
	public String photopath3;
	public String photopath4;
	public String photopath5;
	public String photopath6;
	public String photopath7;
	public String photopath8;
	private ImageView carPhoto1;
	private ImageView carPhoto2;
	private ImageView carPhoto3;
	private ImageView carPhoto4;
	private ImageView carPhoto5;
	private ImageView carPhoto6;
	private ImageView carPhoto7;
	private ImageView carPhoto8;
	
	/**
	 * Shared between a capture and its processing: onClick sets it to the camera output path, then
	 * anstask's background step replaces it with the compressed file's path, which onPostExecute
	 * reads. Only one capture can be in flight without the value being overwritten.
	 */
	public String fileName;
	/**
	 * Stream over a small demo file, bound in upload to every photo parameter whose slot has no
	 * photo.
	 */
	private FileInputStream placeholderStream;
	
	/**
	 * Becomes true once a stream for that slot is open; upload uses it to choose between the real
	 * stream and the placeholder.
	 */
	boolean hasPhoto1 = false;
	boolean hasPhoto2 = false;
	boolean hasPhoto3 = false;
	boolean hasPhoto4 = false;
	boolean hasPhoto5 = false;
	boolean hasPhoto6 = false;
	boolean hasPhoto7 = false;
	boolean hasPhoto8 = false;
	private TextView color;
	private CheckBox isPublish;
	
	/**
	 * 0 or 1 from the gear radio group; reloaded from msg "gear" on submit before it is sent.
	 */
	private int isAutoGear=1;
	/**
	 * 1 while the publish checkbox is checked, else 0; inlined as a literal argument of the
	 * stored-procedure call.
	 */
	private int publich = 0;
	/**
	 * Set in onResume, with "CarColor_black" when no colour was chosen; bound as the ninth call
	 * parameter.
	 */
	private String colorType;
	
	// 车辆品牌Id
	private int carBrandId;
	// 车辆型号Id
	private int carModelId;
	// 车辆价格
	private float carMoney;
	// 车辆用户Id
	private int createUserId;
	// 车辆用户联系方式
	private String userMoble;
	// 车辆使用年限
	private int carUseAge;
	// 车辆图片流
	public FileInputStream photoStream1;
	/**
	 * Opened in anstask.onPostExecute on the compressed file; upload passes each with available()
	 * as its length.
	 */
	public FileInputStream photoStream2;
	public FileInputStream photoStream3;
	public FileInputStream photoStream4;
	public FileInputStream photoStream5;
	public FileInputStream photoStream6;
	public FileInputStream photoStream7;
	public FileInputStream photoStream8;
	
	/**
	 * Working bitmaps of anstask's background step, set to null once the output file is written.
	 */
	public Bitmap bitmap; // 预存位图
	public Bitmap bitmap2; // 按照编辑尺寸缩放并预存

	// 车辆车牌号码
	private String carNumber;
	// 车辆排量
	private float displacement;

	/**
	 * Whole content of the slot-1 file, read only when photo 1 is processed.
	 */
	byte[] photo1Bytes;

	// 进度条
	private MyProgressbar myprogress;
	/**
	 * Slot number 1 to 8 from the last successful camera result; anstask.onPostExecute uses it to
	 * pick which slot gets the image.
	 */
	private int requestcode;

	/**
	 * Inflates the form, registers this activity as listener for every control, then restores
	 * earlier input from msg so leaving and returning to the screen keeps the values.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish2);
		
		back = (ImageView) findViewById(R.id.publish_back);
		submit = (ImageView) findViewById(R.id.publish_submit);
		publishToMoney = findViewById(R.id.publish_goto_money);
		moneyShow = (TextView) findViewById(R.id.publish_money_show);
		msg = (MsgApplication) getApplicationContext();
		carDisplacementButton = findViewById(R.id.publish_car_displacement_button);
		carDisplacementText = (TextView) findViewById(R.id.publish_car_displacement_text);
		gear=(RadioGroup) findViewById(R.id.publish_gear_radioGroup);
		carNumberFirst = (TextView) findViewById(R.id.publish_car_number_first);
		carNumberLast = (EditText) findViewById(R.id.publish_car_number_last);
		carYear=findViewById(R.id.publish_car_year_button);
		carYearText = (TextView) findViewById(R.id.publish_car_year_text);
		carModel = findViewById(R.id.publish_car_model_select);
		carModelText = (TextView) findViewById(R.id.publish_car_model_text);
		carPhoto1 = (ImageView) findViewById(R.id.public_carphoto1);
		carPhoto2 = (ImageView) findViewById(R.id.public_carphoto2);
		carPhoto3 = (ImageView) findViewById(R.id.public_carphoto3);
		carPhoto4 = (ImageView) findViewById(R.id.public_carphoto4);
		carPhoto5 = (ImageView) findViewById(R.id.public_carphoto5);
		carPhoto6 = (ImageView) findViewById(R.id.public_carphoto6);
		carPhoto7 = (ImageView) findViewById(R.id.public_carphoto7);
		carPhoto8 = (ImageView) findViewById(R.id.public_carphoto8);
		isPublish = (CheckBox) findViewById(R.id.publish_publish);
		color = (TextView)findViewById(R.id.publish_color);
		//set监听器！
		back.setOnClickListener(this);
		publishToMoney.setOnClickListener(this);
		submit.setOnClickListener(this);
		carDisplacementButton.setOnClickListener(this);
		gear.setOnCheckedChangeListener(this);
		carNumberFirst.setOnClickListener(this);
		carYear.setOnClickListener(this);
		carNumberLast.addTextChangedListener(this);
		carModel.setOnClickListener(this);
		carPhoto1.setOnClickListener(this);
		carPhoto2.setOnClickListener(this);
		carPhoto3.setOnClickListener(this);
		carPhoto4.setOnClickListener(this);
		carPhoto5.setOnClickListener(this);
		carPhoto6.setOnClickListener(this);
		carPhoto7.setOnClickListener(this);
		carPhoto8.setOnClickListener(this);
		isPublish.setOnCheckedChangeListener(this);
		color.setOnClickListener(this);
		
		//初始化数据，还原
		moneyShow.setText("当前价格："+(msg.getMsg("publishMoney")==null?"0":(String) msg.getMsg("publishMoney")) +"元/天");
		carDisplacementText.setText("排量："+(msg.getMsg("moneyMsg")==null?"请选择":(String) msg.getMsg("moneyMsg")));
		// Checks the radio button matching the stored gear value; any value other than 0 or 1
		// leaves the group as inflated.
		if(msg.getMsg("gear")!=null)
		{
			if((int)msg.getMsg("gear")==0)
			{
				RadioButton rb=(RadioButton)findViewById(R.id.publish_gear_radioButton0);
				rb.setChecked(true);
			}
			else if((int)msg.getMsg("gear")==1)
			{
				RadioButton rb=(RadioButton)findViewById(R.id.publish_gear_radioButton1);
				rb.setChecked(true);
				
			}
		}
		// Plate prefix, year and plate tail fall back to fixed defaults when msg holds nothing
		// yet.
		carNumberFirst.setText(msg.getMsg("carNumberFirst")==null?"闽 A":(String) msg.getMsg("carNumberFirst"));
		carYearText.setText(msg.getMsg("carYear")==null?"2014":(String)msg.getMsg("carYear"));
		carNumberLast.setText(msg.getMsg("carNumberLast")==null?"":(String) msg.getMsg("carNumberLast"));
		
		// Gives "gear" a default of 0 so the (int) unboxing on submit has a value even if the user
		// never touches the radio group.
		if(msg.getMsg("gear")==null)
			msg.putMsg("gear", 0);
	}

	/**
	 * Dispatches on the clicked view's id; each case opens a picker, a camera capture or, for
	 * submit, the validation and upload path.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_back:
			back.setImageResource(R.drawable.title_back_2);
			finish();
			break;
		case R.id.publish_goto_money:
			startActivity(new Intent(PublishActivity.this,
					PublishMoneyActivity.class));
			break;
		case R.id.publish_car_displacement_button:
			CarDisplacementDialog cdd = new CarDisplacementDialog(this,
					R.style.dialog);
			cdd.getWindow().setAttributes(new WindowManager.LayoutParams());
			cdd.setCanceledOnTouchOutside(true);
			cdd.setOwnerActivity(this);
			cdd.show();
			break;
		case R.id.publish_car_number_first:
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Dialog width is four fifths of the screen width, e.g. 1080 px gives 864 px; height
			// is the full screen height.
			int width = dm.widthPixels * 4 / 5;
			int height = dm.heightPixels;
			PublishCarNumberFirst carNumberDialog = new PublishCarNumberFirst(this,new PublishCarNumberFirst.PriorityListener() {
				
				@Override
				public void refreshPriorityUI(String provice,String abc) {
					// The label shows province and letter separated by two spaces while msg stores
					// them joined; the plate sent on submit is built from the label text.
					carNumberFirst.setText(provice + "  " + abc);
					msg.putMsg("carNumberFirst", provice+abc);
					
				}
			}, width, height, "请选择");
			Window window = carNumberDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.dialogstyle);
			carNumberDialog.setCancelable(true);
			carNumberDialog.show();
			break;
		case R.id.publish_car_year_button:
			DisplayMetrics dm1 = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm1);
			int width1 = dm1.widthPixels * 4 / 5;
			int height1 = dm1.heightPixels;
			PublishYearActivity yearDiolog = new PublishYearActivity(this,new PublishYearActivity.PriorityListenerForCarYear() {
				
				@Override
				public void refreshPriorityUI(String year) {
					carYearText.setText(year);
					msg.putMsg("carYear", year);
					
				}
			}, width1, height1, "请选择");
			Window window1 = yearDiolog.getWindow();
			window1.setGravity(Gravity.CENTER);
			window1.setWindowAnimations(R.style.dialogstyle);
			yearDiolog.setCancelable(true);
			yearDiolog.show();
			break;
		case R.id.publish_color:
			startActivity(new Intent(this, PublishColorActivity.class));
			break;
		case R.id.publish_car_model_select:
			startActivity(new Intent(this,PublishCarBrandActivity.class));
			break;
		// Each photo slot follows these steps: ensure the photo directory exists, point the camera
		// output at carphotoN.jpg, remember that path in fileName and msg, and use the slot number
		// as request code so onActivityResult and anstask know which slot to fill.
		case R.id.public_carphoto1:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT).show();
			String filename1="carphoto1.jpg";
			File path1=new File("/sdcard/AltaRo/CarPhoto/");
			if(!path1.exists()){
				path1.mkdirs();
			}
			fileName="/sdcard/AltaRo/CarPhoto/"+filename1;
			Intent intent1=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
			msg.putMsg("public_carphoto1_fileName", PublishActivity.this.fileName);
			startActivityForResult(intent1, 1);
			break;
		case R.id.public_carphoto2:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT).show();
			String filename2="carphoto2.jpg";
			File path2=new File("/sdcard/AltaRo/CarPhoto/");
			if(!path2.exists()){
				path2.mkdirs();
			}
			fileName="/sdcard/AltaRo/CarPhoto/"+filename2;
			Intent intent2=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
			msg.putMsg("public_carphoto2_fileName", PublishActivity.this.fileName);
			startActivityForResult(intent2, 2);
			break;
		case R.id.public_carphoto3:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT).show();
			String filename3="carphoto3.jpg";
			File path3=new File("/sdcard/AltaRo/CarPhoto/");
			if(!path3.exists()){
				path3.mkdirs();
			}
			fileName="/sdcard/AltaRo/CarPhoto/"+filename3;
			Intent intent3=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent3.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
			msg.putMsg("public_carphoto3_fileName", PublishActivity.this.fileName);
			startActivityForResult(intent3, 3);
			break;
		case R.id.public_carphoto4:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT).show();
			String filename4="carphoto4.jpg";
			File path4=new File("/sdcard/AltaRo/CarPhoto/");
			if(!path4.exists()){
				path4.mkdirs();
			}
			fileName="/sdcard/AltaRo/CarPhoto/"+filename4;
			Intent intent4=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent4.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
			msg.putMsg("public_carphoto4_fileName", PublishActivity.this.fileName);
			startActivityForResult(intent4, 4);
			break;
		case R.id.public_carphoto5:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT).show();
			String filename5="carphoto5.jpg";
			File path5=new File("/sdcard/AltaRo/CarPhoto/");
			if(!path5.exists()){
				path5.mkdirs();
			}
			fileName="/sdcard/AltaRo/CarPhoto/"+filename5;
			Intent intent5=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent5.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
			msg.putMsg("public_carphoto5_fileName", PublishActivity.this.fileName);
			startActivityForResult(intent5, 5);
			break;
		case R.id.public_carphoto6:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT).show();
			String filename6="carphoto6.jpg";
			File path6=new File("/sdcard/AltaRo/CarPhoto/");
			if(!path6.exists()){
				path6.mkdirs();
			}
			fileName="/sdcard/AltaRo/CarPhoto/"+filename6;
			Intent intent6=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent6.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
			msg.putMsg("public_carphoto6_fileName", PublishActivity.this.fileName);
			startActivityForResult(intent6, 6);
			break;
		case R.id.public_carphoto7:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT).show();
			String filename7="carphoto7.jpg";
			File path7=new File("/sdcard/AltaRo/CarPhoto/");
			if(!path7.exists()){
				path7.mkdirs();
			}
			fileName="/sdcard/AltaRo/CarPhoto/"+filename7;
			Intent intent7=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent7.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
			msg.putMsg("public_carphoto7_fileName", PublishActivity.this.fileName);
			startActivityForResult(intent7, 7);
			break;
		// Last slot, request code 8, same steps as the other slots.
		case R.id.public_carphoto8:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT).show();
			String filename8="carphoto8.jpg";
			File path8=new File("/sdcard/AltaRo/CarPhoto/");
			if(!path8.exists()){
				path8.mkdirs();
			}
			fileName="/sdcard/AltaRo/CarPhoto/"+filename8;
			Intent intent8=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent8.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
			msg.putMsg("public_carphoto8_fileName", PublishActivity.this.fileName);
			startActivityForResult(intent8, 8);
			break;
		// Checks run in order and the first failure shows its message and stops; only when every
		// check passes are values gathered and the upload started.
		case R.id.publish_submit:
			submit.setImageResource(R.drawable.button_pink_2);
			
			// Plate tail must be exactly five letters or digits: "12A45" passes, "12A4" or
			// "12A456" fails.
			if(!carNumberLast.getText().toString().matches("^[A-Za-z0-9]{5}$")){
				Toast.makeText(PublishActivity.this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
			}else if(msg.getMsg("carBrandId")==null){
				Toast.makeText(PublishActivity.this, "你的车是什么品牌呢？", Toast.LENGTH_SHORT).show();
			}else if(msg.getMsg("publishMoney")==null){
				Toast.makeText(PublishActivity.this, "你想租多少钱一天呢？", Toast.LENGTH_SHORT).show();
			}else if(msg.getMsg("userInfo")==null){
				// Missing login also opens the user screen so the user can sign in before trying
				// again.
				Toast.makeText(PublishActivity.this, "你还没有登陆呢！", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(PublishActivity.this,UserActivity.class));
			}else if(msg.getMsg("Displacement")==null){
				Toast.makeText(PublishActivity.this, "请选择排量哦", Toast.LENGTH_SHORT).show();
			}
			
			else{
				System.out.println("数据初收集开始");
				carBrandId = (int) msg.getMsg("carBrandId");
				System.out.println("汽车品牌收集完毕");
				carModelId = (int) msg.getMsg("carModelId");
				System.out.println("汽车型号收集完毕");
				// Price is stored as a String and parsed as an int, e.g. "200" becomes 200.0f; a
				// non-numeric value throws here on the UI thread.
				carMoney = Integer.parseInt((String) msg.getMsg("publishMoney"));
				System.out.println("汽车价格收集完毕");
				System.out.println("用户信息收集："+msg.getMsg("isPerson"));
			
				// isPerson decides which user type userInfo holds, and so which getter gives the
				// id and mobile number.
				if ((Boolean) msg.getMsg("isPerson")) {
					UAMemberInfo member = (UAMemberInfo) msg.getMsg("userInfo");
					createUserId = member.getId();
					userMoble = member.getMobile();
				} else {
					UAERCUserInfo erc = (UAERCUserInfo) msg.getMsg("userInfo");
					createUserId = erc.getErcUserID();
					userMoble = erc.getMobile();
				}
				System.out.println("用户数据收集完毕");
				// Year label is parsed as an int, e.g. the default "2014" gives 2014.
				carUseAge = Integer.parseInt(carYearText.getText().toString());
				System.out.println("使用年限收集完毕");
				isAutoGear = (int) msg.getMsg("gear");
				System.out.println("汽车变速箱收集完毕");
				carNumber = carNumberFirst.getText().toString()
						+ carNumberLast.getText().toString();
				System.out.println("车牌号收集完毕");
				
				// Maps the chosen label to the upper bound of its range, e.g. the 1.6L to 2.0L
				// label gives 2.0f; if no label matches, displacement keeps its current value, 0
				// on first use.
				if(carDisplacementText
						.getText().toString().equals("排量：1.5L以下")){
					displacement = 1.5f;
				}else if(carDisplacementText
						.getText().toString().equals("排量：1.6L-2.0L或1.6T及以下")){
					displacement = 2.0f;
				}else if(carDisplacementText
						.getText().toString().equals("排量：2.1L-2.5L或1.7T或-2.0T")){
					displacement = 2.5f;
				}
				else if(carDisplacementText
						.getText().toString().equals("排量：2.6L或2.1T及以上")){
					displacement = 3.0f;
				}
				System.out.println("汽车排量收集完毕");
			
				// 打开FileInputStream
				File myFile = new File("/sdcard/AltaRo/CarPhoto/demo.jpg");
				try {
					if (!myFile.exists()) {
						// 若该文件不存在则新建
						myFile.createNewFile();
					}
					PrintWriter myNewFile = new PrintWriter(new FileWriter(
							myFile));
					myNewFile.println("11");
					placeholderStream = new FileInputStream(myFile);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// Upload runs off the UI thread; submit's result decides between the error toast
				// and finishing the screen.
				new submit().execute();
			}
			break;
		
		default:
			break;
		}
	
	}

	/**
	 * Runs on every return from the price, brand and colour screens, so the values they left in
	 * msg show up here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		moneyShow.setText("当前价格："+(msg.getMsg("publishMoney")==null?"0":(String) msg.getMsg("publishMoney")) +"元/天");
		String carName = (String) msg.getMsg("carModelName");
		if (carName != null) {
			carModelText.setText((String) msg.getMsg("carModelName"));
		}
		// Without a stored colour, the label is reset and colorType falls back to black.
		if(msg.getMsg("carColorName")==null){
			color.setText("车辆颜色");
			colorType = "CarColor_black";
		}else{
			color.setText((String) msg.getMsg("carColorName"));
			colorType = (String) msg.getMsg("carColorView");
		}
	}

	/**
	 * Keeps msg "gear" and isAutoGear in step with the checked radio button: 0 or 1.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	
		switch (group.getId()) {
		case R.id.publish_gear_radioGroup:
			switch (group.getCheckedRadioButtonId()) {
			case R.id.publish_gear_radioButton0:
				msg.putMsg("gear", 0);
				isAutoGear=0;
				break;
			case R.id.publish_gear_radioButton1:
				msg.putMsg("gear", 1);
				isAutoGear=1;
				break;
		
			default:
				break;
			}
			break;

		default:
			break;
		}
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
	/**
	 * Saves the plate parts on each keystroke so onCreate can restore the tail and the combined
	 * plate is available in msg.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String carNumber = carNumberFirst.getText().toString()
				+ carNumberLast.getText().toString();
		msg.putMsg("carNumber", carNumber);
		msg.putMsg("carNumberLast", carNumberLast.getText().toString());
	}
	@Override
	public void afterTextChanged(Editable s) {

	}
	
	/**
	 * Only RESULT_OK starts processing; a cancelled capture leaves the slot unchanged. The request
	 * code is stored in a field before the task starts because the task reads it later.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode ==RESULT_OK){
			this.requestcode = requestCode;
			new anstask().execute();
		}
	}
	//对图片进行处理
	@SuppressLint("SdCardPath") 
	public class anstask extends AsyncTask<Void, Integer, Integer>{
		/**
		 * Runs on the UI thread after doInBackground, when fileName already points at the
		 * compressed file for the slot in requestcode.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			myprogress.dismiss();
			Options options;
			switch (requestcode) {
			case 1:
				photopath1 = fileName;
				options = new Options();
				// inSampleSize 2 decodes at half width and height, e.g. 1600×1200 becomes 800×600,
				// for the thumbnail.
				options.inSampleSize = 2;
				Bitmap bit = BitmapFactory.decodeFile(photopath1, options);
				carPhoto1.setImageBitmap(bit);
				File file1 = new File(photopath1);
				try {
					photoStream1 = new FileInputStream(file1);
					hasPhoto1 = true;
					// Slot 1 alone also reads the whole file into photo1Bytes, using a second
					// stream so photoStream1 stays unread for upload.
					try {
						photo1Bytes = byte_inputstream
								.InputStreamToByte(new FileInputStream(file1));
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				photo1Taken = 1;
				break;
			case 2:
				photopath2 = fileName;
				options = new Options();
				options.inSampleSize = 2;
				Bitmap b2 = BitmapFactory.decodeFile(photopath2, options);
				carPhoto2.setImageBitmap(b2);
				File file2 = new File(photopath2);
				try {
					photoStream2 = new FileInputStream(file2);
					hasPhoto2 = true;

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				photo2Taken = 1;
				break;
			case 3:
				photopath3 = fileName;
				options = new Options();
				options.inSampleSize = 2;
				Bitmap b3 = BitmapFactory.decodeFile(photopath3, options);
				carPhoto3.setImageBitmap(b3);
				File file3 = new File(photopath3);
				try {
					photoStream3 = new FileInputStream(file3);
					hasPhoto3 = true;

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				photo3Taken = 1;
				break;
			case 4:
				photopath4 = fileName;
				options = new Options();
				options.inSampleSize = 2;
				Bitmap b4 = BitmapFactory.decodeFile(photopath4, options);
				carPhoto4.setImageBitmap(b4);
				File file4 = new File(photopath4);
				try {
					photoStream4 = new FileInputStream(file4);
					hasPhoto4 = true;

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Slots 4 to 8 all set the same shared flag.
				photo4To8Taken = 1;
				break;
			case 5:
				photopath5 = fileName;
				options = new Options();
				options.inSampleSize = 2;
				Bitmap b5 = BitmapFactory.decodeFile(photopath5, options);
				carPhoto5.setImageBitmap(b5);
				File file5 = new File(photopath5);
				try {
					photoStream5 = new FileInputStream(file5);
					hasPhoto5 = true;

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				photo4To8Taken = 1;
				break;
			case 6:
				photopath6 = fileName;
				options = new Options();
				options.inSampleSize = 2;
				Bitmap b6 = BitmapFactory.decodeFile(photopath6, options);
				carPhoto6.setImageBitmap(b6);
				File file6 = new File(photopath6);
				try {
					photoStream6 = new FileInputStream(file6);
					hasPhoto6 = true;

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				photo4To8Taken = 1;
				break;
			case 7:
				photopath7 = fileName;
				options = new Options();
				options.inSampleSize = 2;
				Bitmap b7 = BitmapFactory.decodeFile(photopath7, options);
				carPhoto7.setImageBitmap(b7);
				File file7 = new File(photopath7);
				try {
					photoStream7 = new FileInputStream(file7);
					hasPhoto7 = true;

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				photo4To8Taken = 1;
				break;
			case 8:
				photopath8 = fileName;
				options = new Options();
				options.inSampleSize = 2;
				Bitmap b8 = BitmapFactory.decodeFile(photopath8, options);
				carPhoto8.setImageBitmap(b8);
				File file8 = new File(photopath8);
				try {
					photoStream8 = new FileInputStream(file8);
					hasPhoto8 = true;

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				photo4To8Taken = 1;
				break;
			}
		}
		@Override
		protected void onPreExecute() {
			myprogress = new MyProgressbar(PublishActivity.this, "正在处理图片……");
			myprogress.showDialog();
		}
		@Override
		protected Integer doInBackground(Void... arg0) {
			// Decodes the camera output at half size before any further scaling.
			Options options = new Options();
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(fileName, options);
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			// Output gets a new time-based name under the photo directory, and fileName is
			// replaced so onPostExecute shows and streams the compressed copy.
			String name = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			File filedir = new File("/sdcard/AltaRo/CarPhoto/");
			if (!filedir.exists()) {
				filedir.mkdirs();
			}
			fileName = "/sdcard/AltaRo/CarPhoto/" + name;
			File file = new File(fileName);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// If the output file can't be opened, the task returns without writing anything.
				return null;
			}

			// First attempt keeps the decoded size and compresses at JPEG quality 100 into memory
			// to measure it.
			bitmap2 = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight,
					true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// 逐步缩小尺寸，直到压缩后不超过150KB
			while (baos.toByteArray().length / 1024 > 150) {
				bitmap2 = null;
				bmpWidth = (int) (bmpWidth * 0.9);
				bmpHeight = (int) (bmpHeight * 0.9);
				bitmap2 = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight,
						true);
				baos.reset();
				bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				System.out.println(baos.toByteArray().length);
			}


			// Writes the size that passed the check to the output file.
			bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, out);
			bitmap = null;
			bitmap2 = null;
			try {
				baos.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	//上传数据到服务器
	public class submit extends AsyncTask<Void, Integer, Integer> {
		/**
		 * Shows the submitting progress dialog before the background upload starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprogress = new MyProgressbar(PublishActivity.this, "正在提交……");
			myprogress.showDialog();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			myprogress.dismiss();
			if(result==null){
				Toast.makeText(PublishActivity.this, "网络连接出错，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(PublishActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
			Intent i = getIntent();
			if(i!=null){
				int requestCode = i.getIntExtra("requestCode", 0);
				if(requestCode == 2){
					startActivity(new Intent(PublishActivity.this,RentRegsterActivity.class));
				}
			}
			finish();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Connection con = null;
			try {
				con = DButil.getConnection();
				upload(con);
			} catch (Exception e) {
				System.out.println(e);
				return null;
			} finally {
				// upload closes the same connection in its own finally; JDBC defines close on an
				// already closed connection as a no-op.
				if (con != null) {
					try {
						con.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			return 1;
		}

	}

	/**
	 * Inlines the scalar values into the call text, doubling single quotes in the string values,
	 * and binds the eight photo parameters first, then the colour as parameter 9.
	 */
	@SuppressLint("SdCardPath") 
	private void upload(Connection con) {
	
		try {
			System.out.println("提交开始");
			CallableStatement callstatement = con
					.prepareCall("{call UP_APP_ERCCarinfo_ADD (" + carBrandId
							+ "," + carMoney + "," + createUserId + ","
							+ carModelId + "," + carUseAge + "," + isAutoGear
							+ ",'" + carNumber.replace("'", "''") + "','"
							+ String.valueOf(userMoble).replace("'", "''") + "'"
							+ ",'暂空'," + displacement + ",'暂空',?,?,?,?,?,?,?,?,1,0,0,"+publich+",?)}");
			// Each slot binds its own stream when hasPhotoN is set, otherwise placeholderStream;
			// length comes from available() on that stream.
			if (hasPhoto1) {
				callstatement.setBinaryStream(1, photoStream1,
						photoStream1.available());
			}else{
				callstatement.setBinaryStream(1, placeholderStream,
						placeholderStream.available());
			}
			
			System.out.println("提交第一张图片");
			if (hasPhoto2) {
				callstatement.setBinaryStream(2, photoStream2,
						photoStream2.available());
			}else{
				callstatement.setBinaryStream(2, placeholderStream,
						placeholderStream.available());
			}
			System.out.println("提交第二张图片");
			if (hasPhoto3) {
				callstatement.setBinaryStream(3, photoStream3,
						photoStream3.available());
			}else{
				callstatement.setBinaryStream(3, placeholderStream,
						placeholderStream.available());
			}
			System.out.println("提交第三张图片");
			if (hasPhoto4) {
				callstatement.setBinaryStream(4, photoStream4,
						photoStream4.available());
			}else{
				callstatement.setBinaryStream(4, placeholderStream,
						placeholderStream.available());
			}
			System.out.println("提交第四张图片");
			if (hasPhoto5) {
				callstatement.setBinaryStream(5, photoStream5,
						photoStream5.available());
			}else{
				callstatement.setBinaryStream(5, placeholderStream,
						placeholderStream.available());
			}
			System.out.println("提交第五张图片");
			if (hasPhoto6) {
				callstatement.setBinaryStream(6, photoStream6,
						photoStream6.available());
			}else{
				callstatement.setBinaryStream(6, placeholderStream,
						placeholderStream.available());
			}
			System.out.println("提交第六张图片");
			if (hasPhoto7) {
				callstatement.setBinaryStream(7, photoStream7,
						photoStream7.available());
			}else{
				callstatement.setBinaryStream(7, placeholderStream,
						placeholderStream.available());
			}
			System.out.println("提交第七张图片");
			if (hasPhoto8) {
				callstatement.setBinaryStream(8, photoStream8,
						photoStream8.available());
			}else{
				callstatement.setBinaryStream(8, placeholderStream,
						placeholderStream.available());
			}
			System.out.println("提交第八张图片");
			callstatement.setString(9,colorType);
			System.out.println("colorType:"+colorType);
			

			// After the update succeeds, a toast and finish are posted to the UI thread;
			// submit.onPostExecute also shows its own message and finishes.
			callstatement.executeUpdate();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(PublishActivity.this, "您已上传成功！", Toast.LENGTH_LONG)
							.show();
					finish();
				}
			});
			System.out.println("提交结束");
		} catch (Exception e) {
			System.out.println("异常提示：" + e+"-->"+e.getMessage());
			throw new DAOException("PublishActivity.upload", e);
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {

				}
			}
		}

	}

	/**
	 * Publish checkbox sets publich to 1 or 0; other buttons are ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		
		
		switch (buttonView.getId()) {
		case R.id.publish_publish:
			if(isChecked){
				publich = 1;
			}else{
				publich = 0;
			}
			break;
		default:
			break;
		}
	}
}
