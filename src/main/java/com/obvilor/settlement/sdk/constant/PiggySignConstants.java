/*
 * Holds the relative request paths for contract-signing calls; GET_SIGN_STATUS maps to the
 * getContractScope path, so its name and path differ.
 */
package com.obvilor.settlement.sdk.constant;

public final class PiggySignConstants {

	private PiggySignConstants() {
	}

	public static final String HAS_KEY = "/contract/sign/hasKey";
	public static final String HAS_KEY_BY_URL = "/contract/sign/hasKeyByUrl";
	public static final String GET_SIGNED_RESULT = "/contract/sign/getSignedResult";
	public static final String GET_SIGN_STATUS = "/contract/sign/getContractScope";
	public static final String VIEW_CONTRACT = "/contract/sign/viewContract";
}
