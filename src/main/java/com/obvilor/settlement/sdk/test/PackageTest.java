/*
 * Runs a command-line demo that calls the SDK end to end, with the platform address, appKey and
 * appSecret taken from the first three arguments. It lists subsidiaries through the v1 client,
 * submits one withdrawal from the first subsidiary in that reply, and queries it by the same outer
 * trade number. It then reads usable funds and the withdrawal's bank receipt through the v2
 * clients. The generated trade number ties the withdrawal, its query and the receipt lookup
 * together, so those calls must run in this order.
 */
package com.obvilor.settlement.sdk.test;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONObject;

import com.obvilor.settlement.sdk.client.batchimportform.PiggyBatchImportFormApiClient;
import com.obvilor.settlement.sdk.client.singlewithdraw.PiggySingleWithdrawalApiClient;
import com.obvilor.settlement.sdk.client.v2.bankreceipt.PiggyBankReceiptClient;
import com.obvilor.settlement.sdk.client.v2.basics.PiggyOpenBasicsClient;
import com.obvilor.settlement.sdk.vo.batchimportform.PiggyImportFormOptVo;
import com.obvilor.settlement.sdk.vo.singlewithdraw.PiggySingleWithdrawalQueryVo;
import com.obvilor.settlement.sdk.vo.singlewithdraw.PiggySingleWithdrawalVo;

import java.util.HashMap;
import java.util.Map;

public class PackageTest {

	/**
	 * 示例，参数：平台地址 appKey appSecret
	 */
	public static void main(String[] args) {
		// With fewer than three arguments this throws ArrayIndexOutOfBoundsException before any
		// call is made.
		String domain = args[0];
		String appKey = args[1];
		String appSecret = args[2];

		// 税源地公司列表（v1）
		JSONObject subsidiaries = PiggyBatchImportFormApiClient.getInstanse(appSecret, domain)
				.getSubsidiaryList(PiggyImportFormOptVo.builder().appKey(appKey).build());
		System.out.println("subsidiaries: " + subsidiaries);
		// Only a null reply stops the demo; an empty subsidiary list is not checked here.
		if (subsidiaries == null) {
			return;
		}

		// 单笔提现上报（v1），从第一个税源地公司发放
		String outerTradeNo = "DEMO" + System.currentTimeMillis();
		// One client instance serves both the submit and the query that follows.
		PiggySingleWithdrawalApiClient withdrawalClient = PiggySingleWithdrawalApiClient.getInstanse(appSecret, domain);
		System.out.println("withdrawal: " + withdrawalClient.singleWithdrawal(PiggySingleWithdrawalVo.builder()
				.appKey(appKey).subsidiaryId(subsidiaries.getByPath("result.data[0].subsidiaryId", String.class))
				.month(DateUtil.format(DateUtil.date(), "yyyy-MM")).outerTradeNo(outerTradeNo).empName("Zhang San")
				.empPhone("13800000000").licenseType("1").licenseId("11010519491231002X").settleType("1")
				.payAccount("6222000000000001").positionName("Courier").grossPay("100.00").actualPay("95.00").build()));

		// 单笔提现结果（v1）
		System.out.println("withdrawal result: " + withdrawalClient.singleWithdrawalQuery(
				PiggySingleWithdrawalQueryVo.builder().appKey(appKey).outerTradeNo(outerTradeNo).build()));

		// 企业可用资金（v2）
		Map<String, Object> params = new HashMap<>();
		params.put("appKey", appKey);
		System.out.println("usable funds: " + PiggyOpenBasicsClient.getInstanse(appSecret, domain).getCashPooling(params));

		// 该笔提现的银行回单（v2）
		params.put("outerTradeNo", outerTradeNo);
		// The params map now carries both appKey and outerTradeNo, so the receipt lookup targets
		// the withdrawal submitted above.
		System.out.println("bank receipt: " + PiggyBankReceiptClient.getInstanse(appSecret, domain).getSingleReceipt(params));
	}

}
