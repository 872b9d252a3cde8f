/*
 * Writes to the Android log at four levels, using the tag from LogTag.getTag(). Messages go out
 * only while SdkConfig debug mode is on and are dropped otherwise. Each call reads the flag again,
 * so setDebug takes effect at once.
 */
package com.s.core.util;

import android.util.Log;

/**
 * 调试打印
 */
public final class Logger {

	/**
	 * 调试信息
	 */
	public static void debug(String msg) {
		if (SdkConfig.getInstance().isDebug()) {
			Log.d(LogTag.getTag(), msg);
		}
	}
	
	/**
	 * 运行时信息
	 */
	public static void info(String msg) {
		if (SdkConfig.getInstance().isDebug()) {
			Log.i(LogTag.getTag(), msg);
		}
	}
	
	/**
	 * 警告信息
	 */
	public static void warn(String msg) {
		if (SdkConfig.getInstance().isDebug()) {
			Log.w(LogTag.getTag(), msg);
		}
	}
	
	/**
	 * 错误信息
	 */
	public static void error(String msg) {
		if (SdkConfig.getInstance().isDebug()) {
			Log.e(LogTag.getTag(), msg);
		}
	}
}
