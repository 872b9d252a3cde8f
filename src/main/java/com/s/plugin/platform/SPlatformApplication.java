package com.s.plugin.platform;

import android.app.Application;

/**
 * 游戏需在AndroidManifest.xml中把Application设为此类（验收模式会检查）
 */
public class SPlatformApplication extends Application {
}
