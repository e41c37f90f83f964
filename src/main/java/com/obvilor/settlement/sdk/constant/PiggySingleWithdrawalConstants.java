/*
 * Holds the relative v1 service-fee paths for submitting one withdrawal, the
 * single-withdrawal-limit call, the withdrawal detail and its reconciliation trade detail.
 */
package com.obvilor.settlement.sdk.constant;

public final class PiggySingleWithdrawalConstants {

	private PiggySingleWithdrawalConstants() {
	}

	public static final String SINGLE_WITHDRAWAL_V1 = "/capital/serviceFeeApi/singleWithdrawal/v1";
	public static final String SINGLE_WITHDRAWAL_LIMIT_V1 ="/capital/serviceFeeApi/singleWithdrawalLimit/v1";
	public static final String GET_WITHDRAWAL_DETAIL = "/capital/serviceFeeApi/getWithdrawalDetail/v1";
	public static final String GET_WITHDRAW_RECONCILE_TRADES_DETAIL = "/capital/serviceFeeApi/getWithdrawReconcileTradesDetail/v1";
}
