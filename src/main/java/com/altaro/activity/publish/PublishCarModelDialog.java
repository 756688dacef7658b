/*
 * Shows a two-wheel picker for car brand and model in a themed dialog and reports the chosen pair
 * to a PriorityListenerByFindModel. onCreate fills the brand wheel from brandIds. It also groups
 * models under each brand by matching each modelIds value against the brand's id. Moving the brand
 * wheel then rebuilds the model wheel from that grouping, and confirm passes both wheels' current
 * values to the listener.
 */
package com.altaro.activity.publish;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.wheel.widget.LocaWheelAdapter;
import com.wheel.widget.OnWheelChangedListener;
import com.wheel.widget.WheelView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 爱车选择器 Dialog
 * 
 */
public class PublishCarModelDialog extends Dialog implements android.view.View.OnClickListener,OnWheelChangedListener{
	private static int theme = R.style.myDialog;				//主题
	private LinearLayout date_layout;							//选择器布局
	private LocaWheelAdapter brand_adapter = null;				//品牌 
	private LocaWheelAdapter<String> model_adapter = null;		//机型
	private TextView title_tv;									//对话框标题
	private int width;											//Dialog宽度
	private int height;											//Dialog高度
	private PriorityListenerByFindModel lis; 					//事件触发
	private String title;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private Context context = null;
	private WheelView brandview = null;
	private WheelView modelview = null;
	/**
	 * Maps each brand name to the comma-joined names of its models; it is built in onCreate and
	 * split again in onChanged, so a model name containing a comma shows as separate wheel items.
	 */
	private HashMap<String,String> models;
	private HashMap<String,Integer> index;
	private String[] items ;
	private String[] itemsABC ;
	/**
	 * Maps brand name to brand id; its iteration order sets the order of the brand wheel.
	 */
	private HashMap<String,Integer> brandIds;
	/**
	 * Maps model name to the id of its brand, which is matched against the values in brandIds.
	 */
	private  HashMap<String,Integer> modelIds;
	/** 构造 */
	public PublishCarModelDialog(Context context, PriorityListenerByFindModel lis, int width,int height, String title,HashMap<String,Integer> brandIds,HashMap<String,Integer> modelIds) 
	{
		super(context, theme);
		this.context = context;
		this.lis = lis;
		this.width = width;
		this.title = title;
		this.height = height;
		this.brandIds = brandIds; 
		this.modelIds = modelIds;
	}
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_car_model);
		btn_sure = (Button) findViewById(R.id.car_model_confirm_btn);
		btn_cancel = (Button) findViewById(R.id.car_model_cancel_btn);
		date_layout = ((LinearLayout) findViewById(R.id.car_model_date_selelct_layout));
		// The picker area spans the given width and a third of the height plus 10; for example, a
		// height of 900 gives 310.
		date_layout.setLayoutParams(new LinearLayout.LayoutParams(width, (height / 3)+10));
		title_tv = (TextView) findViewById(R.id.car_model_diaolog_title_tv);
		title_tv.setText(title);
		index = new HashMap<String,Integer>();
		models = new HashMap<String,String>();
		brandview = (WheelView) findViewById(R.id.publish_car_brand_xml);
		modelview = (WheelView) findViewById(R.id.publish_car_model_xml);
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		brandview.addChangingListener(this);
		Iterator<Map.Entry<String, Integer>> iter = brandIds.entrySet().iterator();
		int i=0;
		items = new String[brandIds.size()];
		itemsABC = new String[brandIds.size()];
		// Each brand triggers a full pass over modelIds, so building costs brands times models
		// steps. For example, brands {A=1} and models {a1=1, a2=1, b1=2} give A -> "a1,a2" in map
		// iteration order.
		while(iter.hasNext())
		{
			Map.Entry<String,Integer> entry = iter.next();
			items[i] = entry.getKey();
			index.put(entry.getKey(),i);
			int val = entry.getValue();
			String bname = entry.getKey();
			Iterator<Map.Entry<String, Integer>> iter2 = modelIds.entrySet().iterator();
			while(iter2.hasNext())
			{
				Map.Entry entry2 = iter2.next();
				int pid =(Integer) entry2.getValue();
				if((val==pid))
				{
					if(models.get(bname)==null)
						models.put(bname, entry2.getKey()+"");
					else models.put(bname, models.get(bname)+","+entry2.getKey());
				}
			}
			i++;
		}
		// Only the brand wheel gets an adapter here; the model wheel stays empty until onChanged
		// runs.
		brand_adapter = new LocaWheelAdapter(items, items.length);
		brandview.setAdapter(brand_adapter);
		brandview.setCurrentItem(0);
		brandview.setCyclic(false);
		brandview.setVisibleItems(7);
	}
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.car_model_confirm_btn:
			// model_adapter is only set by onChanged, so confirming before the brand wheel has
			// moved passes through a null adapter.
			lis.refreshPriorityUI(brand_adapter.getValues(), model_adapter.getValues());
			dismiss();
			break;
		case R.id.car_model_cancel_btn:
			dismiss();
			break;
		}
	}
	public void dismiss() {
		super.dismiss();
	}

	protected void onStop() {
		super.onStop();
	}
	private boolean isDown = false;
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only brand wheel movement is handled, since no listener is attached to the model wheel.
		if(wheel == brandview)
		{
			String name = brand_adapter.getValues();
			// The model list for the brand now showing is rebuilt, and the model wheel is reset to
			// its first item.
			String[] lists = models.get(name).split(",");
			model_adapter = new LocaWheelAdapter(lists, lists.length);
			modelview.setAdapter(model_adapter);
			modelview.setCurrentItem(0);
			modelview.setCyclic(false);
			modelview.setVisibleItems(7);
			modelview.invalidate();
		}
	}
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction())
		{
		// isDown only records whether a touch is in progress; the event is still passed on to
		// Dialog.
		case MotionEvent.ACTION_DOWN:
			isDown = true;
			break;
		case MotionEvent.ACTION_UP:
			isDown = false;
			break;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Callback that receives the brand and model names showing on the wheels when confirm is
	 * pressed.
	 */
	public interface PriorityListenerByFindModel 
	{
		public void refreshPriorityUI(String sl_car_type, String sl_car_model);
	}
}
