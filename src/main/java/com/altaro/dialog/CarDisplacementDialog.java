/*
 * Offers four engine-displacement buttons and writes the chosen one into the publishing screen's
 * shared state. onCreate sets the layout and registers the dialog as the click listener for all
 * four buttons. onClick updates the static label and message holder on PublishActivity and then
 * dismisses the dialog. It relies on PublishActivity's static carDisplacementText and msg already
 * holding objects when a button is pressed.
 */
package com.altaro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.zuchezushou.R;
import com.altaro.activity.publish.PublishActivity;

public class CarDisplacementDialog extends AlertDialog implements View.OnClickListener
{
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	
	public CarDisplacementDialog(Context context) {
		super(context);
	}
	
	public CarDisplacementDialog(Context context,int theme) {
		super(context,theme);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, since the buttons are looked up inside it.
		setContentView(R.layout.public_car_displacement_dialog);
		button1 = (Button)findViewById(R.id.public_car_displacement_dialog_1);
		button2 = (Button)findViewById(R.id.public_car_displacement_dialog_2);
		button3 = (Button)findViewById(R.id.public_car_displacement_dialog_3);
		button4 = (Button)findViewById(R.id.public_car_displacement_dialog_4);
		
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.public_car_displacement_dialog_1:
				// Every case follows the same pattern. The label gets the displacement prefix plus
				// the button text. Displacement gets a fixed number: 1.5, 2.0, 2.5 and 3.0 for
				// buttons 1 to 4. moneyMsg gets the raw button text.
				PublishActivity.carDisplacementText.setText("排量：" + button1.getText().toString());
				PublishActivity.msg.putMsg("Displacement",1.5);
				PublishActivity.msg.putMsg("moneyMsg", button1.getText().toString());
				this.dismiss();
				break;
			case R.id.public_car_displacement_dialog_2:
				PublishActivity.carDisplacementText.setText("排量：" + button2.getText().toString());
				PublishActivity.msg.putMsg("Displacement",2.0);
				PublishActivity.msg.putMsg("moneyMsg", button2.getText().toString());
				this.dismiss();
				break;
			case R.id.public_car_displacement_dialog_3:
				PublishActivity.carDisplacementText.setText("排量：" + button3.getText().toString());
				PublishActivity.msg.putMsg("Displacement",2.5);
				PublishActivity.msg.putMsg("moneyMsg", button3.getText().toString());
				this.dismiss();
				break;
			case R.id.public_car_displacement_dialog_4:
				PublishActivity.carDisplacementText.setText("排量：" + button4.getText().toString());
				PublishActivity.msg.putMsg("Displacement",3.0);
				PublishActivity.msg.putMsg("moneyMsg", button4.getText().toString());
				this.dismiss();
				break;
			// A click from any other view changes nothing and leaves the dialog open.
			default:
				break;
		}
		
	}
}
