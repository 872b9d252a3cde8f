/*
 * Login user data that toMap flattens into a new string map, writing the ints as decimal text and
 * extend as its JSON string.
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.s.core.model.BaseResult;

public final class UserInfo extends BaseResult {

	public String userId;
	public String platformUserId;
	public String token;
	public int platformId;
	public int appId;
	public JSONObject extend; // 扩展信息

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("platformUserId", platformUserId);
		map.put("token", token);
		map.put("platformId", platformId + "");
		map.put("appId", appId + "");
		// A null extend is kept as a null value under the key rather than being left out.
		map.put("extend", (extend != null ? extend.toString() : null));
		return map;
	}

}
