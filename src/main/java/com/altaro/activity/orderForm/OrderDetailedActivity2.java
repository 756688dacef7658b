/*
 * Shows one pre-rent order and lets the user change its expected pickup and return times, cancel
 * it, or pay a deposit or the full amount. onCreate reads the order id from the launching Intent
 * and starts getData, which loads one row into map and sets the screen state, including isDelete.
 * Clicks act only while isDelete is false. Payments go through AlipayMain, and their result comes
 * back on handler. Each database write runs through update, which reloads the order with getData
 * when it finishes so the screen shows the stored state.
 */
package com.altaro.activity.orderForm;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.demo.AlipayMain;
import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.dao.orderForm.OrderFromDAO;
import com.altaro.dialog.BirthDateDialogtimepic;
import com.altaro.util.db.DButil;
import com.altaro.util.progressber.MyProgressbar;

import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 查看预租订单详情页
 * 
 */
public class OrderDetailedActivity2 extends ActivityBase implements OnClickListener{
	private TextView getTime,returnTime,dinjin,quane,orderBack,text;
	private MyProgressbar progressbar;
	private Button dinjinPay,quanePay,submit;
	private View back;
	/**
	 * Set from the IsDelete column once data loads; while true, every click except back does
	 * nothing.
	 */
	private boolean isDelete=false;//是否已经过了订单有效时间
	/**
	 * Set when a payment is started and read later by handler when the result arrives, choosing
	 * status 2 with the full amount or status 1 with the deposit.
	 */
	private boolean isPayAll=false;//是否是全额支付
	/**
	 * Parameters are the new payment status, the amount recorded and the order id, filled in by
	 * handler after a successful payment.
	 */
	private String paySql="UPDATE ERCPreRentApply SET IsOLinePay = ? , OnLinePay = ? WHERE ApplyID = ?";//更新sql语句
	private String deleteSql="UPDATE ERCPreRentApply SET IsDelete = 1 WHERE ApplyID = ?";
	/**
	 * Both times are written as the text shown in the two time fields, in the yyyy-MM-dd HH:mm:ss
	 * form the picker callback builds.
	 */
	private String submitSql="UPDATE ERCPreRentApply SET ExpectLeaseTime = ?,ExpectReturnTime = ? WHERE ApplyID = ?";
	private AlipayMain ali;
	/**
	 * Amount sent with the last payment request; handler stores it as the paid deposit when
	 * isPayAll is false.
	 */
	private float money;//支付金额
	/**
	 * Column names mapped to values of the loaded order; replaced by getData, where an empty map
	 * marks a failed load.
	 */
	private HashMap<String, String> map=new HashMap<String, String>();//存放查询到的数据
	private String applyId;//订单号
	/**
	 * Overwritten by getTime with the text of the field being edited before that text is parsed.
	 */
	private static String curDte ="2014-01-01 00:00:00.0";//时间选择框的初始日期时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_list_detailed2);
		getTime=(TextView)findViewById(R.id.order_list_detailed2_gettime);
		returnTime=(TextView)findViewById(R.id.order_list_detailed2_returntime);
		dinjin=(TextView)findViewById(R.id.order_list_detailed2_dinjin);
		quane=(TextView)findViewById(R.id.order_list_detailed2_quane);
		orderBack=(TextView)findViewById(R.id.order_list_detailed2_orderback);
		text=(TextView)findViewById(R.id.order_list_detailed2_text);
		back=findViewById(R.id.order_list_detailed2_back);
		dinjinPay=(Button)findViewById(R.id.order_list_detailed2_dinjinpay);
		quanePay=(Button)findViewById(R.id.order_list_detailed2_quanepay);
		submit=(Button)findViewById(R.id.order_list_detailed2_ok);
		Intent i=getIntent();
		applyId=i.getStringExtra("applyId");//前一个界面传过来的订单号
		getTime.setOnClickListener(this);
		returnTime.setOnClickListener(this);
		orderBack.setOnClickListener(this);
		back.setOnClickListener(this);
		dinjinPay.setOnClickListener(this);
		quanePay.setOnClickListener(this);
		submit.setOnClickListener(this);
		// The order id must be read before this task starts, since its query uses applyId.
		new getData().execute();//执行开启线程获取数据
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.order_list_detailed2_back://返回
			finish();
			break;
		case R.id.order_list_detailed2_orderback://取消订单
			if(!isDelete){
				// Only an order whose IsOLinePay is "0" can be cancelled; after the delete the
				// reload sees IsDelete as 1 and sets isDelete.
				if("0".equals(map.get("IsOLinePay"))){
					new update(deleteSql, new Object[]{Integer.parseInt(map.get("ApplyID"))}).execute();//只能删除未支付订单
				}
			}
			
			break;
		case R.id.order_list_detailed2_gettime://预计取车时间
			if(!isDelete){
				getTime(1);
			}
			break;
		case R.id.order_list_detailed2_returntime://预计还车时间
			if(!isDelete){
				getTime(0);
			}			
			break;
		case R.id.order_list_detailed2_dinjinpay://支付定金
			if(!isDelete){
				if("0".equals(map.get("IsOLinePay"))){
					// The deposit is taken from the displayed text, which getData computed from
					// OnLinePay.
					money=Float.parseFloat(dinjin.getText().toString());
					ali=new AlipayMain(OrderDetailedActivity2.this, handler);
					ali.onAlipay(money, "优途出行，订金支付，手机："+map.get("Mobile")+"，订单号："+map.get("ApplyID"), "优途出行 定金支付 订单号:"+map.get("ApplyID"));
					isPayAll=false;//在线支付为定金
				}
			}
			break;
		case R.id.order_list_detailed2_quanepay://全额支付
			if(!isDelete){
				// With nothing paid the whole amount is charged; after a deposit only the
				// remainder is, e.g. full 500 minus deposit 100 charges 400.
				if("0".equals(map.get("IsOLinePay"))){//未支付定金
					money=Float.parseFloat(quane.getText().toString());
					ali=new AlipayMain(OrderDetailedActivity2.this, handler);
					ali.onAlipay(money, "优途出行，全额支付，手机："+map.get("Mobile")+"，订单号："+map.get("ApplyID"), "优途出行 全额支付 订单号:"+map.get("ApplyID"));
				}else if("1".equals(map.get("IsOLinePay"))){//已支付定金
					Double d=Double.parseDouble(dinjin.getText().toString());//支付过的定金
					Double q=Double.parseDouble(quane.getText().toString());//客户想要支付的全额
					money=(float) (q-d);//当前需要支付的金额
					AlipayMain ali=new AlipayMain(OrderDetailedActivity2.this, handler);
					ali.onAlipay(money, "优途出行，全额补差支付，手机："+map.get("Mobile")+"，订单号："+map.get("ApplyID"), "优途出行 全额补差支付 订单号:"+map.get("ApplyID"));
				}
				// Set once the request has been started; handler reads it only when a result
				// message arrives.
				isPayAll=true;//全额支付
			}
			break;
		case R.id.order_list_detailed2_ok://提交
			if(!isDelete){
				// Sends the two displayed time strings unchanged, together with the order id.
				new update(submitSql, new Object[]{getTime.getText().toString(),returnTime.getText().toString(),map.get("ApplyID")}).execute();
			}
			break;
		}
	}
	/**
	 * 弹出时间选择框，选择预计取车或还车时间
	 * i=1为预计租车时间，i=0为预计还车时间
	 * */
	public void getTime(final int i){
		DisplayMetrics dm = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		if(i==1){
			curDte=getTime.getText().toString();//截取字符串得到初始值
		}else{
			curDte=returnTime.getText().toString();//截取字符串得到初始值
		}
		final int[] date,time;
		date=new int[3];
		time=new int[3];
		// The field text is cut by fixed positions, e.g. "2014-05-06 09:30:00" gives date {2014,
		// 5, 6} and time {9, 30, 0}; shorter or differently laid out text makes parsing throw.
		date[0]=Integer.parseInt(curDte.substring(0, 4));
		date[1]=Integer.parseInt(curDte.substring(5, 7));
		date[2]=Integer.parseInt(curDte.substring(8, 10));
		time[0]=Integer.parseInt(curDte.substring(11, 13));
		time[1]=Integer.parseInt(curDte.substring(14, 16));
		time[2]=0;//增加精确到秒的参数
		BirthDateDialogtimepic timeDialog = new BirthDateDialogtimepic(OrderDetailedActivity2.this, new BirthDateDialogtimepic.PriorityListener() {				
			public void refreshPriorityUI(String year, String month, String day, String hours, String mins) {
				// The picker hands back the parts as strings, which are joined with the seconds
				// fixed at 00.
				String timenew = year+"-"+month+"-"+day+" "+hours+":"+mins+":"+"00";
				if(i==1){
					getTime.setText(timenew);
				}else{
					returnTime.setText(timenew);
				}
				try {//如果取车时间晚于还车时间，将还车时间更改为取车时间
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date d1=sdf.parse(getTime.getText().toString());
					long l1=d1.getTime();
					Date d2=sdf.parse(returnTime.getText().toString());
					long l2=d2.getTime();
					// E.g. pickup 10:00 and return 09:00 on the same day sets return to 10:00; a
					// parse failure only logs and leaves both fields as set.
					if(l1>l2){
						returnTime.setText(getTime.getText());
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, date[0], date[1], date[2], time[0], time[1], time[2], width, height, "选择时间");
		
		// Centers the dialog and applies the dialogstyle animation before it is shown.
		Window window = timeDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogstyle);
		timeDialog.setCancelable(true);
		timeDialog.show();
	}
	/**
	 * Receives payment results from AlipayMain. The status is the text between the first '{' and
	 * the first '}' of msg.obj, e.g. "x{9000}y" gives "9000"; only messages with what equal to 1
	 * are handled.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			String res=(String)msg.obj;		
			int a=res.indexOf("{");
			int b=res.indexOf("}");
			String stat=res.substring(a+1, b);
			switch(msg.what){
			case 1:
				// Only this status writes to the database, recording full payment as status 2 with
				// the full amount, or a deposit as status 1 with money; the other statuses only
				// show a message.
				if(stat.equals("9000")){
					Toast.makeText(OrderDetailedActivity2.this, "支付成功，正在更新订单，请勿离开", Toast.LENGTH_SHORT).show();
					if(isPayAll){
						new update(paySql, new Object[]{2,Float.parseFloat(quane.getText().toString()),Integer.parseInt(map.get("ApplyID"))}).execute();
					}else{
						new update(paySql, new Object[]{1,OrderDetailedActivity2.this.money,Integer.parseInt(map.get("ApplyID"))}).execute();
					}
				}else if(stat.equals("8000")){
					Toast.makeText(OrderDetailedActivity2.this, "正在处理，请等待", Toast.LENGTH_SHORT).show();
				}else if(stat.equals("4000")){
					Toast.makeText(OrderDetailedActivity2.this, "订单支付失败，请重试", Toast.LENGTH_SHORT).show();
				}else if(stat.equals("6001")){
					Toast.makeText(OrderDetailedActivity2.this, "您已中途取消支付", Toast.LENGTH_SHORT).show();
				}else if(stat.equals("6002")){
					Toast.makeText(OrderDetailedActivity2.this, "网络连接出错，请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/**
	 * 开启线程获取数据 */
	private class getData extends AsyncTask<Void,Integer,Integer>{
		/**
		 * Opened for each run and closed in finally whether or not the query succeeded.
		 */
		Connection connection=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar=new MyProgressbar(OrderDetailedActivity2.this, "正在刷新...");
			progressbar.show();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(map==null||map.isEmpty()){//加载失败
				Toast.makeText(OrderDetailedActivity2.this, "网络连接出错，请检查网络", Toast.LENGTH_SHORT).show();
				progressbar.dismiss();
				return;
			}
			// Deleted orders get greyed buttons and the expired text; otherwise the payment status
			// picks the layout.
			if(map.get("IsDelete").equals("1")){	
				isDelete=true;
				orderBack.setTextColor(Color.parseColor("#888888"));
				dinjinPay.setBackgroundResource(R.drawable.scan_ok_1_unclock);
				quanePay.setBackgroundResource(R.drawable.scan_ok_1_unclock);
				submit.setBackgroundResource(R.drawable.scan_ok_1_unclock);
				getTime.setText(map.get("ExpectLeaseTime"));
				returnTime.setText(map.get("ExpectReturnTime"));
				text.setText("订单已失效");
			}else{
				getTime.setText(map.get("ExpectLeaseTime"));
				returnTime.setText(map.get("ExpectReturnTime"));
				if(map.get("IsOLinePay").equals("2")){//已全额支付订单	
					float m=Float.parseFloat(map.get("OnLinePay"));//租车费用
					// For a fully paid order OnLinePay holds the full amount and the deposit shown
					// is 20% of it, e.g. 500 shows 100.0.
					dinjin.setText(m*0.2f+"");
					quane.setText(map.get("OnLinePay"));
					dinjinPay.setBackgroundResource(R.drawable.scan_ok_1_unclock);
					quanePay.setBackgroundResource(R.drawable.scan_ok_1_unclock);
					text.setText("全额已支付");
					orderBack.setTextColor(Color.parseColor("#888888"));				
				}else if(map.get("IsOLinePay").equals("1")){//已支付定金订单
					orderBack.setTextColor(Color.parseColor("#888888"));
					text.setText("订金已支付");
					dinjinPay.setBackgroundResource(R.drawable.scan_ok_1_unclock);
					float m=Float.parseFloat(map.get("OnLinePay"));//客户支付的定金
					// Here and in the unpaid branch OnLinePay holds the deposit, and the full
					// amount is deposit divided by 0.2, e.g. 100 gives 500.0.
					quane.setText(m/0.2f+"");//全额费用
					dinjin.setText(map.get("OnLinePay"));//定金费用
				}else{//初始状态
					text.setText("未支付");
					float m=Float.parseFloat(map.get("OnLinePay"));
					quane.setText(m/0.2f+"");//全额费用
					dinjin.setText(map.get("OnLinePay"));//定金费用
				}
			}
			progressbar.dismiss();
		}
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				connection=DButil.getConnection();//获取链接
				OrderFromDAO dao=new OrderFromDAO();
				map=dao.findByApplyId(connection,applyId);//得到查询到的数据
				
			} catch (Exception e) {
				System.out.println("OrderDetailedActivity:"+e);
				// On any exception map becomes an empty map, which onPostExecute reports as a
				// network error.
				map=new HashMap<String, String>();
			} finally {
				try {
					if(connection!=null) connection.close();
				} catch (Exception e) {
				}
			}
			// The result value is not used; onPostExecute judges success from map alone.
			return null;
		}
	}
	/**
	 * 开启线程更新数据 */
	private class update extends AsyncTask<Void,Integer,Integer>{
		/**
		 * Statement and its positional values; onPostExecute compares sql with paySql by string
		 * equality to choose the success message.
		 */
		String sql="";
		Connection connection = null;
		Object[] data;
		public update(String s,Object[] d){
			sql=s;
			data=d;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar=new MyProgressbar(OrderDetailedActivity2.this, "正在加载...");
			progressbar.show();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressbar.dismiss();
			// Null means the DAO returned false or an exception was caught.
			if(result==null){//更新失败
				Toast.makeText(OrderDetailedActivity2.this, "网络连接出错，请检查网络", Toast.LENGTH_SHORT).show();
			}else if(sql.equals(paySql)){
				Toast.makeText(OrderDetailedActivity2.this, "支付成功，订单已更新，请查看确认", Toast.LENGTH_SHORT).show();
			}
			// The order is reloaded after success and failure alike.
			new getData().execute();
		}
		@Override
		protected Integer doInBackground(Void ... params) {
			try {
				connection=DButil.getConnection();
				OrderFromDAO dao=new OrderFromDAO();
				// Returns 1 only when the DAO reports the update succeeded.
				if(dao.update(connection,sql,data)){
					return 1;
				}
			} catch (Exception e) {
				System.out.println("OrderDetailedActivity:"+e);
			} finally {
				try {
					if(connection!=null) connection.close();
				} catch (Exception e) {
				}
			}
			return null;
		}
	}
}
