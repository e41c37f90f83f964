/*
 * Drives the contract-signing client through its states: no contract, then UNSIGNED once a sign
 * link is requested, then SIGNED once that link is opened. Contracts are kept per licenseId for
 * the whole run, so each test uses its own ID (L-S13 to L-S17).
 */
package com.obvilor.settlement.sdk.client.sign;

import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;

import com.obvilor.settlement.sdk.PiggyTestPlatform.Payee;

import org.junit.jupiter.api.Test;

import static com.obvilor.settlement.sdk.PiggyTestPlatform.APP_KEY;
import static com.obvilor.settlement.sdk.PiggyTestPlatform.APP_SECRET;
import static com.obvilor.settlement.sdk.PiggyTestPlatform.DOMAIN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PiggySignApiClientTest {

    private final PiggySignApiClient client = PiggySignApiClient.getInstanse(APP_SECRET, DOMAIN);

    /** 取签署地址，并像签署人一样打开它 */
    private String sign(String licenseId) {
        // Requesting the URL creates or reuses the payee's contract; opening signUrl with a plain
        // GET marks it signed, and the returned documentId is what later lookups compare against.
        JSONObject data = client.getSignUrl(new Payee(APP_KEY, "Wang Wu", licenseId)).getJSONObject("data");
        HttpUtil.get(data.getStr("signUrl"));
        return data.getStr("documentId");
    }

    @Test
    void getSignPageLinksToTheSignersPage() {
        // The angle brackets in the name check that the page escapes it as HTML.
        String page = client.getSignPage(new Payee(APP_KEY, "Zhao <Liu>", "L-S13"));
        assertTrue(page.contains("Zhao &lt;Liu&gt;") && page.contains(DOMAIN + "/contract/sign/confirm?documentId="), page);
    }

    @Test
    void getSignUrlGivesTheSameContractEachTime() {
        JSONObject first = client.getSignUrl(new Payee(APP_KEY, "Wang Wu", "L-S14")).getJSONObject("data");
        assertEquals(DOMAIN + "/contract/sign/confirm?documentId=" + first.getStr("documentId"), first.getStr("signUrl"));
        // A second request for the same licenseId must return identical data, not a new document.
        assertEquals(first, client.getSignUrl(new Payee(APP_KEY, "Wang Wu", "L-S14")).getJSONObject("data"));
    }

    @Test
    void getSignResultOnlyOnceSigned() {
        client.getSignUrl(new Payee(APP_KEY, "Wang Wu", "L-S15"));
        // Before the link is opened, the result is refused with code 1003, read at the top level.
        assertEquals("1003", client.getSignResult(new Payee(APP_KEY, null, "L-S15")).getStr("code"));
        String documentId = sign("L-S15");
        JSONObject data = client.getSignResult(new Payee(APP_KEY, null, "L-S15")).getJSONObject("data");
        assertEquals(documentId, data.getStr("documentId"));
        assertNotNull(data.getStr("signTime"));
    }

    @Test
    void getSignStatusFollowsTheContract() {
        Payee query = new Payee(APP_KEY, null, "L-S16");
        assertEquals("NONE", client.getSignStatus(query).getByPath("data.status"));
        client.getSignUrl(new Payee(APP_KEY, "Wang Wu", "L-S16"));
        assertEquals("UNSIGNED", client.getSignStatus(query).getByPath("data.status"));
        sign("L-S16");
        assertEquals("SIGNED", client.getSignStatus(query).getByPath("data.status"));
    }

    @Test
    void viewContractFindsTheDocument() {
        String documentId = sign("L-S17");
        // viewContract takes only the documentId, not a Payee.
        JSONObject data = client.viewContract(documentId).getJSONObject("data");
        assertEquals("SIGNED", data.getStr("status"));
        assertEquals(documentId, data.getStr("documentId"));
    }
}
