/*
 * Holds an action number and a string-keyed result map, both stored as given.
 */
package com.s.core.model;

import java.util.Map;

/**
 * Action返回结果
 */
public class ActionResult {

	public int action;
	public Map<String, String> results;
	
	public ActionResult(int action, Map<String, String> results) {
		this.action = action;
		this.results = results;
	}
}
