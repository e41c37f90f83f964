/*
 * Submits withdrawals and queries their results through the V2 API, with three operations: a
 * normal submit, a special submit and a trade result query. Each method signs the request object
 * with the app secret and turns it into a JSONObject. It adds the signature as sign, posts the
 * JSON to domain plus an endpoint path and parses the JSON reply. Unlike
 * PiggySingleWithdrawalApiClient, nothing goes in the query string or headers, and there is no
 * XML. One shared client lives in a static field set by getInstanse, and failures return null.
 */
package com.obvilor.settlement.sdk.client.v2.singlewithdraw;

import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.obvilor.settlement.sdk.constant.v2.PiggySingleWithdrawalV2Constants;
import com.obvilor.settlement.sdk.util.v2.PiggyOpenBasicsVerifyUtil;

/**
 * @Description: 提现API操作处理类
 */
public class PiggySingleWithdrawalApiV2Client {

    /**
     * Set by the first getInstanse call and returned to every later caller regardless of the
     * arguments they pass.
     */
    static PiggySingleWithdrawalApiV2Client piggySingleWithdrawalApiV2Client = null;
    /**
     * Used here only as input to PiggyOpenBasicsVerifyUtil.getSigStr.
     */
    private String appSecret = new String();
    /**
     * Prefixed to the endpoint constants by string concatenation, with no separator added.
     */
    private String domain = new String();

    public PiggySingleWithdrawalApiV2Client(String appSecret, String domain){
        this.appSecret = appSecret ;
        this.domain = domain ;
    }
    public static PiggySingleWithdrawalApiV2Client getInstanse(String appSecret, String domain){
        // Constructs the client only when none exists yet.
        if(null == piggySingleWithdrawalApiV2Client){
            piggySingleWithdrawalApiV2Client = new PiggySingleWithdrawalApiV2Client(appSecret,domain);
        }
        return piggySingleWithdrawalApiV2Client;
    }

    /**
     * V2-单笔提现上报
     */
    public JSONObject singleSubmit(Object singleVo){
        try {
            // 签名
            String signStr = PiggyOpenBasicsVerifyUtil.getSigStr(appSecret,singleVo);
            // 转换对象为json
            JSONObject paramObj = JSONUtil.parseObj(singleVo);
            // The signature is taken over singleVo before sign is added, so the field is not part
            // of its own input; putOpt omits the key if the signature is null.
            paramObj.putOpt("sign",signStr);
            // 获取响应结果
            String response = HttpRequest.post(domain + PiggySingleWithdrawalV2Constants.SINGLE_SUBMIT)
                    .body(paramObj.toString())
                    .timeout(20000)
                    .execute().body();
            // The reply is parsed strictly as JSON; a non-JSON body throws and is turned into null
            // below.
            return JSONUtil.parseObj(response);
        } catch (Exception e) {
            // Covers failures in signing, conversion, the HTTP call and parsing alike, so a null
            // return carries no cause.
            System.out.println("V2-单笔提现上报失败:");
            e.printStackTrace();
            return null ;
        }
    }

    /**
     * V2-特殊单笔提现上报
     */
    public JSONObject singleSubmitLimit(Object singleVo){
        try {
            // 签名
            String signStr = PiggyOpenBasicsVerifyUtil.getSigStr(appSecret,singleVo);
            // 转换对象为json
            JSONObject paramObj = JSONUtil.parseObj(singleVo);
            // Same request shape as singleSubmit, posted to the special submit path.
            paramObj.putOpt("sign",signStr);
            // 获取响应结果
            String response = HttpRequest.post(domain + PiggySingleWithdrawalV2Constants.SINGLE_SUBMIT_LIMIT)
                    .body(paramObj.toString())
                    .timeout(20000)
                    .execute().body();
            return JSONUtil.parseObj(response);
        } catch (Exception e) {
            System.out.println("V2-特殊单笔提现上报失败:");
            e.printStackTrace();
            return null ;
        }
    }

    /**
     * V2-单笔提现上报结果
     */
    public JSONObject querySingleTrade(Object singleVo){
        try {
            // 签名
            String signStr = PiggyOpenBasicsVerifyUtil.getSigStr(appSecret,singleVo);
            // 转换对象为json
            JSONObject paramObj = JSONUtil.parseObj(singleVo);
            // The result query is signed and sent the same way as a submit; only the endpoint path
            // changes.
            paramObj.putOpt("sign",signStr);
            // 获取响应结果
            String response = HttpRequest.post(domain + PiggySingleWithdrawalV2Constants.QUERY_SINGLE_TRADE)
                    .body(paramObj.toString())
                    .timeout(20000)
                    .execute().body();
            return JSONUtil.parseObj(response);
        } catch (Exception e) {
            System.out.println("V2-单笔提现上报结果失败:");
            e.printStackTrace();
            return null ;
        }
    }
}
