/*
 * Sends identity audit submissions and result queries as form posts. Each method signs the request
 * object with the app secret, puts the signature in a sig header, and sends the object's
 * properties as form fields through BeanUtil.beanToMap. It then parses the reply as JSON. A static
 * instance created on the first getInstanse call is shared afterwards. On any exception, the raw
 * reply is printed, staying empty if no reply arrived, and null is returned.
 */
package com.obvilor.settlement.sdk.client.identityaudit;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.http.Header;
import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.obvilor.settlement.sdk.constant.PiggyIdentityAuditConstants;
import com.obvilor.settlement.sdk.util.PiggyVerifyUtil;

/**
 * 小猪实名认证客户端
 */
public class PiggyIdentityAuditApiClient {

    /**
     * Shared instance; once set, getInstanse returns it regardless of later arguments.
     */
    static PiggyIdentityAuditApiClient piggyIdentityAuditApiClient = null;
    private String appSecret = new String();
    private String domain = new String();

    public PiggyIdentityAuditApiClient(String appSecret,String domain) {
        this.appSecret = appSecret;
        this.domain = domain;
    }

    /**
     * The first call fixes appSecret and domain for every later caller of the shared instance.
     */
    public static PiggyIdentityAuditApiClient getInstanse(String appSecret,String domain) {
        if(piggyIdentityAuditApiClient==null){
            piggyIdentityAuditApiClient = new PiggyIdentityAuditApiClient(appSecret,domain);
        }
        return piggyIdentityAuditApiClient;
    }

    public JSONObject auditApply(Object auditVo){
        // Declared outside the try so the catch can print whatever reply arrived, for example a
        // body that failed JSON parsing.
        String response = "";

        try {
            String signStr = PiggyVerifyUtil.getSigStr(appSecret,auditVo);
            // Only this request sets a multipart/form-data content type; auditResult posts its
            // form without it.
            response = HttpRequest.post(domain+PiggyIdentityAuditConstants.AUDIT_APPLY)
                    .header("sig", signStr)
                    .header(Header.CONTENT_TYPE, "multipart/form-data")
                    .form(BeanUtil.beanToMap(auditVo))
                    .timeout(20000)
                    .execute().body();

            return JSONUtil.parseObj(response);

        }catch (Exception e){
            System.out.println("上报小猪人工认证审核数据失败:") ;
            System.out.println(response);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Signs and posts the result-query object the same way as auditApply, against the AUDIT_RESULT
     * path.
     */
    public JSONObject auditResult(Object auditResultVo){
        String response = "";

        try {
            String signStr = PiggyVerifyUtil.getSigStr(appSecret, auditResultVo);
            response = HttpRequest.post(domain + PiggyIdentityAuditConstants.AUDIT_RESULT)
                    .header("sig", signStr)
                    .form(BeanUtil.beanToMap(auditResultVo))
                    .timeout(20000)
                    .execute().body();

            return JSONUtil.parseObj(response);

        } catch (Exception e) {
            System.out.println("获取小猪人工认证审核结果错误:");
            System.out.println(response);
            e.printStackTrace();
            return null;
        }
    }

}
