package com.s.plugin.platform.model;

import com.s.core.model.BaseResult;

/**
 * 支付结果
 */
public final class PayResult extends BaseResult {
}
