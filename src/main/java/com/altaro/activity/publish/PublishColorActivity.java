/*
 * Loads a list of car colours from the database in a background task. When a row is tapped, it
 * stores that row's name and value in the shared MsgApplication store and closes. The task fills
 * list on a worker thread and binds it on the UI thread, with DictName and DictValue mapped to the
 * row's two TextViews, which onItemClick then reads back.
 */
package com.altaro.activity.publish;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.dao.publish.FindAllCarsDAO;
import com.altaro.util.application.MsgApplication;
import com.altaro.util.db.DButil;
import com.altaro.util.progressber.MyProgressbar;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 颜色选择页       Activity
 * 
 */
public class PublishColorActivity extends ActivityBase implements AdapterView.OnItemClickListener, View.OnClickListener
{
	private ImageView back;
	
	private ListView listView;
	/**
	 * Connection held as a field so the finally block can close it after the query.
	 */
	private Connection con;
	
	/**
	 * Starts empty so that if findColor throws, onPostExecute still binds a non-null, empty list.
	 */
	private ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
	
	private SimpleAdapter adapter;
	
	private MyProgressbar progressbar;
	
	private MsgApplication msg;
	
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_color);
		
		back=(ImageView)this.findViewById(R.id.publish_color_back);
		
		listView=(ListView)this.findViewById(R.id.publish_color_list);
		
		msg=(MsgApplication) this.getApplicationContext();
		
		//监听
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		
		//加载颜色列表
		new getColor().execute();
		Log.d("sjz", "颜色选择");
	}
	//每项点击事件
  	public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
	{
		
		// Values are read from the row views, which the adapter filled from DictName and
		// DictValue.
		TextView name=(TextView) view.findViewById(R.id.publish_color_list_view_key);
		TextView value=(TextView) view.findViewById(R.id.publish_color_list_view_value);
		msg.putMsg("carColorName", name.getText().toString());
		msg.putMsg("carColorView", value.getText().toString());
		finish();
	}
	//点击事件
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.publish_color_back:
			
			finish();
			
									break;
									
		default:
				break;
		}
	}

	
  	//加载ListView并且数据库查询
  	private class getColor extends AsyncTask<Void, Integer, Integer> 
    {
	
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressbar=new MyProgressbar(PublishColorActivity.this,"正在加载......");
			progressbar.show();
		}
		
		
		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			
			// Binding happens here on the UI thread because list was replaced on the worker
			// thread.
			adapter=new SimpleAdapter(PublishColorActivity.this,
					list,
					R.layout.publish_color_list_view, 
					new String[]{"DictName","DictValue"}, 
					new int[]{R.id.publish_color_list_view_key,R.id.publish_color_list_view_value});
			listView.setAdapter(adapter);
			listView.invalidate();
			adapter.notifyDataSetChanged();
			progressbar.dismiss();
		}

		@Override
		protected Integer doInBackground(Void... params) 
		{

			try 
			{
				con=DButil.getConnection();
				FindAllCarsDAO dao=new FindAllCarsDAO();
				list=dao.findColor(con);
			} 
			catch (Exception e) 
			{
				// 查询失败时连接在finally中关闭
			}
			finally
			{
				if(con!=null)
				{
					try 
					{
						con.close();
					} 
					catch (SQLException e) 
					{
							
						e.printStackTrace();
					}
				}
			}
			
			
			// onPostExecute only forwards the result to super, so null is returned.
			return null;
		}
  }


  
  
}
