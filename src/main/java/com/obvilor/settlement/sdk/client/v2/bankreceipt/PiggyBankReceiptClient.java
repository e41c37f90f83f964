/*
 * Fetches transaction receipts from the V2 API, either a single receipt or a history of receipts.
 * Both methods sign the request object with the app secret. They copy the object into a
 * JSONObject, add the signature as a sign field, post that JSON to domain plus an endpoint path,
 * and parse the reply as JSON. One client is shared through a static field set by getInstanse. Any
 * failure yields null.
 */
package com.obvilor.settlement.sdk.client.v2.bankreceipt;

import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.obvilor.settlement.sdk.constant.v2.PiggyBankReceiptConstants;
import com.obvilor.settlement.sdk.util.v2.PiggyOpenBasicsVerifyUtil;

/**
 * @Description: 交易回单API操作处理类
 */
public class PiggyBankReceiptClient {

    /**
     * Filled by the first getInstanse call; later calls return it unchanged whatever arguments
     * they pass.
     */
    static PiggyBankReceiptClient piggyBankReceiptClient = null;
    /**
     * Used here only as signing input; this class never writes it into the request body.
     */
    private String appSecret = new String();
    /**
     * Concatenated directly with the endpoint path constants, with no separator added.
     */
    private String domain = new String();

    public PiggyBankReceiptClient(String appSecret, String domain){
        this.appSecret = appSecret ;
        this.domain = domain ;
    }
    public static PiggyBankReceiptClient getInstanse(String appSecret, String domain){
        if(null == piggyBankReceiptClient){
            piggyBankReceiptClient = new PiggyBankReceiptClient(appSecret,domain);
        }
        return piggyBankReceiptClient;
    }

    /**
     * V2-查询单笔交易回单
     */
    public JSONObject getSingleReceipt(Object basics){
        try {
            // 签名
            String signStr = PiggyOpenBasicsVerifyUtil.getSigStr(appSecret,basics);
            // 转换对象为json
            JSONObject paramObj = JSONUtil.parseObj(basics);
            // sign is added after getSigStr has run, so the signature is computed over the object
            // without its own field; putOpt skips the key if the signature is null.
            paramObj.putOpt("sign",signStr);
            // 获取响应结果
            String response = HttpRequest.post(domain + PiggyBankReceiptConstants.GET_SINGLE_RECEIPT)
                    .body(paramObj.toString())
                    .timeout(20000)
                    .execute().body();
            // There is no XML fallback here: a reply that is not JSON throws, and the catch below
            // turns it into null.
            return JSONUtil.parseObj(response);
        } catch (Exception e) {
            System.out.println("V2-查询单笔交易回单失败:");
            e.printStackTrace();
            // Null stands for every kind of failure, from signing through parsing.
            return null ;
        }
    }

    /**
     * V2-查询历史交易回单
     */
    public JSONObject getHistoryReceipt(Object basics){
        try {
            // 签名
            String signStr = PiggyOpenBasicsVerifyUtil.getSigStr(appSecret,basics);
            // 转换对象为json
            JSONObject paramObj = JSONUtil.parseObj(basics);
            // Same signed-JSON scheme as getSingleReceipt; only the path differs.
            paramObj.putOpt("sign",signStr);
            // 获取响应结果
            String response = HttpRequest.post(domain + PiggyBankReceiptConstants.GET_HISTORY_RECEIPT)
                    .body(paramObj.toString())
                    .timeout(20000)
                    .execute().body();
            return JSONUtil.parseObj(response);
        } catch (Exception e) {
            System.out.println("V2-查询历史交易回单失败:");
            e.printStackTrace();
            return null ;
        }
    }
}
