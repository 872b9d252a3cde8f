/*
 * Product data built from a string map and turned back into one; toMap starts from the parent's
 * map and adds each product field, writing the numbers as text.
 */
package com.s.plugin.platform.model;

import java.util.Map;

public final class ProductInfo extends BaseInfo {

	public String productId;
	public String productName;
	public String productDesc;
	public float productPrice;
	public int productCount;
	public int productType;
	public int coinRate;
	public String coinName;
	public String extendInfo;

	public ProductInfo(final Map<String, String> mapData) {
		super(mapData);

		productId = mapData.get("productId");
		productName = mapData.get("productName");
		productDesc = mapData.get("productDesc");
		// Each numeric key must be present and hold parseable text, otherwise a runtime exception
		// aborts construction; the text keys may be absent and are simply left null.
		productPrice = Float.parseFloat(mapData.get("productPrice"));
		productCount = Integer.parseInt(mapData.get("productCount"));
		productType = Integer.parseInt(mapData.get("productType"));
		coinRate = Integer.parseInt(mapData.get("coinRate"));
		coinName = mapData.get("coinName");
		extendInfo = mapData.get("extendInfo");
	}

	@Override
	public Map<String, String> toMap() {
		Map<String, String> map = super.toMap();

		map.put("productId", productId);
		map.put("productName", productName);
		map.put("productDesc", productDesc);
		// String concatenation writes the float in Java's form, so a price of 6 becomes "6.0",
		// which parseFloat reads back when a ProductInfo is rebuilt from this map.
		map.put("productPrice", productPrice + "");
		map.put("productCount", productCount + "");
		map.put("productType", productType + "");
		map.put("coinRate", coinRate + "");
		map.put("coinName", coinName);
		map.put("extendInfo", extendInfo);

		return map;
	}

	@Override
	public String toString() {
		return toMap().toString();
	}

}
