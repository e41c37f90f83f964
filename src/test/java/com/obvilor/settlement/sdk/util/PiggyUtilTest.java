/*
 * Pins the exact strings both signing schemes hash, the XML form of a VO and an AES round trip, so
 * any change in field selection, order or encoding fails here first.
 */
package com.obvilor.settlement.sdk.util;

import cn.hutool.core.util.XmlUtil;
import cn.hutool.crypto.SecureUtil;

import com.obvilor.settlement.sdk.util.v2.PiggyOpenBasicsAesUtil;
import com.obvilor.settlement.sdk.util.v2.PiggyOpenBasicsVerifyUtil;
import com.obvilor.settlement.sdk.vo.singlewithdraw.PiggySingleWithdrawalQueryVo;
import com.obvilor.settlement.sdk.vo.singlewithdraw.PiggySingleWithdrawalVo;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PiggyUtilTest {

	@Test
	void v1SignTakesNonBlankPiggySigFieldsSortedAndUrlEncoded() throws Exception {
		// bankName has no @PiggySig, subsidiaryId is blank
		PiggySingleWithdrawalVo vo = PiggySingleWithdrawalVo.builder().payAccount("a+b/c").appKey("k")
				.empName("Zhang San").subsidiaryId(" ").bankName("ICBC").build();
		// Keys are sorted, blank and unannotated fields are dropped, and values are form-encoded:
		// the space becomes + and a+b/c becomes a%2Bb%2Fc.
		String signed = "appKey=k&empName=Zhang+San&payAccount=a%2Bb%2Fc";
		assertEquals(signed, PiggyVerifyUtil.buildMapToSign(vo));
		assertEquals(SecureUtil.md5("secret" + signed), PiggyVerifyUtil.getSigStr("secret", vo));
	}

	@Test
	void objectToXmlWritesTheVoUnderResult() {
		String xml = PiggyXmlUtil.objectToXml(PiggySingleWithdrawalQueryVo.builder().appKey("k").outerTradeNo("T1").build());
		assertEquals("result", XmlUtil.readXML(xml).getDocumentElement().getTagName());
		Map<String, Object> expected = new HashMap<>();
		expected.put("appKey", "k");
		expected.put("outerTradeNo", "T1");
		// Only the two set fields appear, so fields left null are not written as elements.
		assertEquals(expected, XmlUtil.xmlToMap(xml));
	}

	@Test
	void v2SignIsMd5OfSortedJsonWithoutSignAndBlanks() {
		Map<String, Object> params = new HashMap<>();
		params.put("subsidiaryId", "S1");
		params.put("appKey", "k");
		params.put("sign", "old");
		params.put("remarks", " ");
		// sign and the whitespace-only remarks are dropped, and the keys are sorted, so appKey
		// comes before subsidiaryId.
		String signed = "{\"appKey\":\"k\",\"subsidiaryId\":\"S1\"}";
		assertEquals(signed, PiggyOpenBasicsVerifyUtil.buildMapToSign(params));
		assertEquals(SecureUtil.md5("secret" + signed), PiggyOpenBasicsVerifyUtil.getSigStr("secret", params));
	}

	@Test
	void aesDataReadsBackAsTheSortedJson() {
		Map<String, Object> params = new HashMap<>();
		params.put("outerTradeNo", "T1");
		params.put("appKey", "k");
		String aesData = PiggyOpenBasicsAesUtil.produceAesData("0123456789abcdef", "fedcba9876543210", params);
		// Decrypting gives the key-sorted JSON of the input map, so appKey comes before
		// outerTradeNo.
		assertEquals("{\"appKey\":\"k\",\"outerTradeNo\":\"T1\"}",
				PiggyOpenBasicsAesUtil.analysisAesDataDev("0123456789abcdef", "fedcba9876543210", aesData));
	}
}
