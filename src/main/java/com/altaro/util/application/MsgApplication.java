/*
 * Keeps an app-wide key-value store in a static synchronized map and, at process start, tries to
 * restore the last login saved in local SQLite. The saved record's type chooses the enterprise
 * check (2) or the personal check (1). Each check runs on its own thread, looks the user up
 * through UserDAO on a DButil connection and compares hashes. On a match it puts userName,
 * userInfo and isPerson into the map. Because the checks are asynchronous, readers may find these
 * keys absent until the thread finishes.
 */
package com.altaro.util.application;

import android.app.Application;

import com.altaro.dao.user.UserDAO;
import com.altaro.entity.LocalLoginInfo;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.entity.UAMemberInfo;
import com.altaro.util.db.DButil;
import com.altaro.util.localdb.LocalLoginDao;
import com.altaro.util.md5.MD5Util;
import com.altaro.util.md5.MD5UtilForEnterprise;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 作用：自定义Application，实现存值取值的全局变量
 */
public class MsgApplication extends Application{
	
	/**
	 * Static, so every instance shares one map; the synchronized wrapper keeps single calls
	 * consistent while login threads write and other code reads.
	 */
	private static Map<Object, Object> map = Collections.synchronizedMap(new HashMap<Object, Object>());
	public static boolean isOpenService = false;
	public static int isFirstOpen = 0;
	private static MD5Util md5 = new MD5Util();
	
	/**
	 * 获取存入的值
	 * @param name
	 * @return
	 */
	public Object getMsg(Object name){
		return map.get(name);
	}
	
	/**
	 * 存值
	 * @param name
	 * @param value
	 */
	public void putMsg(Object name,Object value){
		map.put(name, value);
		
	}
	
	/**
	 * 删掉指定的值，即从map集合中删除一个对象
	 * @param name
	 */
	public void removeMsg(Object name){
		map.remove(name);
	}
	/**
	 * 重写父类方法
	 * 在整个应用程序运行之前进行调用运行，即在最开始时运行。
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		/** 初始化本地SQLite 数据库*/
		LocalLoginDao loginDBDao = new LocalLoginDao(this);
		putMsg("LocalLoginDao", loginDBDao);
		
		/** 用户登录 2：企业 1：个人 否则 游客*/
		
		LocalLoginInfo localLoginInfo = loginDBDao.queryLocalDB();
		// The record returned by queryLocalDB is used without a null check, so it must always
		// exist.
		if(localLoginInfo.getPore()==2){
			new loginCheck().isLoginForErc(localLoginInfo.getName(), localLoginInfo.getPwd());
		}else if(localLoginInfo.getPore()==1){
			new loginCheck().isLoginForPerson(localLoginInfo.getName(), localLoginInfo.getPwd());
		}
    	
	}
	
	/**
	 *  用户登录  企业  个人
	 */
	private class loginCheck{
		
		/**
		 * 企业用户名、密码加密 后台数据库检查
		 */
		private void isLoginForErc(String name,String pwd){
			// Name and password are trimmed first; enterprise passwords are hashed with
			// MD5UtilForEnterprise, while personal ones use the shared MD5Util instance.
			final String trimmedName = name.trim();
			final String pwdHash = MD5UtilForEnterprise.MD5(pwd.trim());
			final UserDAO dao = new UserDAO();

			new Thread(new Runnable() {
				@Override
				public void run() {
					Connection connection = DButil.getConnection();
					UAERCUserInfo erc = dao.findForEnterprise(connection, trimmedName);
					try {
						// The connection is closed right after the lookup, because the comparison
						// below needs only the returned record.
						if(connection != null) connection.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					if(erc!=null){
						// A record counts as an enterprise user only when it has a non-null
						// ErcCode.
						if(erc.getErcCode()!=null){
							String upwd = erc.getPassWord();
							if(upwd.equals(pwdHash)){
								putMsg("userName", erc.getUserName());
								putMsg("userInfo", erc);
								putMsg("isPerson", false);
							}
						}
					}
				}
	         
	        }).start();
			
		}
		
		/**
		 * 个人用户名、密码加密 后台数据库检查
		 */
		private void isLoginForPerson(String name,String pwd){
			final String trimmedName = name.trim();
			final String pwdHash = md5.md5(pwd.trim());
			final UserDAO dao = new UserDAO();

			new Thread(new Runnable() {
				@Override
				public void run() {
					Connection connection = null;
					try {
						connection = DButil.getConnection();

						// If the lookup returns null, the exception from getUserName is caught
						// below and the map is left unchanged.
						UAMemberInfo member = dao.findForPerson(connection, trimmedName);
						if(member.getUserName() != null){
							String upwd = member.getPassWord();
							if(upwd != null){
								if(upwd.equals(pwdHash)){
									putMsg("userName", member.getUserName());
									putMsg("userInfo", member);
									// Readers use isPerson to tell personal (true) from enterprise
									// (false) logins.
									putMsg("isPerson", true);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The connection is closed whether the lookup succeeds or throws.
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

}
