/*
 * Thin static wrapper delegating bean-to-XML conversion to Hutool's JAXBUtil.
 */
package com.obvilor.settlement.sdk.util;

import cn.hutool.core.util.JAXBUtil;

public class PiggyXmlUtil {

	/**
	 * 对象转xml，按对象上的JAXB注解
	 */
	public static String objectToXml(Object params) {
		return JAXBUtil.beanToXml(params);
	}
}
