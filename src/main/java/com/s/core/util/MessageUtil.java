/*
 * Shows a short toast from any thread by posting it to the context's main looper.
 */
package com.s.core.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 提示信息
 */
public final class MessageUtil {

	/**
	 * 在主线程显示toast
	 */
	public static void show(final Context context, final String message) {
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
