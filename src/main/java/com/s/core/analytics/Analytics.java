/*
 * Posts analytics parameters to a path through ApiClient.request with the fixed value 2 and parses
 * the reply as an ApiResponse. The listener is optional and is called only when the response
 * reports success. Server errors and transport failures are only logged.
 */
package com.s.core.analytics;

import android.content.Context;

import com.s.core.model.ApiResponse;
import com.s.core.util.Logger;
import com.s.core.net.ApiCallback;
import com.s.core.net.ApiClient;

import java.util.Map;

/**
 * 收集用户况
 */
public final class Analytics {

	/**
	 * 提交分析数据
	 */
	public static void submit(Context context, final String path, final Map<String, String> params, final AnalyticsListener listener) {
		ApiClient.request(context, 2, path, params, new ApiCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = new ApiResponse(result);
				if (response.success) {
					Logger.info("Analytics " + path + " 提交成功");
					if (null != listener) {
						listener.onResult(response);
					}
				} else {
					Logger.error("Analytics " + path + " 提交失败，error is " + response.errorMessage);
				}
			}
			
			@Override
			public void onFailure(int statusCode, String error) {
				Logger.error("Analytics " + path + " 提交失败，error is " + error);
			}
		});
	}
	
	/**
	 * 提交分析数据
	 */
	public static void submit(Context context, String path, Map<String, String> params) {
		// Same submission with no listener, so the result is only logged.
		submit(context, path, params, null);
	}
}
