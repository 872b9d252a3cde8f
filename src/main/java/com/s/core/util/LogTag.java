/*
 * Supplies the fixed tag under which the SDK logs and which tests filter on.
 */
package com.s.core.util;

/**
 * 日志标签
 */
public final class LogTag {

	public static String getTag() {
		return "SYSDK";
	}
}
