/*
 * Calls four deprecated withdrawal endpoints over HTTP and returns each reply as a JSONObject.
 * Each method signs the request object with the app secret and turns the same object into a URL
 * parameter string and an XML body. It posts them to domain plus an endpoint path and hands the
 * reply text to getJsonObject, which chooses between JSON and XML parsing. One shared client is
 * kept in a static field and handed out by getInstanse. Any failure is printed and becomes a null
 * return.
 */
package com.obvilor.settlement.sdk.client.singlewithdraw;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.obvilor.settlement.sdk.constant.PiggySdkConstants;
import com.obvilor.settlement.sdk.constant.PiggySingleWithdrawalConstants;
import com.obvilor.settlement.sdk.util.PiggyVerifyUtil;
import com.obvilor.settlement.sdk.util.PiggyXmlUtil;

/**
 * @Description: 提现API操作处理类
 */
public class PiggySingleWithdrawalApiClient {
    /**
     * Set by the first getInstanse call and kept from then on, so later calls get this same client
     * back even when they pass a different secret or domain.
     */
    static PiggySingleWithdrawalApiClient piggySingleWithdrawalApiClient = null;
    /**
     * Used here only as input to PiggyVerifyUtil.getSigStr; the constructor replaces the empty
     * default.
     */
    private String appSecret = new String();
    /**
     * Base address joined to each endpoint path by plain string concatenation, so no separator is
     * added between the two.
     */
    private String domain = new String();

    /**
     * Direct construction gives an independent client and leaves the shared static instance
     * untouched.
     */
    public PiggySingleWithdrawalApiClient(String appSecret, String domain){
        this.appSecret = appSecret ;
        this.domain = domain ;
    }
    /**
     * Builds the shared client only when none exists yet; once it exists, the arguments are
     * ignored.
     */
    public static PiggySingleWithdrawalApiClient getInstanse(String appSecret, String domain){
        if(null == piggySingleWithdrawalApiClient){
            piggySingleWithdrawalApiClient = new PiggySingleWithdrawalApiClient(appSecret,domain);
        }
        return piggySingleWithdrawalApiClient;
    }

    /**
     * 提现上报
     */
    @Deprecated
    public JSONObject singleWithdrawal(Object singleVo){
        // The signature, the parameter string and the XML body all come from the same singleVo;
        // the signature travels in the sig header, not in the body.
        try {
            // 签名
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,singleVo);
            // 将对象的参数转为URL参数串
            String urlSignStr = PiggyVerifyUtil.buildMapToSign(singleVo);
            // 对象转xml
            String xml = PiggyXmlUtil.objectToXml(singleVo);

            // The URL is domain + endpoint path + "?" + parameter string, so the parameters are
            // sent both in the query and in the XML body; the timeout of 20000 is in milliseconds,
            // i.e. 20 seconds.
            String response = HttpRequest.post(domain + PiggySingleWithdrawalConstants.SINGLE_WITHDRAWAL_V1+"?"+urlSignStr)
                    .header("sig",signStr)
                    .body(xml)
                    .timeout(20000)
                    .execute().body();
            // The reply may be JSON or XML, so getJsonObject decides how it is parsed.
            return getJsonObject(response);
        } catch (Exception e) {
            // An exception from signing, XML conversion, the HTTP call or parsing all lands here,
            // so callers cannot tell failures apart and must check for null.
            System.out.println("小猪单笔提现上报发生错误");
            e.printStackTrace();
            return null ;
        }
    }

    /**
     * 查询单笔提现上报额度
     */
    @Deprecated
    public JSONObject singleWithdrawalLimit(Object singleVo){
        // Same steps and headers as singleWithdrawal; only the endpoint path differs.
        try {
            // 签名
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,singleVo);
            // 将对象的参数转为URL参数串
            String urlSignStr = PiggyVerifyUtil.buildMapToSign(singleVo);
            // 对象转xml
            String xml = PiggyXmlUtil.objectToXml(singleVo);

            String response = HttpRequest.post(domain + PiggySingleWithdrawalConstants.SINGLE_WITHDRAWAL_LIMIT_V1+"?"+urlSignStr)
                                    .header("sig",signStr)
                                    .body(xml)
                                    .timeout(20000)
                                    .execute().body();
            return getJsonObject(response);
        } catch (Exception e) {
            System.out.println("小猪单笔提现上报发生错误");
            e.printStackTrace();
            return null ;
        }
    }

    /**
     * 获取单笔提现上报结果
     */
    @Deprecated
    public JSONObject singleWithdrawalQuery(Object singleVo){
        try {
            // 签名
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,singleVo);
            // 将对象的参数转为URL参数串
            String urlSignStr = PiggyVerifyUtil.buildMapToSign(singleVo);
            // 对象转xml
            String xml = PiggyXmlUtil.objectToXml(singleVo);

            // Uses the same signed query plus XML scheme, sent to the withdrawal detail path.
            String response = HttpRequest.post(domain + PiggySingleWithdrawalConstants.GET_WITHDRAWAL_DETAIL+"?"+urlSignStr)
                    .header("sig",signStr)
                    .body(xml)
                    .timeout(20000)
                    .execute().body();
            return getJsonObject(response);
        } catch (Exception e) {
            System.out.println("获取小猪单笔提现上报结果发生错误");
            e.printStackTrace();
            return null ;
        }
    }

    /**
     * 获取实时提现查询对账明细
     */
    @Deprecated
    public JSONObject getWithdrawReconcileTradesDetail(Object singleVo){
        try {
            // 签名
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,singleVo);
            // 将对象的参数转为URL参数串
            String urlSignStr = PiggyVerifyUtil.buildMapToSign(singleVo);
            // 对象转xml
            String xml = PiggyXmlUtil.objectToXml(singleVo);

            // The reconciliation detail request is built exactly like the other three methods.
            String response = HttpRequest.post(domain + PiggySingleWithdrawalConstants.GET_WITHDRAW_RECONCILE_TRADES_DETAIL+"?"+urlSignStr)
                    .header("sig",signStr)
                    .body(xml)
                    .timeout(20000)
                    .execute().body();
            return getJsonObject(response);
        } catch (Exception e) {
            System.out.println("获取小猪实时提现查询对账明细发生错误");
            e.printStackTrace();
            return null ;
        }
    }

    /**
     * 将响应解析为JSONObject，非JSON响应按xml解析
     */
    private static JSONObject getJsonObject(String response){
        // hasBlank is true for null, empty or whitespace-only text; that case, or any reply not
        // starting with PiggySdkConstants.JSON_STR_START, is handed to the XML parser.
        if(StrUtil.hasBlank(response) || !response.startsWith(PiggySdkConstants.JSON_STR_START)){
            // 解析xml返回结果
            return JSONUtil.parseFromXml(response);
        }
        // Reached only for a non-blank reply that starts with the marker; malformed JSON throws
        // here, and inside the callers' try that becomes a null return.
        return JSONUtil.parseObj(response);
    }
}
