/*
 * Holds the v2 open-pay paths for submitting one payout, its limit variant, and querying a single
 * trade.
 */
package com.obvilor.settlement.sdk.constant.v2;

public final class PiggySingleWithdrawalV2Constants {

    private PiggySingleWithdrawalV2Constants() {
    }

    public static final String SINGLE_SUBMIT = "/open/pay/singleSubmit";
    public static final String SINGLE_SUBMIT_LIMIT = "/open/pay/singleSubmitLimit";
    public static final String QUERY_SINGLE_TRADE = "/open/pay/querySingleTrade";
}
