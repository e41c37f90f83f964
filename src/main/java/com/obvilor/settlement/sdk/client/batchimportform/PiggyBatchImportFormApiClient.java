/*
 * Posts batch-report requests to a remote service and returns each reply as a JSONObject. Every
 * public method uses the same sequence: sign the request object with the app secret, build a query
 * string from the same object, serialize the object to XML as the body, then post to the domain
 * plus an endpoint path with the signature in a "sig" header. Replies are parsed as JSON or as
 * XML, depending on how they begin. One static instance is created by the first getInstanse call
 * and shared afterwards. Any failure is printed to stdout and reported to the caller as null.
 */
package com.obvilor.settlement.sdk.client.batchimportform;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.obvilor.settlement.sdk.constant.PiggyBatchImportFormConstants;
import com.obvilor.settlement.sdk.constant.PiggySdkConstants;
import com.obvilor.settlement.sdk.util.PiggyVerifyUtil;
import com.obvilor.settlement.sdk.util.PiggyXmlUtil;

/**
 * 小猪批量上报服务客户端
 */
public class PiggyBatchImportFormApiClient {

    /**
     * Shared instance, set on the first getInstanse call and returned unchanged after that.
     */
    static PiggyBatchImportFormApiClient piggyBatchImportFormApiClient = null;
    /**
     * Key handed to PiggyVerifyUtil.getSigStr to compute the sig header of every request.
     */
    private String appSecret = new String();
    /**
     * Base URL; endpoint path constants are concatenated to it directly, with no separator added
     * here.
     */
    private String domain = new String();

    public PiggyBatchImportFormApiClient(String appSecret,String domain) {
        this.appSecret = appSecret;
        this.domain = domain;
    }

    /**
     * Lazily creates the shared client; later calls ignore their appSecret and domain and return
     * the first instance.
     */
    public static PiggyBatchImportFormApiClient getInstanse(String appSecret,String domain) {
        if(piggyBatchImportFormApiClient==null){
            piggyBatchImportFormApiClient = new PiggyBatchImportFormApiClient(appSecret,domain);
        }
        return piggyBatchImportFormApiClient;
    }

    @Deprecated
    public JSONObject getSubsidiaryList(Object batchImportForm){

        try {
            // Signature over the request object, sent in the sig header rather than in the body.
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,batchImportForm);
            // Query string derived from the same object and appended after '?', so its fields
            // travel both in the URL and in the XML body.
            String urlSignStr = PiggyVerifyUtil.buildMapToSign(batchImportForm);

            String xml = PiggyXmlUtil.objectToXml(batchImportForm);
            // 20000 ms timeout; an exception from signing, serialization, transport or parsing
            // lands in the catch below.
            String response = HttpRequest.post(domain+PiggyBatchImportFormConstants.GET_SUBSIDIARY_LIST_V1+"?"+urlSignStr)
                    .header("sig", signStr)
                    .body(xml)
                    .timeout(20000)
                    .execute().body();

            return getJsonObject(response);

        }catch (Exception e){
            System.out.println("小猪查询税源地公司信息错误") ;
            e.printStackTrace();
            // The cause is only printed, so callers must treat null as failure.
            return null;
        }

    }

    @Deprecated
    public JSONObject getCashPooling(Object batchImportForm){

        try {
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,batchImportForm);
            String urlSignStr = PiggyVerifyUtil.buildMapToSign(batchImportForm);

            String xml = PiggyXmlUtil.objectToXml(batchImportForm);
            String response = HttpRequest.post(domain +PiggyBatchImportFormConstants.GET_CASH_POOLING+"?"+ urlSignStr)
                    .header("sig", signStr)
                    .body(xml)
                    .timeout(20000)
                    .execute().body();

            return getJsonObject(response);

        }catch (Exception e){
            System.out.println("小猪查询资金池余额信息错误") ;
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same sign, serialize and post sequence as the other methods, aimed at the form-import
     * endpoint.
     */
    public JSONObject importForm(Object batchImportForm){

        try {
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,batchImportForm);
            String urlSignStr = PiggyVerifyUtil.buildMapToSign(batchImportForm);

            String xml = PiggyXmlUtil.objectToXml(batchImportForm);
            String response = HttpRequest.post(domain +PiggyBatchImportFormConstants.IMPORT_FORM_V1+"?"+ urlSignStr)
                    .header("sig", signStr)
                    .body(xml)
                    .timeout(20000)
                    .execute().body();

            return getJsonObject(response);

        }catch (Exception e){
            System.out.println("小猪批量上报-服务费导入错误") ;
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same sequence, aimed at the endpoint named by SEND_CASH_FOR_OPEN.
     */
    public JSONObject sendCashForOpen(Object batchImportForm){

        try {
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,batchImportForm);
            String urlSignStr = PiggyVerifyUtil.buildMapToSign(batchImportForm);

            String xml = PiggyXmlUtil.objectToXml(batchImportForm);
            String response = HttpRequest.post(domain +PiggyBatchImportFormConstants.SEND_CASH_FOR_OPEN+"?"+ urlSignStr)
                    .header("sig", signStr)
                    .body(xml)
                    .timeout(20000)
                    .execute().body();

            return getJsonObject(response);

        }catch (Exception e){
            System.out.println("小猪批量上报-服务费发放错误") ;
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same sequence, aimed at the cash-detail query endpoint.
     */
    public JSONObject getCashDetailForOpen(Object batchImportForm){

        try {
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,batchImportForm);
            String urlSignStr = PiggyVerifyUtil.buildMapToSign(batchImportForm);

            String xml = PiggyXmlUtil.objectToXml(batchImportForm);
            String response = HttpRequest.post(domain +PiggyBatchImportFormConstants.GET_CASH_DETAIL_FOR_OPEN+"?"+ urlSignStr)
                    .header("sig", signStr)
                    .body(xml)
                    .timeout(20000)
                    .execute().body();

            return getJsonObject(response);

        }catch (Exception e){
            System.out.println("小猪批量上报-查询发放服务费明细错误") ;
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same sequence, aimed at the reconcile-trades detail endpoint.
     */
    public JSONObject getReconcileTradesDetail(Object batchImportForm){

        try {
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,batchImportForm);
            String urlSignStr = PiggyVerifyUtil.buildMapToSign(batchImportForm);

            String xml = PiggyXmlUtil.objectToXml(batchImportForm);
            String response = HttpRequest.post(domain +PiggyBatchImportFormConstants.GET_RECONCILE_TRADES_DETAIL+"?"+ urlSignStr)
                    .header("sig", signStr)
                    .body(xml)
                    .timeout(20000)
                    .execute().body();

            return getJsonObject(response);

        }catch (Exception e){
            System.out.println("小猪批量上报-查询对账明细错误") ;
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Chooses a parser from the first characters of the reply. A null or blank reply, or one not
     * starting with PiggySdkConstants.JSON_STR_START, goes to JSONUtil.parseFromXml. Any other
     * reply goes to JSONUtil.parseObj. Exceptions thrown by either parser propagate to the calling
     * method's catch, which returns null.
     */
    private JSONObject getJsonObject(String response) {
        JSONObject object;
        if(StrUtil.hasBlank(response)||!response.startsWith(PiggySdkConstants.JSON_STR_START)){
            //返回XML字符串，转换成JSON对象
            object = JSONUtil.parseFromXml(response);
        }else{
            //返回json字符串，直接转换JSON对象
            object = JSONUtil.parseObj(response);
        }
        return object;
    }
}
