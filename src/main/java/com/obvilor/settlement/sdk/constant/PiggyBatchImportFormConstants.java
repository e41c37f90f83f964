/*
 * Holds the relative request paths for the v1 service-fee calls: subsidiary list, form import,
 * cash pooling, cash sending, cash detail and reconciliation trades. Each is a path fragment, not
 * a full URL.
 */
package com.obvilor.settlement.sdk.constant;

public final class PiggyBatchImportFormConstants {

	private PiggyBatchImportFormConstants() {
	}


	public static final String GET_SUBSIDIARY_LIST_V1 = "/capital/serviceFeeApi/getSubsidiaryList/v1";
	public static final String IMPORT_FORM_V1 = "/capital/serviceFeeApi/importForm/v1";
	/**
	 * Shares its name with a v2 open-basics constant but holds a different path.
	 */
	public static final String GET_CASH_POOLING = "/capital/serviceFeeApi/getCashPooling/v1";
	public static final String SEND_CASH_FOR_OPEN = "/capital/serviceFeeApi/sendCashForOpen/v1";
	public static final String GET_CASH_DETAIL_FOR_OPEN = "/capital/serviceFeeApi/getCashDetailForOpen/v1";
	public static final String GET_RECONCILE_TRADES_DETAIL = "/capital/serviceFeeApi/getReconcileTradesDetail/v1";
}
