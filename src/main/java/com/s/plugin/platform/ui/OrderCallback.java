/*
 * Receives the outcome of order creation: the parsed order or an error result.
 */
package com.s.plugin.platform.ui;

import com.s.core.model.ErrorResult;
import com.s.plugin.platform.model.OrderInfo;

public interface OrderCallback {
	
	public void onOrderCreated(final OrderInfo orderInfo);
	
	public void onOrderFailed(final ErrorResult error);

}
