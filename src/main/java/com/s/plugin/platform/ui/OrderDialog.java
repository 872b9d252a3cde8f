/*
 * Creates an order as soon as it is constructed: shows a loading indicator, sends the params to
 * the "order" endpoint and hides the indicator on either outcome. A successful response goes to
 * onOrderCreated, a business failure shows a non-cancelable alert with the response's title and
 * message, and a network failure only shows a message.
 */
package com.s.plugin.platform.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.s.core.net.ApiCallback;
import com.s.core.net.ApiClient;
import com.s.core.model.ErrorResult;
import com.s.core.util.LoadingHelper;
import com.s.core.util.Logger;
import com.s.core.util.MessageUtil;
import com.s.plugin.platform.model.OrderInfo;

import java.util.Map;

public final class OrderDialog extends LoadingHelper {

	private OrderCallback callback;

	public OrderDialog(final Context context, final Map<String, String> params,
			final OrderCallback listener) {
		super(context);
		this.callback = listener;
		showLoading("订单号创建中···");

		ApiClient.request(getContext(), 2, "order", params, new ApiCallback() {

			@Override
			public void onSuccess(String result) {
				hideLoading();
				final OrderInfo order = new OrderInfo(result);
				if (order.success) {
					listener.onOrderCreated(order);
				} else {
					showOrderDialog(order);
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				hideLoading();
				MessageUtil.show(getContext(), errMsg);
			}
		});
	}
	
	private void showOrderDialog(final OrderInfo order) {
		String buttonTitle = "确定";
		// Only code 30010 changes the button label, and only then does pressing it report
		// onOrderFailed; for other codes the alert just closes without a result.
		if(30010 == order.errorCode) {
			Logger.error("充值关闭");
			buttonTitle = "继续游戏";
		}

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
		alertDialog.setTitle(order.title);
		alertDialog.setMessage(order.errorMessage);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(30010 == order.errorCode) {
					callback.onOrderFailed(new ErrorResult(30010, (order.errorMessage != null ? order.errorMessage : "充值关闭")));
				}
			}
		});
		alertDialog.show();
	}

}
