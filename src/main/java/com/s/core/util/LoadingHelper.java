/*
 * Shows and hides one non-cancelable ProgressDialog for the given context. Both operations are
 * posted to the context's main looper, so they may be called from any thread and run in the order
 * they were posted. The dialog is created on first show and reused afterwards.
 */
package com.s.core.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * loading辅助方法
 */
public class LoadingHelper {

	/**
	 * Created lazily on the main thread and reused by later shows.
	 */
	private ProgressDialog progressDialog;
	private Context context;
	
	public LoadingHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * 上下文
	 */
	public Context getContext() {
		return context;
	}
	
	/**
	 * 显示对话框
	 */
	protected void showLoading(final String message) {
		// Posted ahead of the show below, so an open dialog is closed before it reappears with the
		// new message.
		hideLoading();
		Handler handler = new Handler(getContext().getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(null == progressDialog) {
					progressDialog = new ProgressDialog(getContext());
				}
				progressDialog.setMessage(message);
				progressDialog.setCanceledOnTouchOutside(false);
				// Neither an outside touch nor the back key dismisses it; only hideLoading does.
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});
	}
	
	/**
	 * 隐藏对话框
	 */
	protected void hideLoading() {
		// Checked in the posted work, after a show that is posted before it has run.
		Handler handler = new Handler(getContext().getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(null != progressDialog && progressDialog.isShowing()) {
					progressDialog.cancel();
					progressDialog.hide();
				}
			}
		});
	}
}
