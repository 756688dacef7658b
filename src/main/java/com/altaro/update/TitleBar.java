/*
 * Wraps the title text and return button in an activity's layout, and makes the button close that
 * activity.
 */
package com.altaro.update;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zuchezushou.R;

public class TitleBar {
	
	private TextView txtTitle = null;
	private Button btn_return = null;
	private Activity activity = null;
	
	/**
	 * The activity's content view must already be set and contain txtTitle and btn_return;
	 * otherwise findViewById returns null and the listener call throws.
	 */
	public TitleBar( Activity activity){
		this.activity = activity;
		txtTitle = (TextView)this.activity.findViewById(R.id.txtTitle);
		btn_return = (Button)activity.findViewById(R.id.btn_return);
		
		btn_return.setOnClickListener(new RetrunBtnClkListener());
	}
	
	/**
	 * Takes a string resource id, not literal text.
	 */
	public void setText(int resid) {
		txtTitle.setText(resid);
	}
	
	public String getText() {
		return txtTitle.getText().toString();
	}

	/**
	 * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setReturnButtonVisibility(int visibility){
		btn_return.setVisibility(visibility);
	}
	
	private class RetrunBtnClkListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Closes the activity that owns this bar.
			activity.finish();
		}
		
	}
	
}
