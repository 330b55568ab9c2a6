/*
 * Shows one web page in a WebView under a title bar with a back button. invokeActivity puts the
 * url and title into the Intent; bindUIViews looks up the views and sets the title,
 * registerUIAction sets up drawing, settings and the back click, and onCreate loads the url.
 * mWebView is assigned only in bindUIViews, so the loadUrl in onCreate needs that hook to have run
 * after setContentView.
 */
package com.galtedex.dianxin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.dianxin.R;

public class WebViewActivity extends BaseActivity {
	private WebView mWebView;
	/**
	 * SDK level, read once when the class loads; every version branch below compares against it.
	 */
	private static int API = Build.VERSION.SDK_INT;
	private WebSettings mSettings;
	ImageView  mBackImage;
	TextView mTextViewTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String url = getIntent().getStringExtra("url");
		mWebView.loadUrl(url);
	}

	/**
	 * Starts this screen. The extra keys "url" and "title" must match the ones read back in
	 * onCreate and bindUIViews.
	 */
	public static void invokeActivity(Context context, String url,String title) {
		Intent it = new Intent(context, WebViewActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", title);
		context.startActivity(it);
	}

	@Override
	void bindUIViews() {
		String title = getIntent().getStringExtra("title");
		mWebView = (WebView) this.findViewById(R.id.webview);
		mTextViewTitle=(TextView) this.findViewById(R.id.txt_sys_mes_title);
		mBackImage=(ImageView) this.findViewById(R.id.txt_sys_message_back);
		mTextViewTitle.setText(title);
	}

	@Override
	void registerUIAction() {
		mWebView.setFocusableInTouchMode(true);
		mWebView.setFocusable(true);
		mWebView.setAnimationCacheEnabled(false);
		mWebView.setDrawingCacheBackgroundColor(0);
		mWebView.setDrawingCacheEnabled(true);

		mWebView.setBackgroundColor(Color.WHITE);
		// Only API 19 and 20 get no layer; every other level, older or newer, draws the page in a
		// software layer.
		if (API >= 19 && API <= 20) {
			mWebView.setLayerType(View.LAYER_TYPE_NONE, new Paint());
		} else {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
		}
		// setBackground exists only from API 16, so level 15 and below use setBackgroundDrawable
		// instead.
		if (API > 15) {
			mWebView.setBackground(null);
		} else {
			mWebView.setBackgroundDrawable(null);
		}
		mWebView.setWillNotCacheDrawing(false);
		mWebView.setAlwaysDrawnWithCacheEnabled(false);
		mWebView.setSaveEnabled(true);

		mWebView.setWebViewClient(new MyWebViewClient());
		mSettings = mWebView.getSettings();
		// initializeSettings uses both its parameter and the mSettings field, so the field must be
		// assigned on the line above first.
		initializeSettings(mSettings);
		mBackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initializeSettings(WebSettings settings) {
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true); // 设置可以访问文件
		settings.setAllowContentAccess(true);
		if (API > 16) { // 禁止file类URL中的JavaScript跨域访问
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		settings.setSupportZoom(true); // 设置出现缩放工具
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		if (API < 19) {
			settings.setPluginState(WebSettings.PluginState.OFF);
		}
		if (API < 18) {
			mSettings.setSavePassword(true);
		}
		mSettings.setSaveFormData(true);
		mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mSettings.setJavaScriptEnabled(true);
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
