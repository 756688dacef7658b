/*
 * Lets the user pick a car brand and then one of its models from a database-backed list, and
 * stores the picks in the shared MsgApplication message store. The activity has two modes, tracked
 * by isModel and pid. Brand mode lists the rows findBrandsByPid returns for pid, which starts at
 * -1. Tapping a row switches to model mode, with pid set to that row's id. Both AsyncTasks replace
 * listData on a worker thread and rebuild the adapter on the UI thread, and the row layout's id
 * and name TextViews they fill are what onItemClick reads back.
 */
package com.altaro.activity.publish;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
 * 选择爱车品牌页面  Activity
 * 
 */
public class PublishCarBrandActivity extends ActivityBase implements View.OnClickListener,AdapterView.OnItemClickListener
{
	/**
	 * Rows keyed by "id", "pid" and "name". onCreate reassigns it from the message store and each
	 * task reassigns it in doInBackground; if a query throws, the previous rows stay and are bound
	 * again.
	 */
	private ArrayList<HashMap<String, Object>> listData;
    private ImageView back;
    private Button findCarButton;
    private EditText findCarText;
    private ListView listView;
    private MyProgressbar myprogress;
    private MsgApplication msg=null;
    
    private SimpleAdapter adapter = null;
    
    /**
     * False while brands are listed and true once a brand is tapped; it decides which query the
     * search button runs and what a row tap records.
     */
    private boolean isModel = false;
    /**
     * Parent id passed to the queries: -1 in brand mode, the tapped brand's id in model mode.
     */
    private int pid = -1;
    /**
     * Brand name kept from the first tap so the second tap can store both names; for example,
     * brand "A" then model "B" gives carModelName "A B".
     */
    private String carName = "";
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.publish_car_brand_list);
  
        back=(ImageView) findViewById(R.id.publish_car_brand_list_back);
        findCarButton=(Button) findViewById(R.id.publish_car_brand_list_submit);
        listView=(ListView)findViewById(R.id.publish_car_brand_list_listview);
        
        msg=(MsgApplication)getApplicationContext();
        //输入框
        findCarText=(EditText)findViewById(R.id.publish_car_brand_list_editview);
        back.setOnClickListener(this);
        findCarButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        try
		{
			//还原数据重新加载Adapter
			listData=(ArrayList) msg.getMsg("carBrands");
			// A cached, non-empty carBrands list is bound directly with no database round trip; a
			// missing or empty one triggers a fresh load with pid -1.
			if(listData!=null&&listData.size()!=0)
			{
				
				adapter=new SimpleAdapter(PublishCarBrandActivity.this,
						listData,
						R.layout.publish_car_brand_listview, 
						new String[]{"id","pid","name"}, 
						new int[]{R.id.publish_car_brand_listview_id,R.id.publish_car_brand_listview_pid,
					R.id.publish_car_brand_listview_text});
				listView.setAdapter(adapter);
			}
			else
			{
				new getList2().execute();
			}
			
		} 
		catch (Exception e) 
		{
			System.out.println(e);
		}
    }
    	//点击事件
    	public void onClick(View v)
    	{
    		switch(v.getId())
    		{
    		case R.id.publish_car_brand_list_back:
    			// In model mode, back returns to the brand list instead of closing, and resets pid
    			// so getList2 reloads the top level.
    			if(isModel)
    			{
    				isModel=false;
    				pid=-1;
    				new getList2().execute();
    			}
    			else
    			{
    				finish();	
    			}
    			
    	    					break;
    		case R.id.publish_car_brand_list_submit:
    					// An empty search box does nothing, so the current list stays on screen.
    					if(!"".equals(findCarText.getText().toString()))
    					{
    						new getList().execute();
    					}
    				
    								break;
    		default:break;
    		}
    	}
    		//每项点击事件
    	public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
    	{
    		// The id and name come from the row's TextViews, which the adapter filled from the
    		// "id" and "name" keys, so parseInt depends on the id column rendering as digits.
    		TextView tid = (TextView)view.findViewById(R.id.publish_car_brand_listview_id);  
    		TextView tt = (TextView)view.findViewById(R.id.publish_car_brand_listview_text);  
    		// On the second tap, the model name is appended, both model values are handed back and
    		// the screen closes.
    		if(isModel)
    		{
    			carName =carName+" "+tt.getText().toString(); 
    			msg.putMsg("carModelId", Integer.parseInt(tid.getText().toString()));
        		msg.putMsg("carModelName", carName);
        		finish();
    		}
    		else{
    		// On the first tap, the brand is remembered and its models are loaded with the brand
    		// id as the parent.
    		isModel = true;
    		msg.putMsg("carBrandId", Integer.parseInt(tid.getText().toString()));
    		carName = tt.getText().toString();
    		pid = Integer.parseInt(tid.getText().toString());
    		new getList2().execute();
    	}
    	}
    	//查询数据库在ListView中显示
    	public  class getList extends AsyncTask<Void, Void, Void>
    	{
    		
    		@Override
    		protected void onPreExecute() 
    		{
    			myprogress=new MyProgressbar(PublishCarBrandActivity.this, "正在加载……");
    			myprogress.showDialog();
    			
    		}
    		@Override
    		protected Void doInBackground(Void... arg0) 
    		{
    			Connection con = null;
    			try
    			{	
    				con=DButil.getConnection();
    				FindAllCarsDAO dao=new FindAllCarsDAO();
    				// In model mode the name search is limited to children of the chosen brand;
    				// otherwise it searches brands by name alone.
    				if(isModel)
    					listData=dao.findBrandsByName(con,pid,findCarText.getText().toString());	
    				else
    					listData=dao.findBrandsByName(con,findCarText.getText().toString());
    			}
    			
    			catch(Exception e)
    			{
    				System.out.println(e);
    			}
    			finally
    			{
    				//关闭数据库
    				try 
    				{
						// The connection is closed whether the query succeeded or threw.
						if(con!=null)
							con.close();
					} 
    				catch (SQLException e) 
					{
						e.printStackTrace();
					}
    			}
    			return null;
    		}
    		
    		protected void onPostExecute(Void result)
    		{
    			// The adapter is rebuilt rather than refreshed because listData now refers to a
    			// different list object.
    			adapter=new SimpleAdapter(PublishCarBrandActivity.this,
    					listData,
    					R.layout.publish_car_brand_listview, 
    					new String[]{"id","pid","name"}, 
    					new int[]{R.id.publish_car_brand_listview_id,R.id.publish_car_brand_listview_pid,
    				R.id.publish_car_brand_listview_text});
    			listView.setAdapter(adapter);
    			adapter.notifyDataSetChanged();
    			listView.invalidate();
    			myprogress.dismiss();
    		}
    	}
    	public  class getList2 extends AsyncTask<Void, Void, Void>
    	{
    		
    		@Override
    		protected void onPreExecute() 
    		{
    			myprogress=new MyProgressbar(PublishCarBrandActivity.this, "正在加载……");
    			myprogress.showDialog();
    			
    		}
    		@Override
    		protected Void doInBackground(Void... arg0) 
    		{
    			Connection con = null;
    			try
    			{	
    				con=DButil.getConnection();
    				FindAllCarsDAO dao=new FindAllCarsDAO();
    				// Lists the children of pid, which is the top level at -1 or the chosen
    				// brand's models.
    				listData=dao.findBrandsByPid(con, pid);
    			}
    			
    			catch(Exception e)
    			{
    				System.out.println(e);
    			}
    			finally
    			{
    				//关闭数据库
    				try 
    				{
						if(con!=null)
							con.close();
					} 
    				catch (SQLException e) 
					{
						e.printStackTrace();
					}
    			}
    			return null;
    		}
    		
    		protected void onPostExecute(Void result)
    		{
    			
		 		adapter=new SimpleAdapter(PublishCarBrandActivity.this,
		 				listData,
		 				R.layout.publish_car_brand_listview, 
		 				new String[]{"id","pid","name"}, 
		 				new int[]{R.id.publish_car_brand_listview_id,R.id.publish_car_brand_listview_pid,
		 			R.id.publish_car_brand_listview_text});
		 		listView.setAdapter(adapter);
		 		adapter.notifyDataSetChanged();
		 		listView.invalidate();
		 		myprogress.dismiss();
    			
    		}
    	}
    }
