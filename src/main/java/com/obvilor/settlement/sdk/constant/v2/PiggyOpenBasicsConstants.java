/*
 * Holds the v2 open-basics paths for the tax-fund list and two cash-pooling queries;
 * GET_CASH_POOLING shares its name with a v1 constant.
 */
package com.obvilor.settlement.sdk.constant.v2;

public final class PiggyOpenBasicsConstants {

	private PiggyOpenBasicsConstants() {
	}

	public static final String GET_TAX_FUND_LIST = "/open/basics/getTaxFundList";
	public static final String GET_CASH_POOLING = "/open/basics/getCashPooling";
	public static final String GET_TAXFUND_CASH_POOLING = "/open/basics/getUsableCashPooling";
}
