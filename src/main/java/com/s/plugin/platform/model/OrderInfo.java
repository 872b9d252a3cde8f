/*
 * Parses an order-creation response. The parent constructor parses the string first; then the
 * top-level title is read, and only when the inherited error code equals the success code and data
 * is present are the order number, sid and optional channel payment parameters under "sdk" read.
 */
package com.s.plugin.platform.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.s.core.model.ApiResponse;

public final class OrderInfo extends ApiResponse {

	public String orderNo;
	public String sid;
	public String code;
	public String title;
	public String webPayUrl;
	public boolean useWebPay;

	/**
	 * json字符串构造
	 * 
	 * data中读取“orderno”和“sid”，有“sdk”时再读取渠道支付参数；
	 * 顶层的“title”作为dialog弹窗的标题
	 **/
	public OrderInfo(final String jsonString) {
		super(jsonString);
		this.title = json.optString("title");

		// On failure only title is set, which OrderDialog shows as its alert title.
		if (errorCode == successCode && data != null) {
			try {
				orderNo = data.getString("orderno");
				sid = data.getString("sid");
			} catch (JSONException e) {
				// A missing orderno or sid is only printed; construction continues and the sdk
				// block is still read.
				e.printStackTrace();
			}

			if (data.has("sdk")) {
				sdkJson = data.optJSONObject("sdk");
				code = sdkJson.optString("code");
				webPayUrl = sdkJson.optString("web_pay_url");
				// Web pay is on only when use_web_pay is exactly 1; a missing key counts as 0.
				useWebPay = 1 == sdkJson.optInt("use_web_pay", 0) && webPayUrl != null;
			}
		}
	}

	public JSONObject sdkJson;
}
