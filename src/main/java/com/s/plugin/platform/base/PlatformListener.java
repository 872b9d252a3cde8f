/*
 * Single callback through which the game receives every platform result.
 */
package com.s.plugin.platform.base;

import com.s.core.model.ActionResult;

/**
 * 游戏接收平台结果的监听，action取值见BasePlatform.ACTION_*
 */
public interface PlatformListener {

	public void onActionResult(ActionResult result);
}
