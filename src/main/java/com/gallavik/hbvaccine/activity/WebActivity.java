/*
 * Shows a page in a ProgressWebView, taking its address, header title and zoom choice from the
 * launching Intent's extras, with a back button in the header. initFields configures the view,
 * then installs three handlers. A chrome client handles popup windows, page titles and file
 * choosers. A web client keeps link navigation inside this view, and a download listener passes
 * some downloads to another app. currentUrl is shared by initFields, the link handler and
 * onActivityResult, which reloads it for request code 100. A file chooser request stores its
 * callback, opens an image picker with request code 2, and onActivityResult returns the picked Uri
 * to that callback once.
 */
package com.gallavik.hbvaccine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavik.hbvaccine.widget.ProgressWebView;
import com.gallavik.jxvaccine.R;

import app.common.LogUtil;

public class WebActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout leftButton;

	private TextView titleView;
	private ProgressWebView webView;
	private View webIcon;
	/**
	 * Single-Uri upload callback consumed by onActivityResult for request code 1, then cleared.
	 */
	public ValueCallback<Uri> filePathCallback;
	/**
	 * Stored by openFileChooser and answered once in onActivityResult for request code 2; it is
	 * nulled afterwards so a later result cannot reach it again.
	 */
	public ValueCallback<Uri[]> filePathCallbacks;
	private String title="";

	@Override
	@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	protected void initFields() {

		setContentView(R.layout.activity_web);

		// A missing "url" extra becomes an empty string before loadUrl runs at the end of this
		// method.
		currentUrl =  getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");

		LogUtil.log("访问的currentUrl是："+currentUrl);
		if(currentUrl==null) {
			currentUrl = "";
		}
		// A null or empty "title" extra falls back to fixed default header text.
		if(title==null||"".equals(title)){
			title = "详情信息";
		}
		webIcon = findViewById(R.id.ic_web);
		leftButton = (LinearLayout) findViewById(R.id.ll_left);
		leftButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(title);
		leftButton.setOnClickListener(this);
		webView = (ProgressWebView) findViewById(R.id.webview);
		
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAllowFileAccess(true);
		// One extra, default false, turns on both the built-in zoom controls and zoom support.
		boolean supperSettings = getIntent().getBooleanExtra("isSupperZoom", false);
		webView.getSettings().setBuiltInZoomControls(supperSettings); // 告诉支持缩放控件显示出来
		webView.getSettings().setSupportZoom(supperSettings); // 开启对缩放的支持

		webView.getSettings().setSavePassword(false);
		webView.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);

		// The suffix is appended to the platform user agent, so the stock browser identification
		// is kept.
		String oldUserAgent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(oldUserAgent + " " + "BSGJ");

		webView.removeJavascriptInterface("searchBoxJavaBredge_");

		webView.setWebChromeClient(new WebChromeClient() {

			// Popups get a fresh WebView that loads every URL into itself; it is handed back
			// through the WebViewTransport in resultMsg, and sending that message completes the
			// window creation.
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				WebView newWebView = new WebView(view.getContext());
				newWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}
				});
				WebView.WebViewTransport wvt = (WebView.WebViewTransport) resultMsg.obj;
				wvt.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}


			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// With "isAutoTitle" absent or true, each page title replaces the header, so the
				// Intent's title shows only until the first page title arrives.
				boolean  isAutoTitle = getIntent().getBooleanExtra("isAutoTitle", true);
				if(isAutoTitle) {
					titleView.setText(title);
				}
			}

			// For Android > 5.0
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true tells the WebView that the callback will be answered later, from
				// onActivityResult.
				openFileChooser(filePathCallbacks);
				return true;
			}
		});
		

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing "http" anywhere is loaded in this view and remembered. Others
				// are swallowed because true is returned either way; for example, "tel:123" does
				// nothing.
				if (url.indexOf("http") >= 0) {
					currentUrl = url;
					view.loadUrl(currentUrl);
				}
				return true;
			}
		});
		
		webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength)
				-> onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));

		webView.loadUrl(currentUrl);
	}
	
	private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, 
            long contentLength) { 

		if(url!=null) {
			if(url.startsWith("http://")){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		}
	}
	
	private String currentUrl;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_left) {
			finish();
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView after the activity's own teardown in super.onDestroy.
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first and closes the activity only when there is no
		// earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void openFileChooser(ValueCallback<Uri[]> uploadMsgs) {
		this.filePathCallbacks = uploadMsgs;
		Intent intent = new Intent(Intent.ACTION_CHOOSER);
		Intent intentToPickPic = new Intent(Intent.ACTION_GET_CONTENT);
		intentToPickPic.addCategory(Intent.CATEGORY_OPENABLE);
		intentToPickPic.setType("image/*");
		intent.putExtra(Intent.EXTRA_INTENT, intentToPickPic);
		intent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		startActivityForResult(intent,2);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {

			// Request code 100 reloads the last URL the web client remembered.
			case 100:
				webView.loadUrl(currentUrl);
				break;
			case 1:
				if (null == filePathCallback)
					return;
				// A cancelled pick or a missing result Intent yields null.
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				filePathCallback.onReceiveValue(result);
				filePathCallback = null;

				break;
			case 2:
				if (null == filePathCallbacks)
					return;
				Uri result1 = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				// An empty array rather than null is returned when nothing was picked.
				if (result1 != null) {
					filePathCallbacks.onReceiveValue(new Uri[]{result1});
				}else {
					filePathCallbacks.onReceiveValue(new Uri[]{});
				}
				filePathCallbacks = null;
				break;
			default:
				break;
		}
	}

}
