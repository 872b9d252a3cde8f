/*
 * An error code and message, which toMap exports as a string map under "code" and "message".
 */
package com.s.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误详情
 */
public class ErrorResult extends BaseResult {

	public int code;
	public String message;
	
	public ErrorResult() {}
	
	public ErrorResult(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		// The int is turned into text, e.g. -1 becomes "-1".
		map.put("code", code + "");
		map.put("message", message);
		
		return map;
	}
}
