/*
 * Tests the v1 single-withdrawal client against the in-process server, whose XML replies are read
 * under result. Each test uses its own trade number and licenseId, because trades and a payee's
 * monthly usage persist across the run; balances are checked as differences.
 */
package com.obvilor.settlement.sdk.client.singlewithdraw;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.net.NetUtil;
import cn.hutool.json.JSONObject;

import com.obvilor.settlement.sdk.vo.singlewithdraw.PiggySingleWithdrawalQueryVo;
import com.obvilor.settlement.sdk.vo.singlewithdraw.PiggySingleWithdrawalVo;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import static com.obvilor.settlement.sdk.PiggyTestPlatform.APP_KEY;
import static com.obvilor.settlement.sdk.PiggyTestPlatform.APP_SECRET;
import static com.obvilor.settlement.sdk.PiggyTestPlatform.DOMAIN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PiggySingleWithdrawalApiClientTest {

    private final PiggySingleWithdrawalApiClient client = PiggySingleWithdrawalApiClient.getInstanse(APP_SECRET, DOMAIN);

    /**
     * Fills every required field; grossPay equals actualPay and the month is fixed at 2026-12, so
     * monthly usage depends only on licenseId.
     */
    static PiggySingleWithdrawalVo withdrawal(String outerTradeNo, String licenseId, String actualPay) {
        return PiggySingleWithdrawalVo.builder().appKey(APP_KEY).subsidiaryId("S1001").month("2026-12")
                .outerTradeNo(outerTradeNo).empName("Zhang San").empPhone("13800000000").licenseType("1")
                .licenseId(licenseId).settleType("1").payAccount("6222 0000 0000 0001").positionName("Courier")
                .grossPay(actualPay).actualPay(actualPay).build();
    }

    private static PiggySingleWithdrawalQueryVo trade(String outerTradeNo) {
        return PiggySingleWithdrawalQueryVo.builder().appKey(APP_KEY).outerTradeNo(outerTradeNo).build();
    }

    @Test
    void singleWithdrawalPaysFromTheSubsidiary() {
        // The limit call serves as a balance probe: its 1.00 amount and reused W18 charge nothing,
        // so the same call can be repeated after paying.
        BigDecimal before = client.singleWithdrawalLimit(withdrawal("W18", "L-W18", "1.00")).getByPath("result.data.balance", BigDecimal.class);
        JSONObject data = client.singleWithdrawal(withdrawal("W18", "L-W18", "120.30")).getByPath("result.data", JSONObject.class);
        assertEquals("SUCCESS", data.getStr("status"));
        assertEquals("6222 0000 0000 0001", data.getStr("payAccount"));
        BigDecimal after = client.singleWithdrawalLimit(withdrawal("W18", "L-W18", "1.00")).getByPath("result.data.balance", BigDecimal.class);
        assertEquals(0, before.subtract(new BigDecimal("120.30")).compareTo(after));
    }

    @Test
    void singleWithdrawalLimitCountsThePayeesMonth() {
        // After 1000.00 is paid to L-W19, a limit check for the same payee and month under a new
        // trade number reports 1000 used and 29000 remaining, which implies a monthly cap of
        // 30000.
        client.singleWithdrawal(withdrawal("W19", "L-W19", "1000.00"));
        JSONObject data = client.singleWithdrawalLimit(withdrawal("W19-next", "L-W19", "1.00")).getByPath("result.data", JSONObject.class);
        assertEquals(0, new BigDecimal("1000").compareTo(data.getBigDecimal("used")));
        assertEquals(0, new BigDecimal("29000").compareTo(data.getBigDecimal("remaining")));
    }

    @Test
    void singleWithdrawalQueryFindsTheTrade() {
        client.singleWithdrawal(withdrawal("W20", "L-W20", "20.00"));
        JSONObject data = client.singleWithdrawalQuery(trade("W20")).getByPath("result.data", JSONObject.class);
        assertEquals("L-W20", data.getStr("licenseId"));
        assertEquals(DateUtil.today(), data.getStr("tradeDate"));
    }

    @Test
    void getWithdrawReconcileTradesDetailFindsTodaysTrades() {
        client.singleWithdrawal(withdrawal("W21", "L-W21", "21.00"));
        PiggySingleWithdrawalQueryVo query = PiggySingleWithdrawalQueryVo.builder().appKey(APP_KEY).queryDate(DateUtil.today()).page("1").build();
        String list = client.getWithdrawReconcileTradesDetail(query).getByPath("result.data.list").toString();
        // Quoting W21 matches the whole trade number rather than any longer one that contains it.
        assertTrue(list.contains("\"W21\""), list);
    }

    @Test
    void repliesAreReadAsXmlOrJsonAndFailuresAsNull() {
        // The first W-E succeeds with a numeric code under result; the repeat is refused with 1004
        // at the top level.
        assertEquals(0, client.singleWithdrawal(withdrawal("W-E", "L-WE", "1.00")).getByPath("result.code"));
        assertEquals("1004", client.singleWithdrawal(withdrawal("W-E", "L-WE", "1.00")).getStr("code"));
        // Signing with a wrong secret fails the check and yields 1001.
        assertEquals("1001", new PiggySingleWithdrawalApiClient("wrong", DOMAIN).singleWithdrawalQuery(trade("W-E")).getStr("code"));
        // NetUtil picks a local port that was free when checked, so the request cannot connect and
        // the client returns null instead of throwing.
        assertNull(new PiggySingleWithdrawalApiClient(APP_SECRET, "http://127.0.0.1:" + NetUtil.getUsableLocalPort())
                .singleWithdrawalQuery(trade("W-E")));
    }
}
