/*
 * Base class for platform adapters. The game calls the public do* and role methods, and subclasses
 * report back through the protected on* hooks. Every hook ends in notifyGame, which wraps an
 * action code and a string map into an ActionResult for the game's listener. init must come first,
 * because it stores the activity and listener that later calls use, forwards the activity's start
 * and resume, and calls loadConfig. Payment first creates a server order and only then hands it to
 * onPayOrder or a web page. A platform login reaches the game as success only after the server
 * verifies it.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.s.core.activity.SWebActivity;
import com.s.core.model.ActionResult;
import com.s.core.model.ApiResponse;
import com.s.core.model.AppInfo;
import com.s.core.model.ErrorResult;
import com.s.core.net.ApiCallback;
import com.s.core.net.ApiClient;
import com.s.core.util.Logger;
import com.s.core.util.SdkConfig;
import com.s.plugin.platform.model.BaseInfo;
import com.s.plugin.platform.model.OrderInfo;
import com.s.plugin.platform.model.PlatformError;
import com.s.plugin.platform.model.ProductInfo;
import com.s.plugin.platform.model.UserInfo;
import com.s.plugin.platform.ui.OrderCallback;
import com.s.plugin.platform.ui.OrderDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台基类：游戏调用的入口；平台的各种结果转成ActionResult交给游戏的监听
 */
public abstract class BasePlatform {

	/**
	 * ActionResult.action的取值
	 */
	public static final int ACTION_INIT_SUCCESS = 1;
	public static final int ACTION_INIT_FAILURE = 2;
	public static final int ACTION_LOGIN_SUCCESS = 3;
	public static final int ACTION_LOGIN_FAILURE = 4;
	public static final int ACTION_PAY_SUCCESS = 5;
	public static final int ACTION_PAY_FAILURE = 6;
	public static final int ACTION_ACCOUNT_SWITCH_SUCCESS = 7;
	public static final int ACTION_ANTI_ADDICTION_RESULT = 8;
	public static final int ACTION_GAME_EXIT = 9;
	public static final int ACTION_CHANNEL_EXIT = 10;

	private Activity activity;
	private PlatformListener listener;

	protected boolean initialized;		// 初始化成功
	protected boolean initStarted;		// 已开始初始化
	protected boolean loginStarted;		// 游戏已请求登录

	protected BaseInfo currentRole;		// 当前角色
	/**
	 * Replaced on every doPay. onPaySuccess reports whichever order was set last, and throws if no
	 * doPay came first.
	 */
	protected ProductInfo currentOrder;	// 当前支付的商品
	/**
	 * Set only after the server accepts a login. doPay sends its userId and token when it is
	 * present.
	 */
	protected UserInfo userInfo;		// 已登录的用户

	public abstract String getPlatformName();

	public abstract String getPlatformSDKVersion();

	/**
	 * 加载配置并初始化平台
	 */
	protected abstract void loadConfig();

	/**
	 * 订单已创建，调起平台支付
	 */
	protected abstract void onPayOrder(OrderInfo orderInfo);

	protected abstract void showAntiAddictionDialog();

	/**
	 * 初始化：游戏的Activity和结果监听；游戏Activity的onStart/onResume会转给平台
	 */
	public void init(final Activity activity, PlatformListener listener) {
		this.activity = activity;
		this.listener = listener;
		// These callbacks fire for every activity, so each handler compares against the game's
		// activity. A later init with a new activity adds its own callback, and the old one
		// removes itself when its activity is destroyed.
		activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStarted(Activity started) {
				if (started == activity) {
					onStart();
				}
			}

			@Override
			public void onActivityResumed(Activity resumed) {
				if (resumed == activity) {
					onResume();
				}
			}

			@Override
			public void onActivityCreated(Activity created, Bundle savedInstanceState) {}

			@Override
			public void onActivityPaused(Activity paused) {}

			@Override
			public void onActivityStopped(Activity stopped) {}

			@Override
			public void onActivitySaveInstanceState(Activity saved, Bundle outState) {}

			@Override
			public void onActivityDestroyed(Activity destroyed) {
				// 游戏Activity销毁后不再持有它
				if (destroyed == activity) {
					destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
				}
			}
		});
		// Called last so that subclass setup already has the activity and listener its results go
		// through.
		loadConfig();
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * 游戏配置
	 */
	public AppInfo getGameConfig() {
		return SdkConfig.getInstance().getAppInfo();
	}

	/**
	 * 平台参数，默认为空
	 */
	public Map<String, String> getAppInfo() {
		// Returns a new map on each call. Overrides add platform keys, which onLoginSuccess merges
		// into the login request.
		return new HashMap<String, String>();
	}

	/**
	 * Empty defaults: a platform that does not override these ignores the game's request.
	 */
	public void doLogin() {
	}

	public void doAccountSwitch() {
	}

	public void doExit() {
	}

	public void doEnterPlatform() {
	}

	/**
	 * 手动触发防沉迷
	 */
	public void doAntiAddiction() {
		showAntiAddictionDialog();
	}

	/**
	 * 支付：商品信息（ProductInfo的键加角色的键），先向服务器创建订单
	 */
	public void doPay(Map<String, String> productInfo) {
		currentOrder = new ProductInfo(productInfo);
		Map<String, String> params = currentOrder.toMap();
		// Without a login the order request is still sent, only without userId and token.
		if (null != userInfo) {
			params.put("userId", userInfo.userId);
			params.put("token", userInfo.token);
		}
		new OrderDialog(activity, params, new OrderCallback() {

			@Override
			public void onOrderCreated(OrderInfo orderInfo) {
				// 服务器要求网页支付时打开支付页面
				if (orderInfo.useWebPay) {
					// The web path neither calls onPayOrder nor reports a pay result here.
					Intent intent = new Intent(activity, SWebActivity.class);
					intent.putExtra("url", orderInfo.webPayUrl);
					activity.startActivity(intent);
				} else {
					onPayOrder(orderInfo);
				}
			}

			@Override
			public void onOrderFailed(ErrorResult error) {
				onPayFailed(error);
			}
		});
	}

	public void setRoleInfo(Map<String, String> roleInfo) {
		// Replaces any earlier role. BaseInfo throws if roleLevel, vipLevel or balance is missing
		// or not an integer.
		currentRole = new BaseInfo(roleInfo);
	}

	public void onRoleLevelUpgrade(int newLevel) {
		// Role updates are dropped silently until setRoleInfo has stored a role.
		if (null != currentRole) {
			currentRole.roleLevel = newLevel;
		}
	}

	public void onRoleNameUpdate(String newName) {
		if (null != currentRole) {
			currentRole.roleName = newName;
		}
	}

	protected void onStart() {
		Logger.debug(getPlatformName() + " onStart");
	}

	protected void onResume() {
		Logger.debug(getPlatformName() + " onResume");
	}

	protected void onInitSuccess() {
		// Reported before the pending login starts, so the game sees init success first.
		notifyGame(ACTION_INIT_SUCCESS, new HashMap<String, String>());
		// 初始化成功前请求的登录继续进行
		if (loginStarted) {
			doLogin();
		}
	}

	protected void onInitFailed(ErrorResult error) {
		notifyGame(ACTION_INIT_FAILURE, error.toMap());
	}

	/**
	 * 平台登录成功：登录数据和平台参数交给服务器验证，返回的data即用户信息
	 */
	protected void onLoginSuccess(Map<String, String> loginData) {
		// The copy leaves loginData unchanged. Platform keys from getAppInfo are put last and win
		// on a clash.
		Map<String, String> params = new HashMap<String, String>(loginData);
		params.putAll(getAppInfo());
		// Sent to host + "v2/login". The game is told of success only inside this answer.
		ApiClient.request(activity, 2, "login", params, new ApiCallback() {

			@Override
			public void onSuccess(String result) {
				ApiResponse response = new ApiResponse(result);
				// An HTTP 200 can still be a refusal: an unsuccessful answer, or one without data,
				// counts as a login failure.
				if (!response.success || null == response.data) {
					Logger.error("login failed, error is " + response.errorMessage);
					onLoginFailed(PlatformError.loginFailure());
					return;
				}
				UserInfo user = new UserInfo();
				user.userId = response.data.optString("userId");
				user.platformUserId = response.data.optString("platformUserId");
				user.token = response.data.optString("token");
				user.platformId = response.data.optInt("platformId");
				user.appId = response.data.optInt("appId");
				user.extend = response.data.optJSONObject("extend");
				// Stored before notifying, so a game that pays straight from its listener already
				// sends userId and token.
				userInfo = user;
				notifyGame(ACTION_LOGIN_SUCCESS, user.toMap());
			}

			@Override
			public void onFailure(int statusCode, String error) {
				// Network and HTTP errors give the same failure as a refused login.
				onLoginFailed(PlatformError.loginFailure());
			}
		});
	}

	protected void onLoginFailed(ErrorResult error) {
		notifyGame(ACTION_LOGIN_FAILURE, error.toMap());
	}

	protected void onPaySuccess() {
		notifyGame(ACTION_PAY_SUCCESS, currentOrder.toMap());
	}

	protected void onPayFailed(ErrorResult error) {
		notifyGame(ACTION_PAY_FAILURE, error.toMap());
	}

	protected void onAccountSwitchSuccess() {
		notifyGame(ACTION_ACCOUNT_SWITCH_SUCCESS, new HashMap<String, String>());
	}

	/**
	 * 防沉迷结果：2已成年，1未成年
	 */
	protected void onAntiAddictionResult(int result) {
		// For example, result 2 reaches the game as the map {result=2}.
		Map<String, String> map = new HashMap<String, String>();
		map.put("result", result + "");
		notifyGame(ACTION_ANTI_ADDICTION_RESULT, map);
	}

	protected void onGameExit() {
		notifyGame(ACTION_GAME_EXIT, new HashMap<String, String>());
	}

	protected void onChannelExit() {
		notifyGame(ACTION_CHANNEL_EXIT, new HashMap<String, String>());
	}

	/**
	 * Every result passes through here. listener is used without a null check, so no hook may fire
	 * before init.
	 */
	private void notifyGame(int action, Map<String, String> results) {
		Logger.info("ActionResult " + action + " " + results);
		listener.onActionResult(new ActionResult(action, results));
	}
}
