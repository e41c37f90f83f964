/*
 * Holds the v2 open-pay paths for querying one bank receipt or the receipt history.
 */
package com.obvilor.settlement.sdk.constant.v2;

public final class PiggyBankReceiptConstants {

    private PiggyBankReceiptConstants() {
    }

    public static final String GET_SINGLE_RECEIPT = "/open/pay/querySingleReceipt";
    public static final String GET_HISTORY_RECEIPT = "/open/pay/queryHistoryReceipt";
}
