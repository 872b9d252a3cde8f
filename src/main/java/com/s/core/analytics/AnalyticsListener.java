/*
 * Receives the parsed server answer once an analytics submission succeeds.
 */
package com.s.core.analytics;

import com.s.core.model.ApiResponse;

/**
 * 分析数据提交成功的回调
 */
public interface AnalyticsListener {

	public void onResult(ApiResponse response);
}
