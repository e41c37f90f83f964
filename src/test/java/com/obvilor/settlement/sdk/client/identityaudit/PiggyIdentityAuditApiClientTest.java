/*
 * Checks the identity-audit client: an application is answered as AUDITING at once, and the final
 * PASS or REJECT is read back by licenseId.
 */
package com.obvilor.settlement.sdk.client.identityaudit;

import cn.hutool.json.JSONObject;

import com.obvilor.settlement.sdk.PiggyTestPlatform.Payee;

import org.junit.jupiter.api.Test;

import static com.obvilor.settlement.sdk.PiggyTestPlatform.APP_KEY;
import static com.obvilor.settlement.sdk.PiggyTestPlatform.APP_SECRET;
import static com.obvilor.settlement.sdk.PiggyTestPlatform.DOMAIN;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PiggyIdentityAuditApiClientTest {

    private static final String VALID_ID = "11010519491231002X";
    /**
     * Differs from VALID_ID only in its last character, which is enough for the audit to reject
     * it.
     */
    private static final String INVALID_ID = "110105194912310021";

    private final PiggyIdentityAuditApiClient client = PiggyIdentityAuditApiClient.getInstanse(APP_SECRET, DOMAIN);

    @Test
    void auditApplyIsTakenForAuditing() {
        JSONObject r = client.auditApply(new Payee(APP_KEY, "Zhang San", VALID_ID));
        assertEquals("0", r.getStr("code"));
        assertEquals(VALID_ID, r.getByPath("data.licenseId"));
        assertEquals("AUDITING", r.getByPath("data.status"));
    }

    @Test
    void auditResultPassesAValidIdAndRejectsAnInvalidOne() {
        // Both IDs are applied for first, since the results are then looked up by licenseId alone,
        // with no name.
        client.auditApply(new Payee(APP_KEY, "Zhang San", VALID_ID));
        client.auditApply(new Payee(APP_KEY, "Li Si", INVALID_ID));
        assertEquals("PASS", client.auditResult(new Payee(APP_KEY, null, VALID_ID)).getByPath("data.status"));
        JSONObject rejected = client.auditResult(new Payee(APP_KEY, null, INVALID_ID));
        assertEquals("REJECT", rejected.getByPath("data.status"));
        assertEquals("Li Si", rejected.getByPath("data.empName"));
    }
}
