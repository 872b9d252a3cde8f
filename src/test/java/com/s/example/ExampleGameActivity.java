/*
 * A sample host activity that shows the order the game must follow: configure SdkConfig, init the
 * platform with a listener, log in only after ACTION_INIT_SUCCESS, and set the role only after
 * ACTION_LOGIN_SUCCESS. buy and onBackPressed pass the player's actions on to doPay and doExit.
 */
package com.s.example;

import android.app.Activity;
import android.os.Bundle;

import com.s.core.model.ActionResult;
import com.s.core.model.AppInfo;
import com.s.core.util.SdkConfig;
import com.s.plugin.platform.SPlatformWrapper;
import com.s.plugin.platform.base.BasePlatform;
import com.s.plugin.platform.base.PlatformListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Example game (the host's part only): sets SdkConfig, inits the platform with a listener that
 * prints every ActionResult, logs in once init succeeds and enters its role after login.
 */
public class ExampleGameActivity extends Activity {

	/**
	 * One wrapper per activity instance. The listener below calls back into it.
	 */
	public final SPlatformWrapper platform = new SPlatformWrapper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInfo appInfo = new AppInfo();
		appInfo.name = "示例游戏";
		appInfo.shortName = "example";
		// Set before init, because init calls loadConfig at once.
		SdkConfig.getInstance().setDebug(true);
		SdkConfig.getInstance().setAppInfo(appInfo);

		platform.init(this, new PlatformListener() {

			@Override
			public void onActionResult(ActionResult result) {
				System.out.println("game got ActionResult " + result.action + " " + result.results);
				if (BasePlatform.ACTION_INIT_SUCCESS == result.action) {
					// Logging in from the listener guarantees login follows a successful
					// initialization.
					platform.doLogin();
				} else if (BasePlatform.ACTION_LOGIN_SUCCESS == result.action) {
					platform.setRoleInfo(role());
				}
			}
		});
	}

	/** The player buys a product. */
	public void buy() {
		// Starts from the role map because orders carry the role fields too, with roleLevel,
		// vipLevel and balance parseable as integers.
		Map<String, String> product = role();
		product.put("productId", "gold60");
		product.put("productName", "60元宝");
		product.put("productDesc", "首充+赠送");
		product.put("productPrice", "6");
		product.put("productCount", "1");
		product.put("productType", "0");
		product.put("coinRate", "10");
		product.put("coinName", "CNY");
		product.put("extendInfo", "order-from-example");
		platform.doPay(product);
	}

	@Override
	public void onBackPressed() {
		// Exit goes to the platform's dialog instead of finishing the activity. Its result arrives
		// as ACTION_GAME_EXIT or ACTION_CHANNEL_EXIT.
		platform.doExit();
	}

	private static Map<String, String> role() {
		Map<String, String> role = new HashMap<String, String>();
		role.put("roleId", "1001");
		role.put("roleName", "勇者");
		role.put("serverId", "1");
		role.put("serverName", "一区");
		role.put("isNewRole", "1");
		role.put("roleLevel", "1");
		role.put("vipLevel", "0");
		role.put("balance", "0");
		role.put("guildName", "");
		return role;
	}
}
