/*
 * Abstract base that can carry an extra string map supplied at construction.
 */
package com.s.core.model;

import java.util.Map;

/**
 * 返回结果基类
 */
public abstract class BaseResult {

	private Map<String, String> data;	//*提供一些拓展的数据
	
	public BaseResult() {
		
	}
	
	public BaseResult(Map<String, String> data) {
		this.data = data;
	}
}
