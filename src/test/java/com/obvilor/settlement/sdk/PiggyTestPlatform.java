/*
 * Holds the credentials and base URL shared by the client tests, plus the Payee request bean used
 * for audit and signing calls.
 */
package com.obvilor.settlement.sdk;

import com.obvilor.settlement.sdk.annotation.PiggySig;

import lombok.AllArgsConstructor;
import lombok.Data;
import piggy.PiggyServer;

/**
 * 测试用：进程内启动一次的平台替身（stubs/piggy），以及 stubs/piggy-data.json 中的应用
 */
public final class PiggyTestPlatform {

	public static final String APP_KEY = "piggy-demo-app";
	public static final String APP_SECRET = "piggy-demo-secret";
	/**
	 * Port 0 lets the server pick a free port; it starts once, when this class is first
	 * initialized.
	 */
	public static final String DOMAIN = "http://127.0.0.1:" + PiggyServer.start(0, "stubs/piggy-data.json").getPort();

	private PiggyTestPlatform() {
	}

	/**
	 * 调用方的认证、电签参数，发送的字段都参与签名
	 */
	@Data
	@AllArgsConstructor
	public static class Payee {
		@PiggySig
		private String appKey;
		@PiggySig
		private String empName;
		@PiggySig
		private String licenseId;
	}
}
