/*
 * Android service that, once started with an erccode extra, polls a SQL database on a Timer thread
 * and raises one notification for each vehicle row the query returns. Each run clears every
 * notification, refills the shared dangercarinfos list, then posts one notification per entry and
 * records it in local storage. onCreate must set up the notification manager and the local store
 * before the task first runs. This holds because the task is scheduled only from onStartCommand,
 * which runs after onCreate. The erccode field is written on the main thread and read on the Timer
 * thread.
 */
package com.altaro.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.example.zuchezushou.R;
import com.altaro.activity.danger.DangerDisposeActivity;
import com.altaro.entity.DangerCarInfo;
import com.altaro.util.danger.DangerUtil;
import com.altaro.util.db.DButil;
import com.altaro.util.localdb.LocalDangerWarning;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//获取车辆进入危险区域的信息并发出通知
public class GetDangerService extends Service {

	/**
	 * The task calls cancelAll on this manager at the start of every run, so it must be set before
	 * the first run.
	 */
	private NotificationManager manager;
	/**
	 * The same list object is reused across runs. It is created on the first query and emptied on
	 * later ones.
	 */
	private List<DangerCarInfo> dangercarinfos;
	/**
	 * While this stays empty the task skips the query, so nothing is shown until a start intent
	 * supplies a code.
	 */
	private String erccode = "";
	// 定义定时器
	private Timer timer = new Timer();
	// 定时任务是否已启动（同一个task只能安排一次）
	private boolean isStart = false;
	// 定义本地数据库的操作
	private LocalDangerWarning localDangerWarning;

	@Override
	public void onCreate() {
		super.onCreate();
		localDangerWarning = new LocalDangerWarning(this);
		manager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}

	// 初始化定时器任务
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Clearing first means notifications from the previous run disappear even when this
			// run finds no rows.
			manager.cancelAll();
			if (!erccode.equals("")) {
				try {
					getDangerCarInfos();
					// Each index becomes the notification id, so every run reuses ids 0 to n-1 and
					// replaces the older notifications that have the same id.
					for (int i = 0; i < dangercarinfos.size(); i++) {
						showNotification(i);
					}
				} catch (Exception e) {
					// Catching inside run keeps the Timer alive. An uncaught exception would end
					// the Timer's thread and stop every later run.
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 粘性重启时intent为空，或没有erccode时，保留原来的erccode
		if (intent != null && intent.getStringExtra("erccode") != null) {
			erccode = intent.getStringExtra("erccode");
		}
		// 启动定时任务，每隔10分钟执行一次task；再次启动服务时不重复安排
		if (!isStart) {
			isStart = true;
			// A delay of 0 makes the first poll happen at once, and 600 * 1000 ms equals 600000 ms
			// between later runs.
			timer.schedule(task, 0, 600 * 1000);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops all future runs. A run already executing is allowed to finish.
		timer.cancel();
		localDangerWarning = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@SuppressWarnings("deprecation")
	private void showNotification(int j) {
		if (dangercarinfos.size() != 0) {
			Intent disposeIntent = new Intent(this,
					DangerDisposeActivity.class);
			disposeIntent.putExtra("dangercarinfo", dangercarinfos.get(j));
			disposeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Using j as the request code gives each row its own PendingIntent. With
			// FLAG_UPDATE_CURRENT, a later run with the same j replaces the stored extras with the
			// new row.
			PendingIntent pi = PendingIntent.getActivity(this, j,
					disposeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					this);
			builder.setAutoCancel(true);
			// The notification cannot be swiped away. Tapping it removes it through auto-cancel,
			// and the next run's cancelAll also clears it.
			builder.setOngoing(true);
			builder.setContentIntent(pi);// 此句将activity和builder结合在一起
			// Waits 0 ms, then vibrates for 5000 ms.
			builder.setVibrate(new long[] { 0, 5000 });
			builder.setContentTitle("车辆进入危险区域提醒");
			builder.setContentText("车牌号" + dangercarinfos.get(j).getLicense() + ","
					+ dangercarinfos.get(j).getWarning());
			builder.setTicker("车辆进入危险区域提醒");
			// Opaque red light, on for 3000 ms and off for 3000 ms.
			builder.setLights(0xffff0000, 3000, 3000);
			// The sound URI combines the package name with the raw resource id.
			builder.setSound(Uri.parse("android.resource://com.example.zuchezushou/" + R.raw.dangerwaring));
			builder.setSmallIcon(R.drawable.ic_launcher);
			manager.notify(j, builder.build());
			// Every row shown in a run is also inserted locally during that run.
			localDangerWarning.insert(dangercarinfos.get(j));
		}
	}

	/**
	 * Opens a connection, resets the list, runs the query bound to erccode and maps each row into
	 * a DangerCarInfo.
	 */
	private void getDangerCarInfos() throws SQLException {
		Connection c = DButil.getConnection();

		// Passing the list to its own removeAll empties it while keeping the same object.
		if (dangercarinfos != null && dangercarinfos.size() != 0) {
			dangercarinfos.removeAll(dangercarinfos);
		} else if (dangercarinfos == null) {
			dangercarinfos = new ArrayList<DangerCarInfo>();
		}
		// 查找订单预计租车到还车期间进入危险区域的车辆
		String sql = "SELECT "
				+ " b.CarLicense,d.name as customname,"
				+ "a.Name as managername,"
				+ "a.OrgName,"
				+ "a.Address,a.ActionType,a.WarningType,"
				+ "a.Mobile as orgmolibe," +
				"d.mobile as custommobile "
				+ " FROM SGGPS.dbo.DangerWarning a ,FJERCCoreDB.dbo.ERCCarInfo b ,"
				+ "FJERCCoreDB.dbo.OrderInfo c ,FJERCCoreDB.dbo.UAMemberInfo d "
				+ "WHERE  a.Carnumber=b.CarNumber and a.Carnumber= c.Carnumber "
				+ "and a.gpstime>c.ExpectLeaseTime and a.gpstime<c.ExpectReturnTime and c.memberid = d.id "
				+ "and LEFT(a.Carnumber, 9)= ? ";
		// A warning matches only when the first nine characters of its car number equal erccode
		// and its gpstime falls strictly between the order's expected lease and return times.
		PreparedStatement p = c.prepareStatement(sql);
		p.setString(1, erccode);
		ResultSet r = p.executeQuery();
		while (r.next()) {
			// Columns map by position, and column 7 passes through DangerUtil.getWaring. The date
			// and time are taken from the device clock when the row is read, not from gpstime.
			dangercarinfos.add(new DangerCarInfo(r.getString(1), r.getString(2),
					r.getString(3), r.getString(4), r.getString(5),
					r.getString(6), DangerUtil.getWaring(r.getString(7)), 
					r.getString(8),r.getString(9), 
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
					new SimpleDateFormat("HH:mm:ss").format(new Date())));
		}
		// Resources are closed in the reverse of the order they were opened.
		if (r != null) {
			r.close();
		}
		if (p != null) {
			p.close();
		}
		if (c != null) {
			c.close();
		}
	}
}
