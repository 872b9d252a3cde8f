/*
 * Parses a JSON reply into errno, errmsg and an optional "data" object; success is true only when
 * errno equals 0.
 */
package com.s.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP客户端接收到的返回信息
 */
public class ApiResponse {

	/**
	 * 成功错误码
	 */
	protected final int successCode = 0;
	
	public JSONObject json;
	public boolean success;
	public JSONObject data;
	
	/**
	 * 错误编号
	 */
	public int errorCode = -1;
	
	/**
	 * 错误信息
	 */
	public String errorMessage = "Parse error";
	
	public ApiResponse(String result) {
		try {
			json = new JSONObject(result);
			if (null != json) {
				errorCode = json.optInt("errno", -1);
				// A missing errmsg gives null; the "Parse error" default remains only when parsing
				// throws before this point.
				errorMessage = json.optString("errmsg", null);
				if(json.has("data")) {
					// Throws when "data" is not an object, which lands in the catch after errno
					// and errmsg are already set.
					data = json.getJSONObject("data");
				}
			}
		} catch (JSONException e) {
			
		}
		
		// Unparsable text keeps errorCode at -1, so success is false.
		success = errorCode == successCode;
	}
}
