/*
 * Builds platform error results with fixed codes: 30 for init, 11 for login and 21 for pay, using
 * a default message whenever the given message is null.
 */
package com.s.plugin.platform.model;

import com.s.core.model.ErrorResult;

public final class PlatformError extends ErrorResult {

	public PlatformError(int errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

	public static ErrorResult initFailure(final String message) {
		return new PlatformError(30, (message == null ? "初始化失败" : message));
	}

	public static ErrorResult loginFailure() {
		return new PlatformError(11, "登录失败");
	}

	public static ErrorResult payFailure() {
		return new PlatformError(21, "支付失败");
	}
	
	public static ErrorResult payFailureWithMessage(final String message) {
		return new PlatformError(21, (message == null ? "支付失败" : message));
	}
}
