/*
 * Runs the V2 single-payment and receipt clients against the in-process server, with parameter
 * maps from PiggyOpenBasicsClientTest.params. Each test has its own trade number (V25 to V29) and
 * licenseId, and the S1001 balance is read through the basics client before and after paying.
 */
package com.obvilor.settlement.sdk.client.v2;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONObject;

import com.obvilor.settlement.sdk.client.v2.bankreceipt.PiggyBankReceiptClient;
import com.obvilor.settlement.sdk.client.v2.basics.PiggyOpenBasicsClient;
import com.obvilor.settlement.sdk.client.v2.singlewithdraw.PiggySingleWithdrawalApiV2Client;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static com.obvilor.settlement.sdk.PiggyTestPlatform.APP_SECRET;
import static com.obvilor.settlement.sdk.PiggyTestPlatform.DOMAIN;
import static com.obvilor.settlement.sdk.client.v2.PiggyOpenBasicsClientTest.params;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** V2 提现与回单 */
class PiggySingleWithdrawalApiV2ClientTest {

    private final PiggySingleWithdrawalApiV2Client client = PiggySingleWithdrawalApiV2Client.getInstanse(APP_SECRET, DOMAIN);
    private final PiggyBankReceiptClient receipts = PiggyBankReceiptClient.getInstanse(APP_SECRET, DOMAIN);

    /**
     * Builds a full payment request for S1001 in month 2026-12, with grossPay equal to actualPay.
     */
    private static Map<String, Object> withdrawal(String outerTradeNo, String licenseId, String actualPay) {
        return params("subsidiaryId", "S1001", "month", "2026-12", "outerTradeNo", outerTradeNo, "empName", "Li Si",
                "empPhone", "13900000000", "licenseType", "1", "licenseId", licenseId, "settleType", "1",
                "payAccount", "6222000000000009", "positionName", "Courier", "grossPay", actualPay, "actualPay", actualPay);
    }

    /**
     * Reads S1001 alone through the single-subsidiary call, so the result does not depend on list
     * order.
     */
    private static BigDecimal balanceOfS1001() {
        return PiggyOpenBasicsClient.getInstanse(APP_SECRET, DOMAIN).getTaxFundCashPooling(params("subsidiaryId", "S1001"))
                .getByPath("data.balance", BigDecimal.class);
    }

    @Test
    void singleSubmitPaysFromTheSubsidiary() {
        BigDecimal before = balanceOfS1001();
        JSONObject data = client.singleSubmit(withdrawal("V25", "L-V25", "88.80")).getJSONObject("data");
        assertEquals("SUCCESS", data.getStr("status"));
        assertEquals(0, before.subtract(new BigDecimal("88.80")).compareTo(balanceOfS1001()));
    }

    @Test
    void singleSubmitLimitPaysOverTheMonthlyCap() {
        // 30000.01 is one cent above the 30000 monthly cap, so singleSubmit refuses it with 1006;
        // singleSubmitLimit then pays the same trade number, which works because the refused
        // submit stored nothing.
        assertEquals("1006", client.singleSubmit(withdrawal("V26", "L-V26", "30000.01")).getStr("code"));
        JSONObject data = client.singleSubmitLimit(withdrawal("V26", "L-V26", "30000.01")).getJSONObject("data");
        assertEquals(0, new BigDecimal("30000.01").compareTo(data.getBigDecimal("actualPay")));
    }

    @Test
    void querySingleTradeFindsTheTrade() {
        client.singleSubmit(withdrawal("V27", "L-V27", "27.00"));
        JSONObject data = client.querySingleTrade(params("outerTradeNo", "V27")).getJSONObject("data");
        assertEquals("L-V27", data.getStr("licenseId"));
    }

    @Test
    void getSingleReceiptDescribesThePayment() {
        client.singleSubmit(withdrawal("V28", "L-V28", "28.00"));
        // The receipt is fetched by trade number through the separate receipt client;
        // subsidiaryName is the name of S1001.
        JSONObject data = receipts.getSingleReceipt(params("outerTradeNo", "V28")).getJSONObject("data");
        assertEquals("Li Si", data.getStr("empName"));
        assertEquals("Piggy Tax Source East", data.getStr("subsidiaryName"));
        // compareTo ignores scale, so a stored 28.00 equals 28.
        assertEquals(0, new BigDecimal("28").compareTo(data.getBigDecimal("actualPay")));
    }

    @Test
    void getHistoryReceiptPagesTodaysReceipts() {
        client.singleSubmit(withdrawal("V29", "L-V29", "29.00"));
        // pageSize 100 keeps today's receipts from other tests from pushing V29 off the first
        // page; the quotes match the whole trade number.
        JSONObject data = receipts.getHistoryReceipt(params("queryDate", DateUtil.today(), "pageSize", "100")).getJSONObject("data");
        assertTrue(data.getJSONArray("list").toString().contains("\"V29\""), data.toString());
    }
}
