/*
 * Checks for a newer app version in three steps. onPreExecute optionally shows a dialog.
 * doInBackground writes the installed version into UpdateActivity's static fields and asks
 * UpdateBLL for the server version. onPostExecute stores the server version in the same static
 * fields and opens UpdateActivity when the installed code is lower. These statics are the only
 * state that UpdateActivity shares with this task.
 */
package com.altaro.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * @ClassName: GetNewVersionAsnycTask
 * @Description: 检查新版本的异步线程
 */
public class GetNewVersionAsnycTask extends
		AsyncTask<Integer, Integer, BusinessResult> {
	/**
	 * Must not be null, because it is unboxed in both onPreExecute and onPostExecute.
	 */
	private Boolean isShowProgressBar = null;
	private Activity activity = null;
	/**
	 * Created only when the flag is true, and dismissed under the same flag.
	 */
	private ProgressDialog dlg = null;

	/**
	 * @param isShowProgressBar 是否显示进度框
	 * @param activity
	 */
	public GetNewVersionAsnycTask(Boolean isShowProgressBar, Activity activity) {
		this.isShowProgressBar = isShowProgressBar;
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPreExecute() {
		if (isShowProgressBar) {
			dlg = ProgressDialog.show(activity, "检查更新", "正在查找新版本...");
		}
		super.onPreExecute();
	}

	@Override
	protected BusinessResult doInBackground(Integer... params) {
		PackageInfo pkg;
		try {
			pkg = activity.getPackageManager().getPackageInfo(
					activity.getApplication().getPackageName(), 0);
			// If the package cannot be found, the statics keep whatever values they held before.
			UpdateActivity.localVersionCode = pkg.versionCode;
			UpdateActivity.localVersionName = pkg.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs on the background thread, so the network call stays off the UI thread.
		return UpdateBLL.getNewVersion();
	}

	@Override
	protected void onPostExecute(BusinessResult businessResult) {
		if (isShowProgressBar) {
			dlg.dismiss();
		}
		// On failure CommonCheck has already shown any toast, and nothing more happens here.
		if (businessResult.CommonCheck(activity)) {
			switch (businessResult.getRepCode()) {
			case 1000:
				// Assumes the payload is a VersionInfo whenever the code is 1000.
				VersionInfo versioninfo = (VersionInfo) businessResult.getObj();
				UpdateActivity.newAppName = versioninfo.getAppName();
				UpdateActivity.newApkName = versioninfo.getApkName();
				UpdateActivity.newVerCode = versioninfo.getVerCode();
				UpdateActivity.newVerName = versioninfo.getVerName();
				// Compares integer version codes. A local code of 3 against a new code of 4 opens
				// the update screen, while equal codes do nothing.
				if (UpdateActivity.localVersionCode < UpdateActivity.newVerCode) {
					Intent intent = new Intent(activity, UpdateActivity.class);
					activity.startActivity(intent);
				}
				break;
			default:
				// This covers codes that pass CommonCheck but are not 1000.
				Toast.makeText(activity, "查找版本时出错", Toast.LENGTH_LONG).show();
				break;
			}
			super.onPostExecute(businessResult);
		}
	}
}
