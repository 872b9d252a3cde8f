/*
 * Sends a form-encoded POST to the SDK server on a new background thread and delivers the outcome
 * on the main thread. request builds the URL, merges the common device parameters with the
 * caller's, and turns them into one sorted query string before the thread starts. The worker
 * records a status code, a body or an error, then posts a single runnable that calls exactly one
 * of the two callback methods.
 */
package com.s.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.s.core.device.DeviceInfo;
import com.s.core.util.Logger;
import com.s.core.util.ParamMap;
import com.s.core.util.SdkConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/**
 * SDK服务器客户端
 */
public final class ApiClient {

	/**
	 * POST请求 SdkConfig.getApiHost() + "v" + version + "/" + path，附带公共参数；
	 * 请求在后台线程执行，回调在主线程执行
	 */
	public static void request(Context context, int version, String path, Map<String, String> params,
			final ApiCallback callback) {
		// For example, version 2 and path "login" give the host followed by "v2/login", so the
		// configured host must end with a slash.
		final String url = SdkConfig.getInstance().getApiHost() + "v" + version + "/" + path;
		DeviceInfo deviceInfo = new DeviceInfo(context);
		// 公共参数，空值不提交
		ParamMap<String, String> body = new ParamMap<String, String>();
		body.put("language", SdkConfig.getInstance().getLanguage());
		body.put("packageName", deviceInfo.getPackageName());
		body.put("versionCode", deviceInfo.getVersionCode() + "");
		body.put("channel", deviceInfo.getChannel());
		if (null != params) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Caller parameters are put after the common ones, so on a shared key the caller's
				// value is the later put.
				body.put(entry.getKey(), entry.getValue());
			}
		}
		final String query = new ParamMap<String, String>(body.getSortedMap()).toQueryString();
		Logger.debug("request " + url + " " + query);

		// Bound to the main looper whatever thread calls request, so callbacks always run on the
		// main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				// -1 is kept only when an IOException is thrown before getResponseCode returns.
				int statusCode = -1;
				String result = null;
				String error = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(query.getBytes("UTF-8"));
					out.close();
					statusCode = connection.getResponseCode();
					if (HttpURLConnection.HTTP_OK == statusCode) {
						Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
						// The \A delimiter makes the whole body one token. An empty 200 body gives
						// "" rather than null and still counts as success.
						result = scanner.hasNext() ? scanner.next() : "";
						scanner.close();
					} else {
						error = "HTTP " + statusCode + " " + connection.getResponseMessage();
					}
					connection.disconnect();
				} catch (IOException e) {
					error = e.toString();
				}

				// Final copies for the posted runnable. Success depends on result being non-null,
				// so a 200 whose body read throws is reported as a failure that carries 200.
				final int code = statusCode;
				final String success = result;
				final String failure = error;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (null != success) {
							callback.onSuccess(success);
						} else {
							Logger.error("request " + url + " failed, " + failure);
							callback.onFailure(code, failure);
						}
					}
				});
			}
		}).start();
	}
}
