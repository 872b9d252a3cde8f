/*
 * Wraps a map, either a new HashMap or one the caller supplies. put skips null keys and values.
 * The contents can be read as a key-sorted copy or joined into a URL query string.
 */
package com.s.core.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 自定义键值对对象
 */
public final class ParamMap<K, V> {
	
	private Map<K, V> map;
	
	/**
	 * 构造
	 */
	public ParamMap() {
		map = new HashMap<K, V>();
	}
	
	/**
	 * 构造
	 */
	public ParamMap(Map<K, V> paramMap) {
		if (null == paramMap) {
			map = new HashMap<K, V>();
		} else {
			// The caller's map is kept rather than copied, so changes made through this wrapper
			// show up in it.
			map = paramMap;
		}
	}
	
	/**
	 * 放入外部键值数据
	 */
	public void putAll(Map<K, V> params) {
		if (null != params) {
			map.putAll(params);
		}
	}
	
	/**
	 * 放入
	 */
	public void put(K key, V value) {
		if (null != key && null != value) {
			map.put(key, value);
		}
	}
	
	/**
	 * 获取Map
	 */
	public Map<K, V> getMap() {
		return map;
	}
	
	/**
	 * 获取Map，按键正序排序
	 */
	public Map<K, V> getSortedMap() {
		// The TreeMap copy orders keys naturally, so keys must be Comparable.
		return new TreeMap<K, V>(map);
	}
	
	@Override
	public String toString() {
		return map.toString();
	}
	
	/**
	 * 拼装生成http提交queryString字符串
	 */
	public String toQueryString() {
		String line = "";
		int count = 0;
		Iterator<K> it = map.keySet().iterator();
		while (it.hasNext()) {
			K key = it.next();
			// Values are cast to String and percent-encoded, while keys are written as they are;
			// e.g. {a=1, b=x y} gives "a=1&b=x%20y" in the map's iteration order.
			line += key + "=" + Uri.encode((String) map.get(key));
			count++;
			// Adds "&" after every pair except the last.
			if (map.size() != count) {
				line += "&";
			}
		}
		
		return line;
	}
}
