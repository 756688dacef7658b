/*
 * Lists the current user's orders and opens the matching detail screen for a tapped row. getMobile
 * reads the phone number and ERCCode from the shared application object in onCreate. Each onResume
 * and each refresh click then runs getOrder, which queries orders for those two values and rebinds
 * the list. A row tap is routed by the order type text in the row and by whether the user is a
 * personal account.
 */
package com.altaro.activity.orderForm;

import android.content.Intent;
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
import com.altaro.activity.user.UserActivity;
import com.altaro.dao.orderForm.OrderFromDAO;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.entity.UAMemberInfo;
import com.altaro.util.application.MsgApplication;
import com.altaro.util.db.DButil;
import com.altaro.util.progressber.MyProgressbar;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *查看预租，派车订单
 *
 */
public class OrderFromActivity extends ActivityBase implements OnClickListener,OnItemClickListener{
	/**
	 * Reused by every getOrder run and closed in its finally block.
	 */
	private Connection con;
	private ListView listView;
	private SimpleAdapter adapter;
	private TextView noData;
	private ImageView back;
	private View refresh;
	private String mobile,ercCode="";
	private MyProgressbar progressbar;
	private MsgApplication msg;
	/**
	 * Static, so the loaded rows are shared by all instances of this screen and replaced whole on
	 * each load.
	 */
	private static ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_from);
		back=(ImageView)findViewById(R.id.order_from_back);
		listView=(ListView)findViewById(R.id.order_reported_accident_listview);
		noData=(TextView)findViewById(R.id.order_from_nodata);
		refresh=findViewById(R.id.order_from_refresh);
		msg=(MsgApplication)getApplicationContext();
		// Must run after msg is set, since it reads the user from it.
		getMobile();
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refresh.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.order_from_back:
			back.setImageResource(R.drawable.title_back_2);
			finish();
			break;
		case R.id.order_from_refresh:
			new getOrder().execute();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView applyid=(TextView)view.findViewById(R.id.order_list_view_applyid);
		TextView ty=(TextView)view.findViewById(R.id.order_list_view_isdelete);
		
		String orderId=applyid.getText().toString();
		String typ=ty.getText().toString();
		// Null when no login state is stored in the application object.
		Boolean isperson=(Boolean)msg.getMsg("isPerson");
		if(typ.equals("预租订单")){
			if(isperson==null){//如果用户没登陆，跳转到登陆界面			
				Intent intent=new Intent(OrderFromActivity.this,UserActivity.class);
				startActivity(intent);
			}else if(isperson){//个人用户，跳转到预租订单详情界面
				Intent intent=new Intent(OrderFromActivity.this,OrderDetailedActivity2.class);
				intent.putExtra("applyId", orderId);
				startActivity(intent);
			}else if(!isperson){//非个人用户，跳转到预租订单详情界面
				Intent intent=new Intent(OrderFromActivity.this,OrderDetailedActivity.class);
				intent.putExtra("applyId", orderId);
				startActivity(intent);
			}
		}else{//跳转到派车订单界面
			// An empty id falls back to "0" so Integer.parseInt does not throw; the detail screen
			// receives the id as an int extra.
			if(orderId==null||orderId.equals("")){
				orderId="0";
			}
			Intent intent=new Intent(OrderFromActivity.this,OrderDetailed3Activity.class);
			intent.putExtra("applyId", Integer.parseInt(orderId));
			startActivity(intent);
		}
	}
	/**
	 * 从全局应用中得到当前用户手机号和ERCCode
	 */
	private void getMobile(){
		// Personal users query with ERCCode "0"; other users use the ERCCode from their
		// UAERCUserInfo.
		boolean isPerson=(Boolean)msg.getMsg("isPerson");
		if(isPerson){
			UAMemberInfo member=(UAMemberInfo)msg.getMsg("userInfo");
			mobile=member.getMobile();
			ercCode="0";//个人用户
		}else{
			UAERCUserInfo erc=(UAERCUserInfo)msg.getMsg("userInfo");
			mobile=erc.getMobile();
			ercCode=erc.getErcCode();
		}
	}
	/**
	 * Keys are matched to viewName by position, so both arrays need the same length and order (8
	 * each).
	 */
	private String[] dataName = new String[]{
			"ApplyTime","IsOLinePay","OnLinePay","ExpectLeaseTime","ExpectReturnTime","ForwardAddress","ApplyID","IsDelete"
	};
	private int[] viewName = new int[]{
			R.id.order_list_view_applytime,R.id.order_list_view_isolinepay,R.id.order_list_view_onlinepay,
			R.id.order_list_view_expectleasetime,R.id.order_list_view_expectreturntime,R.id.order_list_view_forwardaddress,
			R.id.order_list_view_applyid,R.id.order_list_view_isdelete
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes back to the front, so changes made on a detail screen
		// show up.
		new getOrder().execute();	
	}
	/**
	 * 后台开启线程获取订单数据并显示在界面上
	 */
	private class getOrder extends AsyncTask<Void, Integer, Integer>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar=new MyProgressbar(OrderFromActivity.this, "正在加载......");
			progressbar.show();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only a caught exception returns non-null (1), and the list is then empty.
			if(result!=null){//加载失败
				noData.setText("网络连接出错，请检查网络");
			}else if(list==null||list.size()==0||list.isEmpty()){
				noData.setText("您还没有订单哦!");
			}else{
				noData.setText("");
			}
			// A new adapter is built on every load because list is replaced by a new object each
			// time.
			adapter=new SimpleAdapter(OrderFromActivity.this, list, R.layout.order_list_view, dataName, viewName);
			listView.setAdapter(adapter);
			listView.invalidate();
			adapter.notifyDataSetChanged();
			progressbar.dismiss();
		}
		@Override
		protected Integer doInBackground(Void ... params) {
			try {
				con=DButil.getConnection();//获取链接
				OrderFromDAO dao=new OrderFromDAO();
				list=dao.findAll(con, mobile,ercCode);//得到查询到的数据
				
			} catch (Exception e) {
				e.printStackTrace();
				list=new ArrayList<HashMap<String, String>>();
				return 1;
			} finally {
				try {
					if(con!=null) con.close();
				} catch (Exception e) {
				}
			}
			
			return null;
		}
	}
	
}
