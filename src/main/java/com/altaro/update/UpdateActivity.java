/*
 * Shows a dialog asking whether to update from the local version name to the new one, both read
 * from static fields that this class only gives defaults. Confirming starts a background task that
 * downloads the APK into a FileUtils directory, shows progress in kilobytes, then reopens the
 * file. An install intent is started only when the archive has this app's package name and the
 * same signatures as the installed copy. The activity finishes on decline and after every download
 * attempt.
 */
package com.altaro.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.zuchezushou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;

public class UpdateActivity extends Activity {
	
	TitleBar titlebar = null;
	/**
	 * Never assigned in this class; if it is still null, StringBuffer.append adds the text "null"
	 * to the dialog message.
	 */
	public static String localVersionName;
	public static int localVersionCode;
	public static String newAppName = "";
	/**
	 * Used both as the download target name and as the file reopened after the download, so the
	 * two always refer to the same file.
	 */
	public static String newApkName = "ERCAndroidClient.apk";
	public static String newVerName = "";
	public static int newVerCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update);
		titlebar = new TitleBar(this);
		titlebar.setReturnButtonVisibility(View.VISIBLE);
		titlebar.setText(R.string.title_online_update);
		noticeUpdate();
	}
	
	private void noticeUpdate(){
		Resources res = this.getResources();		
		String str_cur_ver = res.getString(R.string.title_cur_ver);
		String str_discover_new = res.getString(R.string.title_discover_ver);
		String str_isupdate = res.getString(R.string.title_isupdate);
		String title_update_Dlg = res.getString(R.string.title_update_dlg);
		String title_btn_Positive = res.getString(R.string.title_btn_Positive);
		String title_btn_Negative = res.getString(R.string.title_btn_Negative);
		// Message is the current-version label, the local name, a comma, the discovered-version
		// label, the new name, a comma and the question text.
		StringBuffer sb = new StringBuffer();
		sb.append(str_cur_ver);
		sb.append(localVersionName);
		sb.append("," + str_discover_new);
		sb.append(newVerName);
		sb.append("," + str_isupdate);
		new AlertDialog.Builder(this)
		.setTitle(title_update_Dlg)
		.setMessage(sb.toString())
		.setPositiveButton(title_btn_Positive, new PositiveBtnOnClkListener())
		.setNegativeButton(title_btn_Negative, new NegativeBtnOnClkListener())
		.create().show();
	}

	/**
	 * Accepts the archive only if it parses, carries at least one signature, names this app's
	 * package, and has a signature array equal to the installed one; Arrays.equals needs the same
	 * count, order and elements.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If the installed package cannot be found, the archive is rejected rather than
			// trusted.
			return false;
		}
	}

	
	private class PositiveBtnOnClkListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Saves to the "update" directory; the 0 passed to execute is never read by
			// doInBackground.
			DownAPKAsyncTask downApktask  = new DownAPKAsyncTask("http://update.example/ERCAndroidClient.apk", "update", newApkName);
			downApktask.execute(0);
		}		
	}
	
	private class DownAPKAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		
		/**
		 * Created on the UI thread in onPreExecute, given its maximum and progress in
		 * doInBackground, and dismissed in onPostExecute.
		 */
		ProgressDialog dlg  = null;
		String Url;
		String Dir;
		String FileName;

		public DownAPKAsyncTask(String Url,String Dir, String FileName){
			this.Url = Url;
			this.Dir = Dir;
			this.FileName = FileName;
		}

		@Override
		protected void onPreExecute() {
			dlg = new ProgressDialog(UpdateActivity.this);
			dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dlg.setTitle("在线更新");
			dlg.setMessage("正在下载更新包");
			dlg.setIndeterminate(false);
			dlg.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			
			HttpAccessResult httpResult = HttpAccess.doGet(Url);
			// A failed network check returns -1 before any file is touched.
			if(!httpResult.getIsNetOK() ){
				return -1;
			}
			
			InputStream inputStream = null;
			OutputStream outputStream = null;
			
			FileUtils fileUtils = new FileUtils();
			fileUtils.createSDDir(Dir);
			// Removes an earlier copy so the new download starts from an empty file.
			if(fileUtils.isFileExist(FileName, Dir)){
				fileUtils.delete(FileName, Dir);
			}
			
			try {
				File file = fileUtils.createFileInSDCard(FileName, Dir);
				outputStream = new FileOutputStream(file);
				HttpEntity httpEntity = httpResult.getHttpEntity();
				inputStream = httpEntity.getContent();
				long totalLen = httpEntity.getContentLength();
				// Progress is counted in whole kilobytes: a 2,500,000-byte body gives a maximum of
				// 2441, and after 1,000,000 bytes the bar shows 976.
				dlg.setMax((int) (totalLen / 1024));
				byte[] buff = new byte[1024];
				int readTotalLen = 0;
				int readLen;
				while((readLen = inputStream.read(buff)) != -1) {
					outputStream.write(buff, 0, readLen);
					readTotalLen = readTotalLen + readLen;
					dlg.setProgress(readTotalLen / 1024);
				}
				outputStream.flush();
				
			} catch (Exception e) {
				System.out.println(e.getMessage());
				return -1;
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {}
			}
			
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The result code goes only to the superclass; whether to install depends on the file
			// found and its signature check.
			dlg.dismiss();
			
			File file = new FileUtils().open(newApkName, Dir);
			// A missing file or a signature mismatch ends the activity without installing.
			if (file == null || !isSignedLikeThisApp(file)) {
				UpdateActivity.this.finish();
				super.onPostExecute(result);
				return;
			}
			
			Uri uri = Uri.fromFile(file);  
			Intent intent = new Intent();  
			intent.setAction(Intent.ACTION_VIEW);  
			// The package-archive MIME type routes the view intent to the system installer.
			intent .setDataAndType(uri, "application/vnd.android.package-archive");  
			UpdateActivity.this.startActivity(intent);
			UpdateActivity.this.finish();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Declining closes the activity without downloading anything.
	 */
	public class NegativeBtnOnClkListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			UpdateActivity.this.finish();
		}
	}

}
