/*
 * Tests the core layer against the local ApiServer. It covers analytics submission and its failure
 * paths, SdkConfig's asset reads and type mappings, DeviceInfo's package and channel data,
 * response parsing, the web page's JavaScript bridge and the loading dialog. Analytics answers
 * arrive on the main looper, so those tests wait with idleUntil. The web page tests drive
 * SWebActivity through Robolectric controllers and call its bridge directly.
 */
package com.s.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.s.SdkTestBase;
import com.s.core.activity.SWebActivity;
import com.s.core.analytics.Analytics;
import com.s.core.device.DeviceInfo;
import com.s.core.model.ApiResponse;
import com.s.core.util.LoadingHelper;
import com.s.core.util.Logger;
import com.s.core.util.SdkConfig;
import com.s.plugin.platform.model.OrderInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class CoreTest extends SdkTestBase {

	/**
	 * Robolectric's application, used as the Context for analytics and DeviceInfo.
	 */
	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void analyticsSubmitReachesServerAndListenerGetsTheAnswer() throws Exception {
		final List<ApiResponse> answers = new ArrayList<ApiResponse>();
		Map<String, String> params = new HashMap<String, String>();
		// '+', '&' and '%' must survive form encoding and reach the server intact.
		params.put("desc", "首充+赠送&x=1%");
		// A null value must never reach the server.
		params.put("empty", null);
		// answers::add serves as the AnalyticsListener.
		Analytics.submit(context, "event/start", params, answers::add);
		idleUntil(() -> answers.size() == 1);

		assertEquals(1, answers.get(0).data.optInt("count"));
		Map<String, String> got = server.analytics.get(0);
		assertEquals("首充+赠送&x=1%", got.get("desc"));
		assertFalse(got.containsKey("empty"));
		// Common parameters added by ApiClient: the default language and the test app's package
		// and version code.
		assertEquals("zh-cn", got.get("language"));
		assertEquals("com.s.core", got.get("packageName"));
		assertEquals("1", got.get("versionCode"));
	}

	@Test
	public void analyticsErrorAnswerAndNetworkFailureDoNotReachListener() throws Exception {
		final List<ApiResponse> answers = new ArrayList<ApiResponse>();
		// login without uid is an error answer
		Analytics.submit(context, "login", new HashMap<String, String>(), answers::add);
		// Only the error log shows the refusal, because the listener is not called.
		idleUntil(() -> errorLogged("Analytics login 提交失败"));
		// With the server down, the second submit fails in the network layer.
		server.stop();
		Analytics.submit(context, "event/start", new HashMap<String, String>(), answers::add);
		idleUntil(() -> errorLogged("Analytics event/start 提交失败"));
		assertTrue(answers.isEmpty());
	}

	/**
	 * Scans the logs under the SDK's tag for an ERROR entry that starts with prefix.
	 */
	private static boolean errorLogged(String prefix) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SYSDK")) {
			if (item.type == Log.ERROR && item.msg.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void sdkConfigReadsAssetAndMapsTypes() {
		SdkConfig config = SdkConfig.getInstance();
		// The test assets yield empty platform and share parameters.
		assertEquals(0, config.getPlatformParams(context).length());
		assertEquals(0, config.getShareParams(context).length());

		assertEquals("http://dev.service.example/", config.getApiHost());
		// apiType 3 and languageType 2 map to the third API host and English. The unknown value 9
		// falls back to the dev host and zh-cn.
		config.getAppInfo().apiType = 3;
		config.getAppInfo().languageType = 2;
		assertEquals("http://api3.service.example/", config.getApiHost());
		assertEquals("en", config.getLanguage());
		config.getAppInfo().apiType = 9;
		config.getAppInfo().languageType = 9;
		assertEquals("http://dev.service.example/", config.getApiHost());
		assertEquals("zh-cn", config.getLanguage());

		// With debug off, Logger drops even errors, so nothing is logged under the tag.
		config.setDebug(false);
		Logger.error("hidden");
		assertTrue(ShadowLog.getLogsForTag("SYSDK").isEmpty());
	}

	@Test
	public void deviceInfoReadsPackageAndChannel() throws Exception {
		// Builds a minimal APK whose META-INF entry name carries the channel. The test expects
		// channel-s-huawei to give s-huawei.
		File apk = File.createTempFile("app", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("classes.dex"));
		zip.putNextEntry(new ZipEntry("META-INF/channel-s-huawei"));
		zip.close();
		// Points the app at the temporary file so that DeviceInfo reads this zip.
		context.getApplicationInfo().sourceDir = apk.getPath();

		DeviceInfo info = new DeviceInfo(context);
		assertEquals("s-huawei", info.getChannel());
		assertEquals(1, info.getVersionCode());
		assertEquals("2.1", info.getVersionName());
		assertEquals("com.s.core", info.getPackageName());
		assertEquals("S SDK", info.getAppName());
	}

	@Test
	public void responsesParse() {
		// errno 0 means success, and data.sdk.use_web_pay 1 turns on web pay with web_pay_url.
		OrderInfo order = new OrderInfo("{\"errno\":0,\"errmsg\":\"ok\",\"data\":{\"orderno\":\"SO1\",\"sid\":\"s1\","
				+ "\"sdk\":{\"use_web_pay\":1,\"web_pay_url\":\"http://pay/1\"}}}");
		assertTrue(order.success);
		assertEquals("SO1", order.orderNo);
		assertEquals("s1", order.sid);
		assertTrue(order.useWebPay);
		assertEquals("http://pay/1", order.webPayUrl);

		// A non-zero errno keeps the code, message and title and leaves the order fields null.
		OrderInfo closed = new OrderInfo("{\"errno\":30010,\"errmsg\":\"充值关闭\",\"title\":\"提示\"}");
		assertFalse(closed.success);
		assertEquals(30010, closed.errorCode);
		assertEquals("充值关闭", closed.errorMessage);
		assertEquals("提示", closed.title);
		assertNull(closed.orderNo);

		// Text that is not JSON parses as a failure with errorCode -1.
		ApiResponse broken = new ApiResponse("<html>");
		assertFalse(broken.success);
		assertEquals(-1, broken.errorCode);
	}

	@Test
	public void webPageClosesNowOrOnNextResume() throws Exception {
		// Without @JavascriptInterface the WebView would not expose method to the page.
		assertNotNull(SWebActivity.JsToClient.class.getMethod("method", String.class).getAnnotation(JavascriptInterface.class));
		// the page calls the bridge on its own thread; the page closes on the main thread
		ActivityController<SWebActivity> controller = openWebPage();
		SWebActivity.JsToClient bridge = jsToClient(controller);
		// The page calls from its own thread. The close is posted, so the activity finishes only
		// after the main looper idles.
		Thread pageThread = new Thread(() -> bridge.method("{\"action\":\"closeWebview\"}"));
		pageThread.start();
		pageThread.join();
		assertFalse(controller.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());

		controller = openWebPage();
		// This action defers the close to the next resume.
		jsToClient(controller).method("{\"action\":\"closeWebviewWhenApplicationWillEnterForeground\"}");
		assertFalse(controller.get().isFinishing());
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void loadingHiddenRightAfterShowingStaysHidden() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The instance initializer shows and hides back to back before the main looper runs
		// anything, and the dialog must still end up hidden.
		new LoadingHelper(activity) {{
			showLoading("订单号创建中···");
			hideLoading();
		}};
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private ActivityController<SWebActivity> openWebPage() {
		// setup() drives create, start and resume, so the page has loaded its URL.
		Intent intent = new Intent(context, SWebActivity.class).putExtra("url", "http://dev.service.example/pay");
		return Robolectric.buildActivity(SWebActivity.class, intent).setup();
	}

	private static SWebActivity.JsToClient jsToClient(ActivityController<SWebActivity> controller) {
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		// The WebView is the first child of the first view under the content frame.
		WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals("http://dev.service.example/pay", shadowOf(webView).getLastLoadedUrl());
		// The bridge is registered under the name JsToClient.
		return (SWebActivity.JsToClient) shadowOf(webView).getJavascriptInterface("JsToClient");
	}
}
