/*
 * Builds request signatures. buildMapToSign gathers the @PiggySig-marked fields of a request
 * object into a query string sorted by field name. getSigStr prefixes the secret to that string
 * and returns its lowercase hex MD5, so field declaration order never affects the result.
 */
package com.obvilor.settlement.sdk.util;

import cn.hutool.core.util.StrUtil;

import com.obvilor.settlement.sdk.annotation.PiggySig;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class PiggyVerifyUtil {

	public static String getSigStr(String secret, Object params) throws Exception {
		String paramsString = buildMapToSign(params);
		// The secret is prepended with no separator, e.g. "k" plus "a=1" hashes "ka=1".
		String baseString = secret + paramsString;

		byte[] bytes = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			bytes = md5.digest(baseString.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("签名计算md5出错:" + e.getMessage());
			return null;
		} catch (UnsupportedEncodingException e) {
			System.out.println("签名计算encode出错:" + e.getMessage());
			return null;
		}

		StringBuilder sign = new StringBuilder();
		if (bytes != null) {
			for (int i = 0; i < bytes.length; i++) {
				// Masking turns a negative byte such as -1 into 255, so toHexString gives "ff",
				// not "ffffffff".
				int bt = bytes[i] & 0xFF;
				String hex = Integer.toHexString(bt);
				// Pads single digits, so byte 10 becomes "0a" and the hash is 32 characters.
				if (hex.length() == 1) {
					sign.append("0");
				}
				sign.append(hex);
			}
		}

		return sign.toString();
	}

	public static String buildMapToSign(Object params) throws UnsupportedEncodingException, IllegalAccessException {
		TreeMap<String, Object> sortMap = new TreeMap<String, Object>();
		Class clz = params.getClass();
		Field[] fields = clz.getDeclaredFields();
		PiggySig annotation = null;
		for (Field field : fields) {
			annotation = field.getAnnotation(PiggySig.class);
			// Only fields whose @PiggySig value is true are signed; superclass fields are not read
			// by getDeclaredFields.
			if (null != annotation && annotation.value()) {
				field.setAccessible(true);
				// Null values and values that are empty or only whitespace are left out.
				if (null != field.get(params) && !StrUtil.hasBlank(field.get(params).toString())) {
					sortMap.put(field.getName(), field.get(params));
				}
			}
		}

		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, Object> e : sortMap.entrySet()) {
			String key = e.getKey();
			String values = "";
			if (null != e.getValue()) {
				values = e.getValue().toString();
			}
			if (StrUtil.hasBlank(values)) {
				continue;
			}
			// An empty builder means the first pair, so no leading ampersand; e.g. {a=1, b=x y}
			// gives "a=1&b=x+y".
			if (StrUtil.hasBlank(builder)) {
				builder.append(String.format("%s=%s", key, URLEncoder.encode(values, "UTF-8")));
			} else {
				builder.append(String.format("&%s=%s", key, URLEncoder.encode(values, "UTF-8")));
			}
		}
		return builder.toString();
	}
}
