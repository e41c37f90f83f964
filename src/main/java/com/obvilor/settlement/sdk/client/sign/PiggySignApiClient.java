/*
 * Wraps electronic-signing endpoints. Four methods sign the request object with the app secret,
 * post its properties as a form with a sig header, and return the reply. getSignPage returns that
 * reply as raw text, and the other three parse it as JSON. viewContract instead issues an unsigned
 * GET carrying only documentId as a query parameter. One static instance is created by the first
 * getInstanse call and reused afterwards, and errors are printed with the raw reply and returned
 * as null.
 */
package com.obvilor.settlement.sdk.client.sign;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.obvilor.settlement.sdk.constant.PiggySignConstants;
import com.obvilor.settlement.sdk.util.PiggyVerifyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 小猪电签客户端
 */
public class PiggySignApiClient {
    
    /**
     * Shared instance; once set, getInstanse returns it regardless of later arguments.
     */
    static PiggySignApiClient piggySignApiClient = null;
    private String appSecret = new String();
    private String domain = new String();

    public PiggySignApiClient(String appSecret,String domain) {
        this.appSecret = appSecret;
        this.domain = domain;
    }

    /**
     * The first call fixes appSecret and domain for every later caller.
     */
    public static PiggySignApiClient getInstanse(String appSecret,String domain) {
        if(piggySignApiClient==null){
            piggySignApiClient = new PiggySignApiClient(appSecret,domain);
        }
        return piggySignApiClient;
    }

    /**
     * Returns the body as-is, whereas getSignUrl sends the same kind of signed form to the URL
     * endpoint and parses JSON.
     */
    public String getSignPage(Object signVo){
        // Kept outside the try so the catch can print the reply that was received before a
        // failure.
        String response = "";

        try {
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,signVo);
            response = HttpRequest.post(domain+PiggySignConstants.HAS_KEY)
                    .header("sig", signStr)
                    .form(BeanUtil.beanToMap(signVo))
                    .timeout(20000)
                    .execute().body();

            return response;

        }catch (Exception e){
            System.out.println("获取小猪电签信息页发生错误:") ;
            System.out.println(response);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same signed form post as getSignPage against HAS_KEY_BY_URL, but parses the reply
     * into a JSONObject.
     */
    public JSONObject getSignUrl(Object signVo){
        String response = "";

        try {
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,signVo);
            response = HttpRequest.post(domain+PiggySignConstants.HAS_KEY_BY_URL)
                    .header("sig", signStr)
                    .form(BeanUtil.beanToMap(signVo))
                    .timeout(20000)
                    .execute().body();

            return JSONUtil.parseObj(response);

        }catch (Exception e){
            System.out.println("获取小猪电签信息页URL发生错误:") ;
            System.out.println(response);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Signed form post to the signed-result endpoint; a reply that is not valid JSON ends in the
     * catch and yields null.
     */
    public JSONObject getSignResult(Object signVo){
        String response = "";

        try {
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,signVo);
            response = HttpRequest.post(domain+PiggySignConstants.GET_SIGNED_RESULT)
                    .header("sig", signStr)
                    .form(BeanUtil.beanToMap(signVo))
                    .timeout(20000)
                    .execute().body();

            return JSONUtil.parseObj(response);

        }catch (Exception e){
            System.out.println("获取小猪电签结果发生错误:") ;
            System.out.println(response);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Signed form post to the sign-status endpoint, handled like getSignResult.
     */
    public JSONObject getSignStatus(Object signVo){
        String response = "";

        try {
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,signVo);
            response = HttpRequest.post(domain+PiggySignConstants.GET_SIGN_STATUS)
                    .header("sig", signStr)
                    .form(BeanUtil.beanToMap(signVo))
                    .timeout(20000)
                    .execute().body();

            return JSONUtil.parseObj(response);

        }catch (Exception e){
            System.out.println("获取小猪电签状态发生错误:") ;
            System.out.println(response);
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject viewContract(String documentId){
        String response = "";

        try {

            // The only parameter sent; no signature or secret is attached to this request.
            Map<String, Object> map = new HashMap<>();
            map.put("documentId", documentId);
            // HttpUtil.get appends the map to the URL as query parameters, so documentId is
            // URL-encoded into the request line.
            response = HttpUtil.get(domain+PiggySignConstants.VIEW_CONTRACT, map);

            // A non-JSON reply throws here, and the catch prints it before returning null.
            return JSONUtil.parseObj(response);

        }catch (Exception e){
            System.out.println("获取小猪电签合同预览地址发生错误:") ;
            System.out.println(response);
            e.printStackTrace();
            return null;
        }
    }

}
