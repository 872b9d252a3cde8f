/*
 * Plays the example game end to end under Robolectric, acting as the player. Each step waits for
 * the next new alert dialog, prints its title and message, clicks a button, then idles the main
 * looper so posted work and server answers run. The steps follow the game's flow: init, login with
 * an account, entering the role, buying and exiting.
 */
package com.s.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.s.plugin.platform.overlay.FloatingButton;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the example game under Robolectric (Android's stand-in) and plays the person's part:
 * prints each dialog the platform shows and presses its first button, enters an account at
 * login, buys a product and exits. It asserts nothing and is no test: the README's start command
 * runs it against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

	/**
	 * The dialog printed last. A dialog counts as new only when the latest alert differs from this
	 * one.
	 */
	private AlertDialog shown;

	@Test
	public void play() throws Exception {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		press(DialogInterface.BUTTON_POSITIVE);	// 初始化成功, then the game logs in
		((EditText) shadowOf(nextDialog()).getView()).setText("player1");
		press(DialogInterface.BUTTON_POSITIVE);	// 登录成功, verified by the server
		// The floating button's popup appears once setRoleInfo has run after login.
		waitFor(() -> null != FloatingButton.getInstance().popup);	// the game entered its role
		game.buy();
		press(DialogInterface.BUTTON_POSITIVE);	// 支付成功
		game.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);	// 游戏退出
	}

	private void press(int which) throws InterruptedException {
		AlertDialog dialog = nextDialog();
		System.out.println("person presses [" + dialog.getButton(which).getText() + "]");
		dialog.getButton(which).performClick();
		idle();
	}

	/** Waits for the next dialog (server answers come back on the main looper) and prints it. */
	private AlertDialog nextDialog() throws InterruptedException {
		// Server answers are posted to the main looper, so waitFor idles it while polling.
		waitFor(() -> null != ShadowAlertDialog.getLatestAlertDialog() && shown != ShadowAlertDialog.getLatestAlertDialog());
		// False only when waitFor gave up, in which case the previous dialog is returned again.
		if (shown != ShadowAlertDialog.getLatestAlertDialog()) {
			shown = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("dialog: " + shadowOf(shown).getTitle() + "\n  " + shadowOf(shown).getMessage());
		}
		return shown;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about 10 s. Unlike idleUntil, it never fails on timeout.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
