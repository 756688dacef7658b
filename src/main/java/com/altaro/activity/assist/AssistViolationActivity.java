/*
 * Shows a bundled HTML page in a WebView, with JavaScript and zoom enabled and a progress bar that
 * follows page loading. onCreate configures the WebView before loadUrl, so the settings apply to
 * the first load. The inner WebViewClient keeps followed links inside the same view, and onClick
 * handles only the back button.
 */
package com.altaro.activity.assist;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;

public class AssistViolationActivity extends ActivityBase implements
		OnClickListener {

	private ImageView back;// 返回键
	private WebView web;// 显示违章信息的网页
	private ProgressBar progressBar;// 进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_violation);
		back = (ImageView) findViewById(R.id.assist_violation_back);
		web = (WebView) findViewById(R.id.assist_vioaltion_web);
		progressBar = (ProgressBar) findViewById(R.id.assist_vioaltion_progressBar);
		back.setOnClickListener(this);
		web.getSettings().setAppCacheEnabled(true);
		web.getSettings().setJavaScriptEnabled(true);
		// The initial scale is a percentage, so 39 starts the page at 39% of its size.
		web.setInitialScale(39);
		web.getSettings().setRenderPriority(RenderPriority.HIGH);
		web.setWebViewClient(new HelloWebViewClient());
		web.getSettings().setSupportZoom(true);
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setJavaScriptEnabled(true);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int mDensity = metrics.densityDpi;

		// 按屏幕密度选择默认缩放
		switch (mDensity) {
		case DisplayMetrics.DENSITY_LOW:
			this.web.getSettings().setDefaultZoom(ZoomDensity.CLOSE);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			this.web.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
			break;
		case DisplayMetrics.DENSITY_HIGH:
			this.web.getSettings().setDefaultZoom(ZoomDensity.FAR);
			break;
		// Densities other than the three listed, for example 320 dpi, fall back to MEDIUM here.
		default:
			this.web.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
			break;
		}

		web.setWebChromeClient(new WebChromeClient() {
			// progress runs from 0 to 100 as the page loads and is set on the bar unchanged.
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
			}
		});
		web.loadUrl("file:///android_asset/violation.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assist_violation_back:
			back.setImageResource(R.drawable.title_back_2);
			this.finish();
			break;
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Loading the URL in this same view and returning true keeps navigation inside the WebView
		 * instead of handing the link to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
