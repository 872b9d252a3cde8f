/*
 * Listener for the payment flow: a pay result, a failure, update info and dismissal.
 */
package com.s.plugin.platform.ui;

import com.s.core.model.ErrorResult;
import com.s.core.model.UpdateInfo;
import com.s.plugin.platform.model.PayResult;

public interface PayCallback {
	
	public void onPayResult(final PayResult result);
	
	public void onPayFailure(final ErrorResult error);
	
	public void onUpdateInfo(final UpdateInfo info);
	
	public void onDismiss();

}
