/*
 * Shows a merchant's rental cars on a Baidu map. At startup the merchant profile is read from the
 * application and a background task loads every car row for the merchant's code. The merchant's
 * coordinates are then reverse-geocoded, so that onGetReverseGeoCodeResult can draw a home marker
 * plus one marker per car. The search box runs a second task that finds one car of that merchant
 * and reverse-geocodes its position. Both tasks fill the shared locationcarinfos list, and
 * ErcOrCar tells the geocoder callback which layout to draw.
 */
package com.altaro.activity.location;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.entity.LocationCarInfo;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.util.application.MsgApplication;
import com.altaro.util.db.DButil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends ActivityBase implements View.OnClickListener, OnGetGeoCoderResultListener, BaiduMap.OnMarkerClickListener{
	private ImageView back;
	private TextView search_tv;
	private EditText search_et;
	private Button search_btn;
	private String searchStr;//查找内容
	private String address;//商家自己的地址
	/**
	 * Rows from whichever task ran last; car markers are titled "locationcarinfo"+i, and
	 * onMarkerClick uses that index to read row i of this list.
	 */
	private List<LocationCarInfo> locationcarinfos;
	/**
	 * Stays null until the first merchant load finishes; tapping the list link before then only
	 * shows a wait message.
	 */
	private Intent intent;
	/**
	 * Merchant profile from the application's "userInfo" entry: its code scopes both queries, and
	 * its LatLng centres the map and places the home marker.
	 */
	private UAERCUserInfo erc;
	/**
	 * Set just before each reverseGeoCode call, because the callback receives only the geocode
	 * result and must learn here which search started it.
	 */
	private int ErcOrCar=0;//0查找商家，1查找单台车
	MapView mMapView = null;
	GeoCoder mSearch = null; // 搜索模块
	BaiduMap mBaiduMap = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised with the application context before setContentView inflates
		// the layout that holds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to run before this call, because Android rejects window
		// features once content has been set.
		setContentView(R.layout.location_activity);
		init();
	}

	private void init() {
		search_tv = (TextView) findViewById(R.id.location_search_tv);
		back = (ImageView) findViewById(R.id.location_back);
		search_btn = (Button) findViewById(R.id.location_search_btn);
		search_et = (EditText) findViewById(R.id.location_search_et);
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// The activity is its own geocoder listener, so every reverse lookup made by either task
		// ends in onGetReverseGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap.setOnMarkerClickListener(this);
		search_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		search_tv.setOnClickListener(this);
		//返回全局里面的商家信息
		
		erc = (UAERCUserInfo) ((MsgApplication)this.getApplication()).getMsg("userInfo");
		// The profile must already be stored in the application; the map is centred on the
		// merchant before any marker exists.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(erc.getLatlng()));
		// The full car load for the merchant's code starts as soon as the screen is built.
		new LocationCarGPSAsyncTask().execute(erc.getErcCode());
	}
	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.location_search_btn){
			searchStr = search_et.getText().toString().trim();
			// Trimmed input, so a query of only spaces shows the prompt instead of running a
			// database search.
			if(searchStr.equals("")){
				Toast.makeText(this, "请输入商家编号或者车辆编号", Toast.LENGTH_SHORT).show();
			}else{
				new LocationOneCarGPSAsyncTask().execute(searchStr);
			}
		}else if(v.getId()==R.id.location_back){
			finish();
		}else if(v.getId()==R.id.location_search_tv){
			// The list screen takes its data from this intent, which the merchant task creates
			// when it finishes.
			if(intent==null){
				Toast.makeText(this, "请稍等，正在后台获取数据", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(intent);
			}	
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁地图
		mMapView.onDestroy();
		// 释放地理编码检索实例
		mSearch.destroy();
		// The map and geocoder are released first, then the shared rows are dropped.
		if(locationcarinfos!=null&&locationcarinfos.size()!=0){
			
			locationcarinfos.removeAll(locationcarinfos);
			locationcarinfos=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A forward geocode result only produces a toast on failure; nothing is drawn from it.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(LocationActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
			.show();
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Clearing first removes the markers of the previous search, so each result redraws the
		// home marker and the cars from scratch.
		mBaiduMap.clear();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(LocationActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			
			// Merchant mode: the geocoder supplies only the merchant's address and position, while
			// each car marker uses the latitude and longitude stored in its own row.
			if(ErcOrCar==0){
				// Kept for the home marker's info window; in single-car mode it keeps the value
				// from the last merchant-mode result.
				address=result.getAddress();
				mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).title("自己")
						.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_location_home)));
				if(locationcarinfos!=null&&locationcarinfos.size()!=0){
					
					for(int i=0;i<locationcarinfos.size();i++){
						// An IsAutoGear value of 0 picks the automatic icon and any other value
						// the manual one; the title index ties the marker to row i.
						if(locationcarinfos.get(i).getIsAutoGear()==0){
							//自动档
							mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(locationcarinfos.get(i).getLat(), locationcarinfos.get(i).getLng())).title("locationcarinfo"+i)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icar_isauto)));
						}else{
							//手动档
							mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(locationcarinfos.get(i).getLat(), locationcarinfos.get(i).getLng())).title("locationcarinfo"+i)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icar_noauto)));
						}
					}
				}else{
					Toast.makeText(LocationActivity.this, "找不到车辆的信息", Toast.LENGTH_SHORT).show();
				}
			}else{
				//找一台车
				mBaiduMap.addOverlay(new MarkerOptions().position(erc.getLatlng()).title("自己")
						.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_location_home)));
				// Single-car mode: the home marker goes at the profile's LatLng and the car marker
				// at the geocoded point; the task geocodes only after adding its row, so index 0
				// is that car.
				if(locationcarinfos.get(0).getIsAutoGear()==0){
				//自动档
				mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).title("locationcarinfo"+0)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icar_isauto)));
				}else{
					//手动档
					mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).title("locationcarinfo"+0)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icar_noauto)));
				}
			}
		    // Recentres on the geocoded point, which is the merchant in mode 0 and the found car
		    // in mode 1, then shows its address.
		    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			String strInfo = result.getAddress();
			Toast.makeText(LocationActivity.this, strInfo, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads every car of the merchant code passed as params[0], together with the model name and
	 * the GPS position, then starts the merchant geocode that draws them.
	 */
	private class LocationCarGPSAsyncTask extends AsyncTask<String, Void, Void>{
		private boolean failed;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both tasks reuse the same list, so a new search discards the previous rows. The list
			// intent holds a copy taken when the merchant's cars have loaded.
			if(locationcarinfos!=null){
				locationcarinfos.removeAll(locationcarinfos);
			}else{
				locationcarinfos = new ArrayList<LocationCarInfo>();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			// Runs off the UI thread and opens a direct database connection; a failure leaves the
			// list empty and is told to the user when the task ends.
			Connection conn = DButil.getConnection();
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				// Inner joins leave out any car lacking a model, device or GPS row; columns 1 to 9
				// feed the LocationCarInfo constructor in order, with column 6 used as latitude
				// and column 7 as longitude.
				ps = conn.prepareStatement("SELECT a.CarNumber,a.CarLicense,a.dleaseprice,b.Model,c.CarEquipment,d.Dimension,d.Longitude,a.IsAutoGear,a.logo "
						+ "FROM FJERCCoreDB.dbo.ERCCarInfo a  INNER JOIN FJERCCoreDB.dbo.ERCCarModel b ON a.CarModel= b.ID  "
						+ "INNER JOIN SGGPS.dbo.CGDSI c on a.carnumber=c.CarCode INNER JOIN SGGPS.dbo.CarGpsForAPP d ON c.CarEquipment=d.CarEquipment "
						+ "WHERE a.ERCCode=?");
				// Bound as a parameter, so the code is sent as a value and never spliced into the
				// SQL text.
				ps.setString(1, params[0]);
				
				rs = ps.executeQuery();
				while(rs.next()){
					locationcarinfos.add(new LocationCarInfo(rs.getString(1), rs.getString(2), rs.getDouble(3), rs.getString(4), rs.getString(5), rs.getDouble(6), rs.getDouble(7), rs.getInt(8),rs.getBytes(9)));
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed=true;
			}finally{
				// Closes the result set, the statement and then the connection, in reverse order
				// of opening, whether or not the query failed.
				try {
					if (rs != null) {
						rs.close();
					}
					if (ps != null) {
						ps.close();
					}
					if (conn != null) {
						conn.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Even after a failure the merchant is still geocoded, so the map shows the home
			// marker and the toast for no cars.
			if(failed){
				Toast.makeText(LocationActivity.this, "网络连接出错，请检查网络", Toast.LENGTH_SHORT).show();
			}
			try{
					if(intent==null){
						intent = new Intent(LocationActivity.this,LocationCarListActivity.class);
						// Only the first completion builds the intent; the extra is an ArrayList,
						// which putExtra accepts as a Serializable.
						intent.putExtra("locationcarinfos", new ArrayList<LocationCarInfo>(locationcarinfos));
					}
				//根据商家的经纬度获取商家的地址
					ErcOrCar=0;
					// ErcOrCar is reset before the request so that the callback draws the full
					// merchant layout.
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(erc.getLatlng()));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private class LocationOneCarGPSAsyncTask extends AsyncTask<String, Void, Void>{
		/**
		 * Stays null unless a row matched; onPostExecute uses it to choose between geocoding and a
		 * message.
		 */
		private LatLng carLatLng;
		private boolean failed;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(locationcarinfos!=null){
				locationcarinfos.removeAll(locationcarinfos);
			}else{
				locationcarinfos = new ArrayList<LocationCarInfo>();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			Connection conn = DButil.getConnection();
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				// Matches an exact car number or the first eight characters of the licence, and
				// keeps only cars whose number starts with the merchant's nine-character code, so
				// other merchants' cars are never found.
				ps = conn.prepareStatement("SELECT a.CarNumber,a.CarLicense,a.dleaseprice,b.Model,c.CarEquipment,d.Dimension,d.Longitude,a.IsAutoGear,a.logo "
						+ "FROM FJERCCoreDB.dbo.ERCCarInfo a  INNER JOIN FJERCCoreDB.dbo.ERCCarModel b ON a.CarModel= b.ID  "
						+ "INNER JOIN SGGPS.dbo.CGDSI c on a.carnumber=c.CarCode INNER JOIN SGGPS.dbo.CarGpsForAPP d ON c.CarEquipment=d.CarEquipment "
						+ "WHERE (a.CarNumber=? or left(a.CarLicense,8)=?) and left(a.CarNumber,9)=? ");
				ps.setString(1, params[0]);
				ps.setString(2, params[0]);
				ps.setString(3, erc.getErcCode());
				rs = ps.executeQuery();
				// Only the first matching row is used, even if the licence prefix matches several
				// cars.
				if(rs.next()){
					locationcarinfos.add(new LocationCarInfo(rs.getString(1), rs.getString(2), rs.getDouble(3), rs.getString(4), rs.getString(5), rs.getDouble(6), rs.getDouble(7), rs.getInt(8),rs.getBytes(9)));
					// Built from the same columns 6 and 7 as the row, so the geocoded point equals
					// the row's stored position.
					carLatLng = new LatLng(rs.getDouble(6),rs.getDouble(7));
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed=true;
			}finally{
				try {
					if (rs != null) {
						rs.close();
					}
					if (ps != null) {
						ps.close();
					}
					if (conn != null) {
						conn.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				if(carLatLng!=null){//找到了车辆的经纬度，加载图标
					ErcOrCar=1;
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(carLatLng));
				}else{
					// The failed flag separates a database error from a search that simply matched
					// nothing.
					Toast.makeText(LocationActivity.this, failed?"网络连接出错，请检查网络":"没有找到该车辆的信息", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A Button is used only as a styled view that fromView turns into the bitmap of the info
		// window.
		Button button = new Button(LocationActivity.this);
		button.setBackgroundResource(R.drawable.popup);
		button.setGravity(Gravity.LEFT);
		
		if(marker.getTitle().equals("自己")){
			button.setText("商家编码:"+erc.getErcCode()+"\n地        址:"+address);
			button.setOnClickListener(LocationActivity.this);
		}else if(marker.getTitle().contains("locationcarinfo")){
			// Exact title comparison, so the marker "locationcarinfo1" matches row 1 and not row
			// 10, whose title only starts with the same text.
			for(int i=0;i<locationcarinfos.size();i++){
				if(marker.getTitle().equals("locationcarinfo"+i)){
					button.setText("车辆编码:"+locationcarinfos.get(i).getCarcode()+"\n车辆牌号:"+locationcarinfos.get(i).getCarlicense()+
							"\n车辆价格:"+locationcarinfos.get(i).getCost()+"\n车辆型号:"+locationcarinfos.get(i).getModel()+"\n设  备  号:"+locationcarinfos.get(i).getEquipment());
				}
			}
		}
		// The offset of -100 lifts the window above the marker icon; tapping the window hides it
		// again.
		InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), marker.getPosition(), -100, 				
				new InfoWindow.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick() {
					mBaiduMap.hideInfoWindow();
				}
		});
		mBaiduMap.showInfoWindow(mInfoWindow);
		// Returning true marks the tap as handled by this listener.
		return true;
	} 
}
