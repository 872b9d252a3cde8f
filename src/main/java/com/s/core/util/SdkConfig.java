/*
 * Process-wide settings reached through a lazily created singleton. Callers set the debug flag and
 * AppInfo. The JSON parameters are read from the asset "SResources/sdkParams.json" on first use
 * and cached. AppInfo's apiType and languageType numbers map to an API host and a language code,
 * so setAppInfo must be called before getApiHost or getLanguage.
 */
package com.s.core.util;

import android.content.Context;

import com.s.core.model.AppInfo;
import com.s.core.device.AssetReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK初始化配置
 */
public final class SdkConfig {
	
	/**
	 * 平台参数键
	 */
	private final String platformKey = "platform";
	
	/**
	 * 社交分享渠道参数
	 */
	private final String shareKey = "share";

	/**
	 * 核心单例
	 */
	private static SdkConfig instance;
	
	/**
	 * 是否启用调试模式
	 */
	private boolean debug;
	
	/**
	 * 应用信息
	 */
	private AppInfo appInfo;
	
	/**
	 * 参数配置
	 */
	private JSONObject params;
	
	/**
	 * 获取单例
	 */
	public static final SdkConfig getInstance() {
		if (null == instance) {
			instance = new SdkConfig();
		}
		
		return instance;
	}
	
	/**
	 * 是否是调试模式
	 */
	public final boolean isDebug() {
		return debug;
	}

	/**
	 * 设置是否调试模式
	 */
	public final void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * 应用信息
	 */
	public final AppInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * 设置应用信息
	 */
	public final void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
	
	/**
	 * 获取参数配置
	 */
	public final JSONObject getParams(Context context) {
		// Only a successful parse is cached; a missing, empty or unparsable file leaves params
		// null, and the next call reads the asset again.
		if (null == params) {
			String data = AssetReader.readString(context, "SResources/sdkParams.json");
			if (null != data && data.length() > 0) {
				try {
					params = new JSONObject(data);
				} catch (JSONException e) {
				}
			}
		}
		
		return params;
	}
	
	/**
	 * 获取平台参数
	 */
	public final JSONObject getPlatformParams(Context context) {
		// Returns the "platform" object when that key exists, and otherwise the whole params
		// object; e.g. {"platform":{...}} gives the inner object. A "platform" value that is not
		// an object gives null.
		return null == getParams(context)? null : getParams(context).has(platformKey)? 
				getParams(context).optJSONObject(platformKey) : getParams(context);
	}
	
	/**
	 * 社交分享渠道参数
	 */
	public final JSONArray getShareParams(Context context) {
		// Null when the params are absent or "share" is not an array.
		return null == getParams(context)? null : getParams(context).optJSONArray(shareKey);
	}

	/**
	 * 获取API服务器地址
	 */
	public final String getApiHost() {
		String host = null;
		// apiType 0 and any unlisted value both give the dev host.
		switch (getAppInfo().apiType) {
		case 0:
			host = "http://dev.service.example/";
			break;
		case 1:
			host = "http://api1.service.example/";
			break;
		case 2:
			host = "http://api2.service.example/";
			break;
		case 3:
			host = "http://api3.service.example/";
			break;
		case 4:
			host = "http://api4.service.example/";
			break;
		// 默认
		default:
			host = "http://dev.service.example/";
			break;
		}
		
		return host;
	}
	
	/**
	 * 获取语言类型
	 */
	public final String getLanguage() {
		String language = null;
		// languageType 0 and any unlisted value both give "zh-cn".
		switch (getAppInfo().languageType) {
		case 0:
			language = "zh-cn";
			break;
		case 1:
			language = "zh-tw";
			break;
		case 2:
			language = "en";
			break;
		case 3:
			language = "th";
			break;
		case 4:
			language = "kr";
			break;
		default:
			language = "zh-cn";
			break;
		}
		
		return language;
	}
}
