/*
 * Encrypts request parameters and decrypts replies with AES/CBC/PKCS5Padding, using the secret as
 * key and ivStr as IV. produceAesData builds its plaintext with
 * PiggyOpenBasicsVerifyUtil.buildMapToSign, then Base64-encodes and URL-encodes the ciphertext;
 * analysisAesDataDev reverses these steps. Both print any exception and return an empty string.
 */
package com.obvilor.settlement.sdk.util.v2;

import cn.hutool.core.codec.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PiggyOpenBasicsAesUtil {

    public static String produceAesData(String secret, String ivStr, Object params) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            String jsonParam = PiggyOpenBasicsVerifyUtil.buildMapToSign(params);

            // Key bytes come from the default charset; AES accepts 16, 24 or 32 key bytes, and the
            // IV must be 16 bytes.
            byte[] raw = secret.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(jsonParam.getBytes("UTF-8"));

            return URLEncoder.encode(Base64.encode(encrypted));
        } catch (Exception e) {
            System.out.println("AES加密异常" + e);
        }
        return "";
    }


    public static String analysisAesDataDev(String secret, String ivStr, String aesData) {
        try {

            byte[] raw = secret.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // URL-decodes first and then Base64-decodes, the reverse of produceAesData's encoding
            // order.
            byte[] encrypted = Base64.decode(URLDecoder.decode(aesData));

            byte[] original = cipher.doFinal(encrypted);
            return new String(original, "UTF-8");
        } catch (Exception e) {
            System.out.println("AES解密异常" + e);
        }

        return "";

    }

}
