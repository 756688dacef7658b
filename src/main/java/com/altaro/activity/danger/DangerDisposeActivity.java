/*
 * Shows one danger record, received as a Serializable DangerCarInfo extra under "dangercarinfo",
 * and lets the user open the dialer for the customer or the organization. onCreate binds the views
 * first and then reads the extra and fills them, so setText needs both initview to have run and
 * the extra to be present. The two mobile numbers are not shown on screen; they are kept in fields
 * so onClick can build the dial intents later.
 */
package com.altaro.activity.danger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.entity.DangerCarInfo;

public class DangerDisposeActivity extends ActivityBase implements
	View.OnClickListener {
    private DangerCarInfo dci;
    private TextView clisence, action, warning, customname, orgname,
	    managerName, address, time;
    private View back;
    private ImageView callcustom, calldangername;
    private String orgMobile, customMobile;

    protected void onCreate(Bundle savedInstanceState) {
	// Must be requested before setContentView adds content, because the window rejects feature
	// requests once content exists.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.dangerdispose);
	initview();
	// Read after initview so that setText, which writes into the bound views, can run straight
	// away.
	dci = (DangerCarInfo) getIntent().getSerializableExtra("dangercarinfo");
	setText();
    }

    private void initview() {

	clisence = (TextView) findViewById(R.id.dangerdispose_lisence);
	action = (TextView) findViewById(R.id.dangerdispose_action);
	warning = (TextView) findViewById(R.id.dangerdispose_warning);
	customname = (TextView) findViewById(R.id.dangerdispose_name);
	orgname = (TextView) findViewById(R.id.dangerdispose_orgname);
	managerName = (TextView) findViewById(R.id.dangerdispose_dangername);
	address = (TextView) findViewById(R.id.dangerdispose_address);
	time = (TextView) findViewById(R.id.dangerdispose_time);
	back = findViewById(R.id.dangerdispose_back);
	callcustom = (ImageView) findViewById(R.id.dangerdispose_callname);
	calldangername = (ImageView) findViewById(R.id.dangerdispose_calldangername);
	back.setOnClickListener(this);
	callcustom.setOnClickListener(this);
	calldangername.setOnClickListener(this);
    }

    private void setText() {
	// Each getter's value goes into its matching view.
	clisence.setText(dci.getLicense());
	action.setText(dci.getAction());
	warning.setText(dci.getWarning());
	orgname.setText(dci.getOrgName());
	customname.setText(dci.getCustomName());
	managerName.setText(dci.getManagerName());
	address.setText(dci.getAddress());
	// Stored only for the dial buttons; these numbers are never displayed.
	orgMobile = dci.getOrgMobile();
	customMobile = dci.getCustomMobile();
	// Date and time are joined with one space, so a date D and a time T display as "D T".
	time.setText(dci.getDate() + " " + dci.getTime());
    }

    protected void onStop() {
	super.onStop();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.dangerdispose_back:
	    finish();
	    break;
	case R.id.dangerdispose_callname:
	    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
		    + customMobile)));
	    break;
	case R.id.dangerdispose_calldangername:
	    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
		    + orgMobile)));
	    break;
	}
    }
}
