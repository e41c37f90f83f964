/*
 * Tests the V2 basics client, whose JSON replies carry code and data at the top level, using
 * parameter maps built by params.
 */
package com.obvilor.settlement.sdk.client.v2;

import cn.hutool.json.JSONObject;

import com.obvilor.settlement.sdk.client.v2.basics.PiggyOpenBasicsClient;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static com.obvilor.settlement.sdk.PiggyTestPlatform.APP_KEY;
import static com.obvilor.settlement.sdk.PiggyTestPlatform.APP_SECRET;
import static com.obvilor.settlement.sdk.PiggyTestPlatform.DOMAIN;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PiggyOpenBasicsClientTest {

    private final PiggyOpenBasicsClient client = PiggyOpenBasicsClient.getInstanse(APP_SECRET, DOMAIN);

    /**
     * Takes alternating keys and values after a fixed appKey, so params("subsidiaryId", "S1002")
     * gives {appKey, subsidiaryId=S1002}. An odd count throws on the missing value, and a repeated
     * key keeps its last value.
     */
    static Map<String, Object> params(String... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", APP_KEY);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    @Test
    void getTaxFundListListsTheSubsidiaries() {
        JSONObject r = client.getTaxFundList(params());
        assertEquals("0", r.getStr("code"));
        assertEquals("S1002", r.getByPath("data[1].subsidiaryId"));
    }

    @Test
    void getCashPoolingTotalsTheBalances() {
        JSONObject data = client.getCashPooling(params()).getJSONObject("data");
        BigDecimal sum = data.getByPath("list[0].balance", BigDecimal.class).add(data.getByPath("list[1].balance", BigDecimal.class));
        assertEquals(0, sum.compareTo(data.getBigDecimal("total")));
    }

    @Test
    void getTaxFundCashPoolingReadsOneSubsidiary() {
        JSONObject data = client.getTaxFundCashPooling(params("subsidiaryId", "S1002")).getJSONObject("data");
        assertEquals("S1002", data.getStr("subsidiaryId"));
        // The tests spend only from S1001, so S1002 keeps its balance of 5000 in whatever order
        // they run.
        assertEquals(0, new BigDecimal("5000").compareTo(data.getBigDecimal("balance")));
        // Signing with a wrong secret is refused with 1001.
        assertEquals("1001", new PiggyOpenBasicsClient("wrong", DOMAIN).getTaxFundCashPooling(params("subsidiaryId", "S1002")).getStr("code"));
    }
}
