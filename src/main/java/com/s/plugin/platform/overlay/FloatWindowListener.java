/*
 * Float button callbacks: a tap falls back to onSwitchAccount unless a subclass overrides
 * onFloatButtonClick.
 */
package com.s.plugin.platform.overlay;

/**
 * 悬浮按钮回调
 */
public abstract class FloatWindowListener {

	/**
	 * 悬浮窗中的切换账号
	 */
	public abstract void onSwitchAccount();

	/**
	 * 点击悬浮按钮（未拖动），即切换账号
	 */
	public void onFloatButtonClick() {
		onSwitchAccount();
	}
}
