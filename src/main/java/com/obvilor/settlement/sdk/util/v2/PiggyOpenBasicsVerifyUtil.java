/*
 * Builds the V2 signature: the parameters become a key-sorted JSON string without sign or blank
 * values, and getSigStr MD5-hashes the secret prefixed to that exact string.
 */
package com.obvilor.settlement.sdk.util.v2;

import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONUtil;

import java.util.Map;
import java.util.TreeMap;

public class PiggyOpenBasicsVerifyUtil {

	/**
	 * 签名：appSecret + 排序后json串，取md5（小写十六进制）
	 */
	public static String getSigStr(String secret, Object params) {
		return SecureUtil.md5(secret + buildMapToSign(params));
	}

	/**
	 * 参数去掉sign和空值，按名称排序后转为json串
	 */
	public static String buildMapToSign(Object params) {
		TreeMap<String, Object> sortMap = new TreeMap<String, Object>();
		for (Map.Entry<String, Object> e : JSONUtil.parseObj(params).entrySet()) {
			// Blankness is tested on the value's toString, so a value of only spaces is dropped
			// while 0 or false are kept.
			if (!"sign".equals(e.getKey()) && null != e.getValue() && !StrUtil.hasBlank(e.getValue().toString())) {
				sortMap.put(e.getKey(), e.getValue());
			}
		}
		return JSONUtil.toJsonStr(sortMap);
	}
}
