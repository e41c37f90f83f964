/*
 * Holds the request paths for submitting an identity audit and fetching its result.
 */
package com.obvilor.settlement.sdk.constant;

public final class PiggyIdentityAuditConstants {

	private PiggyIdentityAuditConstants() {
	}

	public static final String AUDIT_APPLY = "/certification/useridentityaudit/audit/auditApply";
	public static final String AUDIT_RESULT = "/certification/useridentityaudit/audit/getAuditResult";
}
