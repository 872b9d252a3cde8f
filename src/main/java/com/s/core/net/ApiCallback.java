package com.s.core.net;

/**
 * 服务器请求回调，在主线程执行
 */
public interface ApiCallback {

	/**
	 * HTTP 200时的返回内容
	 */
	public void onSuccess(String result);

	/**
	 * HTTP状态码非200，或网络错误（statusCode为-1）
	 */
	public void onFailure(int statusCode, String error);
}
