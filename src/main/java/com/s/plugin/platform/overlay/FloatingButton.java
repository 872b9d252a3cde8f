/*
 * Shows a draggable star button in a PopupWindow over an activity's decor view, shared through a
 * lazily created single instance. show keeps an open popup for the same activity; otherwise it
 * dismisses the old one and builds a new one at (50, 100). The touch listener tracks the popup's
 * position, moves it with the finger while pinning it at the screen edges, and treats a release
 * near the press point as a click that notifies the stored listener.
 */
package com.s.plugin.platform.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

@SuppressLint("RtlHardcoded")
public class FloatingButton {

	private static FloatingButton instance = null;

	private Activity activity;
	private FloatWindowListener callback;

	public PopupWindow popup; // 用于悬浮一个View能够到屏幕最上层

	// 单例
	public static FloatingButton getInstance() {
		if (instance == null) {
			instance = new FloatingButton();
		}
		return instance;
	}

	/**
	 * 显示悬浮按钮
	 * 
	 * @param activity
	 * @param listener
	 */
	public void show(final Activity activity, FloatWindowListener listener) {
		// 已显示时不重复显示
		if (popup != null && popup.isShowing()) {
			// When the same activity calls again, the existing popup and earlier listener are kept
			// and the new listener is ignored.
			if (this.activity == activity) {
				return;
			}
			// A popup left on an earlier activity (finished or recreated) is dismissed.
			popup.dismiss();
		}
		this.activity = activity;
		// The handler reads this field at release, so the listener from the latest show is the one
		// notified.
		this.callback = listener;

		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;
		final RelativeLayout dashboardButton = new RelativeLayout(this.activity);
		dashboardButton.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		dashboardButton.setBackgroundResource(android.R.drawable.btn_star_big_on);

		dashboardButton.setOnTouchListener(new View.OnTouchListener() {
			private float offsetX, offsetY;
			int posX = 50, posY = 100; // where showAtLocation puts the popup
			int startX = 0, startY = 0;

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					// The press saves the start position for click detection and the offset from
					// finger to popup origin, so the grab point stays under the finger; popup x 50
					// pressed at raw x 80 gives offsetX -30.
					startX = posX;
					startY = posY;
					offsetX = (posX - event.getRawX());
					offsetY = (posY - event.getRawY());
				} else if (action == MotionEvent.ACTION_MOVE) {
					Rect rect = new Rect();
					Window window = activity.getWindow();
					window.getDecorView()
							.getWindowVisibleDisplayFrame(rect);

					// These checks use the position from the previous move: once posX is past a
					// side it is pinned there and only the vertical follows the finger for this
					// move.
					if (posX < 0) {
						posX = 0;
						posY = (int) (event.getRawY() + offsetY);
						popup.update(posX, posY, -1, -1);
						return true;
					} else if (posX > screenWidth) {
						posX = screenWidth;
						posY = (int) (event.getRawY() + offsetY);
						popup.update(posX, posY, -1, -1);
						return true;
					} else if (posY < 0) {
						posX = (int) (event.getRawX() + offsetX);
						posY = 0;
						popup.update(posX, posY, -1, -1);
						return true;
					}

					// The touch's y within the view is added to the old posY; past the screen
					// height the popup is placed with the view's bottom as its height so it sits
					// at the screen bottom.
					if ((posY + event.getY()) > screenHeight) {
						posX = (int) (event.getRawX() + offsetX);
						popup.update(posX, screenHeight - v.getBottom(), -1, -1);
						posY = screenHeight;
						return true;
					}

					posX = (int) (event.getRawX() + offsetX);
					posY = (int) (event.getRawY() + offsetY);
					popup.update(posX, posY, -1, -1);
				} else if (action == MotionEvent.ACTION_UP) {
					// A click is a move under 10 px on both axes, such as (50,100) to (56,95);
					// returning false leaves that release unconsumed.
					if (Math.abs(startX - posX) < 10 && Math.abs(startY - posY) < 10) { // 没移动
						if(callback != null) {
							callback.onFloatButtonClick();
						}
						return false;
					}
				}
				return true;
			}

		});

		// Any exception while creating or showing the popup is only printed, and show returns
		// normally.
		try {
			popup = new PopupWindow(dashboardButton, RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			popup.setBackgroundDrawable(null);
			popup.setContentView(dashboardButton);
			popup.showAtLocation(this.activity.getWindow().getDecorView(),
					Gravity.TOP | Gravity.LEFT, 50, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
