/*
 * Drives SPlatformWrapper as a game would, against the local ApiServer, and checks each
 * ActionResult the listener collects in results. Helpers find the latest alert dialog, click its
 * buttons and idle the main looper. login types an account into the login dialog and waits for the
 * server's answer. Tests cover init and login order, account switch, payment and order errors, web
 * pay, checking mode read from an external config file, role updates, the floating button's drag
 * and tap, anti-addiction, exit and lifecycle forwarding.
 */
package com.s.plugin.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.s.SdkTestBase;
import com.s.core.activity.SWebActivity;
import com.s.core.model.ActionResult;
import com.s.plugin.platform.SPlatformWrapper;
import com.s.plugin.platform.overlay.FloatingButton;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The platform as the game calls it, with the dialogs' buttons clicked as a person would.
 */
public class PlatformTest extends SdkTestBase {

	private final List<ActionResult> results = new ArrayList<ActionResult>();
	private final SPlatformWrapper platform = new SPlatformWrapper();
	private ActivityController<Activity> game;

	@Before
	public void startGame() {
		// FloatingButton is a singleton. Clearing its popup keeps a button from an earlier test
		// out of this one.
		FloatingButton.getInstance().popup = null;
		game = Robolectric.buildActivity(Activity.class).setup();
	}

	private void init() {
		// results::add is the listener, so results holds every ActionResult in order.
		platform.init(game.get(), results::add);
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title() {
		return shadowOf(dialog()).getTitle().toString();
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private static void click(int which) {
		dialog().getButton(which).performClick();
		// Idling runs work posted by the click, such as the next dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActionResult last() {
		// Throws when nothing has been reported yet.
		return results.get(results.size() - 1);
	}

	private void initAndLogin(String account) throws Exception {
		init();
		click(DialogInterface.BUTTON_POSITIVE);
		login(account);
	}

	private void login(String account) throws Exception {
		platform.doLogin();
		((EditText) shadowOf(dialog()).getView()).setText(account);
		click(DialogInterface.BUTTON_POSITIVE);
		// The server verifies the login on a worker thread, so the result comes back through the
		// main looper.
		idleUntil(() -> last().action == BasePlatform.ACTION_LOGIN_SUCCESS);
	}

	private static Map<String, String> role() {
		Map<String, String> role = new HashMap<String, String>();
		role.put("roleId", "r1");
		role.put("roleName", "剑士");
		role.put("serverId", "s1");
		role.put("serverName", "一区");
		role.put("isNewRole", "1");
		role.put("roleLevel", "5");
		role.put("vipLevel", "2");
		role.put("balance", "100");
		role.put("guildName", "公会");
		return role;
	}

	private static Map<String, String> product() {
		Map<String, String> product = role();
		product.put("productId", "p1");
		product.put("productName", "元宝");
		product.put("productDesc", "首充+赠送");
		product.put("productPrice", "6");
		product.put("productCount", "2");
		product.put("productType", "0");
		product.put("coinRate", "10");
		product.put("coinName", "CNY");
		product.put("extendInfo", "e1");
		return product;
	}

	@Test
	public void initAndLoginReachTheGame() throws Exception {
		initAndLogin("player1");
		assertEquals(BasePlatform.ACTION_INIT_SUCCESS, results.get(0).action);
		Map<String, String> user = last().results;
		// Fields come from the server's answer: its user ID, the typed account as platformUserId,
		// and a 32-character token.
		assertEquals("100001", user.get("userId"));
		assertEquals("player1", user.get("platformUserId"));
		assertEquals(32, user.get("token").length());

		// A second login shows the previous account in its input.
		platform.doLogin();
		assertEquals("模拟登录", title());
		assertEquals("player1", ((EditText) shadowOf(dialog()).getView()).getText().toString());
	}

	@Test
	public void loginAskedBeforeInitSucceededGoesOnAfterIt() {
		init();
		// The negative button fails initialization with code 30.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(BasePlatform.ACTION_INIT_FAILURE, last().action);
		assertEquals("30", last().results.get("code"));

		// A login before a successful init shows the init dialog again. Accepting it reports
		// success and then goes on to the login dialog through onInitSuccess.
		platform.doLogin();
		assertEquals("模拟初始化", title());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(BasePlatform.ACTION_INIT_SUCCESS, last().action);
		assertEquals("模拟登录", title());
	}

	@Test
	public void emptyAccountShowsToastAndFailedLoginReportsFailure() {
		init();
		click(DialogInterface.BUTTON_POSITIVE);
		platform.doLogin();
		// An empty account only shows a toast, so results still holds just the init success.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		assertEquals(1, results.size());

		platform.doLogin();
		// Cancelling the login dialog reports failure code 11.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(BasePlatform.ACTION_LOGIN_FAILURE, last().action);
		assertEquals("11", last().results.get("code"));
	}

	@Test
	public void accountSwitchReportsAndLogsInAgain() throws Exception {
		initAndLogin("player1");
		platform.doAccountSwitch();
		// Confirming the switch reports it and opens the login dialog again.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(BasePlatform.ACTION_ACCOUNT_SWITCH_SUCCESS, last().action);
		assertEquals("模拟登录", title());
	}

	@Test
	public void payCreatesOrderAndReportsTheChoice() throws Exception {
		initAndLogin("player1");
		// The order goes to the server first, so the pay dialog appears only after its answer.
		platform.doPay(product());
		idleUntil(() -> "模拟支付".equals(title()));
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(BasePlatform.ACTION_PAY_SUCCESS, last().action);
		// Success reports the current order, which carries both product and role keys.
		assertEquals("p1", last().results.get("productId"));
		assertEquals("r1", last().results.get("roleId"));

		platform.doPay(product());
		// Also waits for the dialog to be showing, because the earlier pay dialog has the same
		// title.
		idleUntil(() -> "模拟支付".equals(title()) && dialog().isShowing());
		// Cancelling reports pay failure code 21.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(BasePlatform.ACTION_PAY_FAILURE, last().action);
		assertEquals("21", last().results.get("code"));
	}

	@Test
	public void orderErrors() throws Exception {
		// not logged in: the server's dialog only
		init();
		click(DialogInterface.BUTTON_POSITIVE);
		platform.doPay(product());
		idleUntil(() -> null != dialog() && "创建订单失败".equals(title()));
		click(DialogInterface.BUTTON_POSITIVE);
		// Without a login the server refuses the order, and after its dialog nothing beyond the
		// init success is reported.
		assertEquals(1, results.size());

		// 30010: the server's dialog, then a pay failure
		server.rechargeClosed = true;
		login("player1");
		platform.doPay(product());
		idleUntil(() -> "提示".equals(title()));
		assertEquals("充值关闭", message());
		assertEquals("继续游戏", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(BasePlatform.ACTION_PAY_FAILURE, last().action);
		// The server's errno becomes the failure code.
		assertEquals("30010", last().results.get("code"));

		// network failure: a toast
		server.stop();
		// With the server stopped, only a toast appears.
		platform.doPay(product());
		idleUntil(() -> null != ShadowToast.getLatestToast());
	}

	@Test
	public void webPayOpensThePayPage() throws Exception {
		// The server now asks for web pay, so doPay opens SWebActivity instead of the pay dialog.
		server.webPay = true;
		initAndLogin("player1");
		platform.doPay(product());
		idleUntil(() -> null != shadowOf(game.get()).peekNextStartedActivity());
		Intent intent = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(SWebActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("url").endsWith("/pay?orderno=SO00000001"));
	}

	@Test
	public void checkingModeListsConfigRoleAndOrder() throws Exception {
		// A config.json with checking set to true, in SDemo on external storage, switches this
		// init into checking mode.
		File dir = new File(Environment.getExternalStorageDirectory(), "SDemo");
		dir.mkdirs();
		FileWriter writer = new FileWriter(new File(dir, "config.json"));
		writer.write("{\"checking\": true}");
		writer.close();

		init();
		assertEquals("模拟初始化(验收模式)", title());
		// The game name comes from the AppInfo set in SdkTestBase.
		assertTrue(message().contains("游戏名:测试游戏"));
		assertTrue(message().contains("Application:正确"));
		click(DialogInterface.BUTTON_POSITIVE);

		platform.setRoleInfo(role());
		assertEquals("设置角色信息(验收模式)", title());
		assertTrue(message().contains("角色ID:r1"));
		assertTrue(message().contains("是否新角色:新角色"));

		login("player1");
		platform.doPay(product());
		idleUntil(() -> "模拟支付(验收模式)".equals(title()));
		// The amount is count times price: 2 × 6.0 = 12.0.
		assertTrue(message().contains("数量:2\n单价:6.0\n金额:12.0"));
		assertTrue(message().contains("货币:CNY\n兑换比例:10"));
		assertTrue(message().contains("扩展信息:e1"));
	}

	@Test
	public void roleIsKeptAndUpdated() {
		init();
		platform.setRoleInfo(role());
		// setRoleInfo shows the floating button even though the init dialog is left unanswered.
		assertTrue(FloatingButton.getInstance().popup.isShowing());
		platform.onRoleLevelUpgrade(10);
		assertEquals("角色等级升级到10级了", ShadowToast.getTextOfLatestToast());
		platform.onRoleNameUpdate("法师");
		assertEquals("角色名更新为法师", ShadowToast.getTextOfLatestToast());
		// currentRole is protected, and is reachable here because this test shares BasePlatform's
		// package.
		assertEquals(10, platform.currentRole.roleLevel);
		assertEquals("法师", platform.currentRole.roleName);
		assertEquals("r1", platform.currentRole.roleId);
	}

	@Test
	public void floatingButtonShowsOnceFollowsDragAndTapSwitchesAccount() {
		init();
		click(DialogInterface.BUTTON_POSITIVE);
		platform.setRoleInfo(role());
		PopupWindow popup = FloatingButton.getInstance().popup;
		platform.setRoleInfo(role());
		// A second setRoleInfo keeps the same popup instead of showing another.
		assertSame(popup, FloatingButton.getInstance().popup);

		View button = popup.getContentView();
		touch(button, MotionEvent.ACTION_DOWN, 100, 100);
		// A 30 by 60 move counts as a drag: the window follows it and no switch dialog opens, so
		// the latest dialog is still the init one.
		touch(button, MotionEvent.ACTION_MOVE, 130, 160);
		touch(button, MotionEvent.ACTION_UP, 130, 160);
		WindowManager.LayoutParams position = (WindowManager.LayoutParams) button.getRootView().getLayoutParams();
		assertEquals(80, position.x);
		assertEquals(160, position.y);
		assertEquals("模拟初始化", title());

		touch(button, MotionEvent.ACTION_DOWN, 130, 160);
		// A 5 by 5 move still counts as a tap, which opens the floating switch-account dialog.
		touch(button, MotionEvent.ACTION_UP, 135, 165);
		assertEquals("模拟悬浮窗切换账号", title());

		// the game's activity is recreated: the button shows on the new one
		game.recreate();
		// init runs again with the new activity before setRoleInfo, so the button is rebuilt on
		// that activity.
		init();
		platform.setRoleInfo(role());
		assertSame(game.get(), FloatingButton.getInstance().popup.getContentView().getContext());
		assertTrue(FloatingButton.getInstance().popup.isShowing());
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with meta state 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void antiAddictionAnswerReachesTheGame() {
		init();
		platform.doAntiAddiction();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(BasePlatform.ACTION_ANTI_ADDICTION_RESULT, last().action);
		// The positive button answers 2 and the neutral one answers 1.
		assertEquals("2", last().results.get("result"));
		platform.doAntiAddiction();
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("1", last().results.get("result"));
	}

	@Test
	public void exitChoices() {
		init();
		platform.doExit();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(BasePlatform.ACTION_GAME_EXIT, last().action);
		platform.doExit();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(BasePlatform.ACTION_CHANNEL_EXIT, last().action);
		int count = results.size();
		platform.doExit();
		click(DialogInterface.BUTTON_NEUTRAL);
		// The neutral choice closes the dialog without reporting anything.
		assertEquals(count, results.size());
	}

	@Test
	public void platformCentreAppInfoAndLifecycle() {
		init();
		platform.doEnterPlatform();
		assertEquals("平台中心", title());
		assertEquals("demo-public-key", platform.getAppInfo().get("appkey"));
		assertEquals("demo", platform.getPlatformName());
		assertEquals("2.1", platform.getPlatformSDKVersion());

		// Stopping and restarting the game's activity must reach onStart and onResume through the
		// callbacks that init registered, as their debug logs show.
		game.pause().stop().start().resume();
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SYSDK")) {
			logs.add(item.msg);
		}
		assertTrue(logs.contains("demo onStart"));
		assertTrue(logs.contains("demo onResume"));
	}
}
