/*
 * Shows a full-screen WebView that loads the "url" extra from the launching intent and lets the
 * page close the activity through a JavaScript bridge. onCreate sets up the window: no title,
 * fullscreen, and landscape when the SdkConfig app info direction is 0, portrait otherwise. It
 * then places the WebView in a white RelativeLayout and registers JsToClient. The page can ask to
 * close at once, which runs close() on the UI thread. It can also ask to close later, which sets
 * closeOnResume; onResume checks and clears that flag.
 */
package com.s.core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.s.core.util.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用Activity
 */
public final class SWebActivity extends Activity {

	private WebView webView;
	/**
	 * Lets the page put off closing until this activity comes back to the foreground.
	 */
	private boolean closeOnResume;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉面板栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 方向
		setRequestedOrientation(0 == SdkConfig.getInstance().getAppInfo().direction?
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// 底布局
		RelativeLayout rLayout = new RelativeLayout(this);
		// These params are reused for the WebView so it fills the layout as well.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rLayout.setLayoutParams(lp);
		rLayout.setBackgroundColor(Color.WHITE);
		setContentView(rLayout);
		
		// web
		webView = new WebView(this);
		webView.setLayoutParams(lp);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Page scripts reach JsToClient's annotated methods under this name; the
		// setJavaScriptEnabled call above is needed for that.
		webView.addJavascriptInterface(new JsToClient(), "JsToClient");
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is loaded in this same WebView, and returning true tells the
				// WebView the app has handled it.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		rLayout.addView(webView);
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry a "url" string extra; when the intent has no extras at
		// all, bundle is null.
		String url = bundle.getString("url");
		webView.loadUrl(url);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (closeOnResume) {
			// Cleared first so the deferred close runs only once.
			closeOnResume = false;
			close();
		}
	}
	
	/**
	 * 关闭页面
	 */
	private void close() {
		// Stops any load in progress before finish() ends the activity.
		webView.stopLoading();
		finish();
	}
	
	/**
	 * 供网页js调用的接口
	 */
	public final class JsToClient {
		
        @JavascriptInterface
        public void method(String pars) {
            // Null or empty payloads are ignored.
            if (null == pars || pars.length() <= 0) {
            	return;
            }
            
            try {
				JSONObject data = new JSONObject(pars);
				// A payload such as {"action":"closeWebview"} is expected; getString throws when
				// "action" is missing and the catch below logs it, and an unknown action does
				// nothing.
				String action = data.getString("action");
				// 关闭页面
				if (action.equals("closeWebview")) {
					// The page calls in on the WebView's bridge thread; the WebView is closed on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							close();
						}
					});
				// 返回之后关闭页面
				} else if (action.equals("closeWebviewWhenApplicationWillEnterForeground")) {
					// Nothing closes now; onResume closes the page the next time the activity
					// resumes.
					closeOnResume = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }
}
