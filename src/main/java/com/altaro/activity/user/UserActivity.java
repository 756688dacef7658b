/*
 * Login screen for two account types, enterprise and personal, chosen with two toggle buttons.
 * Submit checks that both fields are filled, then hands the trimmed name and hashed password to a
 * worker thread. That thread looks up the account and compares hashes. On success it stores the
 * account under "userName", "userInfo" and "isPerson" in the shared application object and closes
 * the screen. Other screens read those keys to learn who is logged in, and every outcome reaches
 * the user as a toast posted back to the UI thread.
 */
package com.altaro.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.dao.user.UserDAO;
import com.altaro.entity.LocalLoginInfo;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.entity.UAMemberInfo;
import com.altaro.util.application.MsgApplication;
import com.altaro.util.db.DButil;
import com.altaro.util.localdb.LocalLoginDao;
import com.altaro.util.md5.MD5Util;
import com.altaro.util.md5.MD5UtilForEnterprise;

import java.sql.Connection;
import java.sql.SQLException;

public class UserActivity extends ActivityBase implements OnClickListener {

	private ImageView back,button1_image,button2_image,submit;
	private EditText name,pwd;
	
	private View button1,button2;
	
	//application
	private MsgApplication msg;
	
	/**
	 * Starts false, so the screen opens in enterprise mode until button2 is pressed.
	 */
	private boolean isPerson = false;
	/**
	 * Static instance used only for personal passwords; enterprise passwords are hashed by
	 * MD5UtilForEnterprise.
	 */
	static MD5Util md5 = new MD5Util();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user);
		back = (ImageView) findViewById(R.id.user_back);
		button1 = findViewById(R.id.user_button1);
		button2 = findViewById(R.id.user_button2);
		button1_image = (ImageView) findViewById(R.id.user_button1_image);
		button2_image = (ImageView) findViewById(R.id.user_button2_image);
		name = (EditText) findViewById(R.id.user_login_name);
		pwd = (EditText) findViewById(R.id.user_login_password);
		submit = (ImageView) findViewById(R.id.user_login_submit);
		
		back.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		msg = (MsgApplication) getApplicationContext();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_back:
			back.setImageResource(R.drawable.title_back_2);
			finish();
			break;
		case R.id.user_button1:
			// button1 selects enterprise login and button2 personal login, and the hint text
			// follows the mode. Each button acts only when switching away from the other mode, so
			// tapping the active button changes nothing.
			if(isPerson){
				button1_image.setImageResource(R.drawable.nothing);
				button1.setBackgroundResource(R.drawable.nothing);
				button2_image.setImageResource(R.drawable.scan_ok_1);
				button2.setBackgroundColor(Color.parseColor("#e7e7e7"));
				name.setHint("请输入企业编号,登陆名或手机号");
				name.invalidate();
				isPerson = false;
			}
			break;
		case R.id.user_button2:
			if(!isPerson){
				button2_image.setImageResource(R.drawable.nothing);
				button2.setBackgroundResource(R.drawable.nothing);
				button1_image.setImageResource(R.drawable.scan_ok_1);
				button1.setBackgroundColor(Color.parseColor("#e7e7e7"));
				name.setHint("请输入用户名或手机号");
				name.invalidate();
				isPerson = true;
			}
			break;
		case R.id.user_login_submit:
			submit.setImageResource(R.drawable.scan_ok_1);
			// Both branches reject an empty name or password before any thread starts. A name made
			// only of spaces passes this check and reaches the lookup as an empty string after
			// trimming.
			if(isPerson){
				if(name.getText().toString().equals("") || pwd.getText().toString().equals("")){
					Toast.makeText(this, "请输入登入帐号与密码", Toast.LENGTH_SHORT).show();
					return;
				}
				isLoginForPerson(name.getText().toString(), pwd.getText().toString());
			}else{
				if(name.getText().toString().equals("") || pwd.getText().toString().equals("")){
					Toast.makeText(this, "请输入登入帐号与密码", Toast.LENGTH_SHORT).show();
					return;
				}
				isLoginForErc(name.getText().toString(), pwd.getText().toString());
			}
			break;
		}
	}
	
	/**
	 * Trims both inputs and hashes the password on the calling thread. The lookup then runs on a
	 * new thread because it opens a database connection.
	 */
	private void isLoginForErc(String name, String pwd){
		final String trimmedName = name.trim();
		final String pwdHash = MD5UtilForEnterprise.MD5(pwd.trim());
		final UserDAO dao = new UserDAO();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Connection connection = DButil.getConnection();
				UAERCUserInfo erc = dao.findForEnterprise(connection,trimmedName);
				// The connection is closed right after the lookup, before any comparison, since
				// nothing later uses it.
				try {
					if(connection != null) connection.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// An account counts as found only when a record comes back with a non-null
				// enterprise code.
				if(erc != null && erc.getErcCode() != null){
				String upwd = erc.getPassWord();
					// Compares the stored value with the hash of the trimmed input, so a match
					// needs the stored password in that same hashed form.
					if(upwd.equals(pwdHash)){
						LocalLoginDao loginDao = (LocalLoginDao) msg.getMsg("LocalLoginDao");
						// Saves the name and password as typed (untrimmed) with type 2 for
						// enterprise; the personal path writes type 1.
						loginDao.write(new LocalLoginInfo(name, pwd, 2));
						msg.putMsg("userName", erc.getUserName());
						msg.putMsg("userInfo", erc);
						// ReportedAccidentActivity and UserDetailedActivity read these three keys,
						// and "isPerson" decides which class they cast "userInfo" to.
						msg.putMsg("isPerson", false);
						// Toasts and finish must run on the UI thread, so each outcome is posted
						// back with runOnUiThread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(UserActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(UserActivity.this, "密码错误，请检查输入", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(UserActivity.this, "登陆名不存在，请检查输入", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Follows the same steps as the enterprise login, but hashes with the static MD5Util, queries
	 * personal members and saves the login as type 1.
	 */
	private void isLoginForPerson(String name, String pwd){
		final String trimmedName = name.trim();
		final String pwdHash = md5.md5(pwd.trim());
		final UserDAO dao = new UserDAO();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Connection connection = null;
				try {
					connection = DButil.getConnection();
					UAMemberInfo member = dao.findForPerson(connection, trimmedName);
					// A member whose user name is null is treated as not found.
					if(member.getUserName() != null){
					String upwd = member.getPassWord();
					// A missing stored password leads to the wrong-password message instead of a
					// match.
					if(upwd != null && upwd.equals(pwdHash)){
						LocalLoginDao loginDao = (LocalLoginDao) msg.getMsg("LocalLoginDao");
						loginDao.write(new LocalLoginInfo(name, pwd, 1));
						msg.putMsg("userName", member.getUserName());
						msg.putMsg("userInfo", member);
						msg.putMsg("isPerson", true);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(UserActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(UserActivity.this, "密码错误，请检查输入", Toast.LENGTH_SHORT).show();
							}
						});
					}
					}else{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(UserActivity.this, "登陆名不存在，请检查输入", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs on every path, including after an exception, so the connection is
					// closed either way.
					try {
						if(connection != null) connection.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
