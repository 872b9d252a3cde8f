/*
 * Plain mutable holder that the game fills and hands to SdkConfig, whose type codes there pick the
 * API host and the language.
 */
package com.s.core.model;

/**
 * 应用（游戏）信息，由游戏设置到SdkConfig
 */
public class AppInfo {

	public String name;			// 游戏名
	public String shortName;	// 简写
	public int direction;		// 屏幕方向：0横屏，其他竖屏
	public int apiType;			// API服务器：见SdkConfig.getApiHost()
	public int languageType;	// 语言：见SdkConfig.getLanguage()
}
