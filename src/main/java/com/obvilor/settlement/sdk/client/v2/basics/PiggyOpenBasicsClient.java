/*
 * Queries enterprise base data through the V2 API: the tax source list, the enterprise's available
 * funds and the funds available per tax source. Each method signs the request object with the app
 * secret and builds a JSONObject from that object. It appends the signature under sign, posts the
 * JSON to domain plus an endpoint path and parses the reply as JSON. A static field holds the one
 * client returned by getInstanse. Errors are printed and produce a null result.
 */
package com.obvilor.settlement.sdk.client.v2.basics;

import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.obvilor.settlement.sdk.constant.v2.PiggyOpenBasicsConstants;
import com.obvilor.settlement.sdk.util.v2.PiggyOpenBasicsVerifyUtil;

/**
 * @Description: 企业基础信息API操作处理类
 */
public class PiggyOpenBasicsClient {

    /**
     * Assigned on the first getInstanse call only, so the secret and domain given then apply to
     * every later caller.
     */
    static PiggyOpenBasicsClient piggyOpenBasicsClient = null;
    /**
     * Passed only to PiggyOpenBasicsVerifyUtil.getSigStr in this class.
     */
    private String appSecret = new String();
    /**
     * Joined to each path constant by plain concatenation.
     */
    private String domain = new String();

    public PiggyOpenBasicsClient(String appSecret, String domain){
        this.appSecret = appSecret ;
        this.domain = domain ;
    }
    /**
     * Creates the client lazily; once it exists, the arguments have no effect.
     */
    public static PiggyOpenBasicsClient getInstanse(String appSecret, String domain){
        if(null == piggyOpenBasicsClient){
            piggyOpenBasicsClient = new PiggyOpenBasicsClient(appSecret,domain);
        }
        return piggyOpenBasicsClient;
    }

    /**
     * V2-查询税源地信息
     */
    public JSONObject getTaxFundList(Object basics){
        try {
            // 签名
            String signStr = PiggyOpenBasicsVerifyUtil.getSigStr(appSecret,basics);
            // 转换对象为json
            JSONObject paramObj = JSONUtil.parseObj(basics);
            // The signature is computed before this field is added, so it covers the object's own
            // fields and not sign itself; putOpt leaves the key out when the value is null.
            paramObj.putOpt("sign",signStr);
            // 获取响应结果
            String response = HttpRequest.post(domain + PiggyOpenBasicsConstants.GET_TAX_FUND_LIST)
                    .body(paramObj.toString())
                    .timeout(20000)
                    .execute().body();
            // The reply must be JSON; anything else throws and ends in the null return.
            return JSONUtil.parseObj(response);
        } catch (Exception e) {
            System.out.println("V2-查询税源地信息失败:");
            e.printStackTrace();
            // Callers must treat null as failure, since no error detail is returned.
            return null ;
        }
    }

    /**
     * V2-查询企业可用资金
     */
    public JSONObject getCashPooling(Object basics){
        try {
            // 签名
            String signStr = PiggyOpenBasicsVerifyUtil.getSigStr(appSecret,basics);
            // 转换对象为json
            JSONObject paramObj = JSONUtil.parseObj(basics);
            // Same signing and posting steps as getTaxFundList, sent to the cash pooling path.
            paramObj.putOpt("sign",signStr);
            // 获取响应结果
            String response = HttpRequest.post(domain + PiggyOpenBasicsConstants.GET_CASH_POOLING)
                    .body(paramObj.toString())
                    .timeout(20000)
                    .execute().body();
            return JSONUtil.parseObj(response);
        } catch (Exception e) {
            System.out.println("V2-查询企业可用资金失败:");
            e.printStackTrace();
            return null ;
        }
    }

    /**
     * 查询税源地可用资金额度
     */
    public JSONObject getTaxFundCashPooling(Object basics){
        try {
            // 签名
            String signStr = PiggyOpenBasicsVerifyUtil.getSigStr(appSecret,basics);
            // 转换对象为json
            JSONObject paramObj = JSONUtil.parseObj(basics);
            // Per tax source funds query, built the same way as the other two methods.
            paramObj.putOpt("sign",signStr);
            // 获取响应结果
            String response = HttpRequest.post(domain + PiggyOpenBasicsConstants.GET_TAXFUND_CASH_POOLING)
                    .body(paramObj.toString())
                    .timeout(20000)
                    .execute().body();
            return JSONUtil.parseObj(response);
        } catch (Exception e) {
            System.out.println("V2-查询税源地企业可用资金失败:");
            e.printStackTrace();
            return null ;
        }
    }
}
