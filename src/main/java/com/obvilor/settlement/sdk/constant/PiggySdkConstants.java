/*
 * Holds one string constant, the opening brace of a JSON object.
 */
package com.obvilor.settlement.sdk.constant;

public final class PiggySdkConstants {

	private PiggySdkConstants() {
	}

	public static final String JSON_STR_START = "{";
}
