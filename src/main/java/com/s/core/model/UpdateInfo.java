/*
 * Update details whose toMap exports every field as a string, with forceUpdate stored under the
 * key "isForce".
 */
package com.s.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级信息
 */
public final class UpdateInfo extends BaseResult{

	public int versionCode;
	public String versionName;
	public String content;
	public String url;
	public boolean forceUpdate;
	
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("versionCode", versionCode + "");
		map.put("versionName", versionName);
		map.put("content", content);
		map.put("url", url);
		// True is written as "1" and false as "0".
		map.put("isForce", forceUpdate? "1" : "0");
		
		return map;
	}
}
