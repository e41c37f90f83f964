/*
 * Exercises the batch-import client end to end against the in-process server from
 * PiggyTestPlatform: a two-row batch is imported, sent, paged and reconciled. Server state lasts
 * the whole run, so each test uses its own batch number (B7 to B10) and checks balances as a
 * difference from a value read just before. Successful replies are read under result, while
 * refusals are read at the top level.
 */
package com.obvilor.settlement.sdk.client.batchimportform;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONObject;

import com.obvilor.settlement.sdk.annotation.PiggySig;
import com.obvilor.settlement.sdk.vo.batchimportform.PiggyImportFormOptVo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import org.junit.jupiter.api.Test;

import static com.obvilor.settlement.sdk.PiggyTestPlatform.APP_KEY;
import static com.obvilor.settlement.sdk.PiggyTestPlatform.APP_SECRET;
import static com.obvilor.settlement.sdk.PiggyTestPlatform.DOMAIN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PiggyBatchImportFormApiClientTest {

    /** 调用方的导入表单：批次号、税源地公司和若干行 */
    @XmlRootElement(name = "result")
    @XmlAccessorType(XmlAccessType.FIELD)
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ImportForm {
        @PiggySig
        private String appKey;
        @PiggySig
        private String outerBatchNo;
        @PiggySig
        private String subsidiaryId;
        /**
         * Each list item becomes its own row element, so two rows are written as two repeated
         * children of result.
         */
        @XmlElement(name = "row")
        private List<Row> rows;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Row {
        private String empName;
        private String licenseId;
        private String payAccount;
        private String actualPay;
    }

    private final PiggyBatchImportFormApiClient client = PiggyBatchImportFormApiClient.getInstanse(APP_SECRET, DOMAIN);

    /**
     * Imports a two-row batch into S1001 totalling 100.00 + 50.50 = 150.50, the figure checked
     * both as the batch amount and as the balance drop after sending.
     */
    private JSONObject importBatch(String outerBatchNo) {
        return client.importForm(new ImportForm(APP_KEY, outerBatchNo, "S1001", Arrays.asList(
                new Row("Zhang San", "L-B1", "6222000000000001", "100.00"),
                new Row("Li Si", "L-B2", "6222000000000002", "50.50"))));
    }

    private PiggyImportFormOptVo batch(String outerBatchNo) {
        return PiggyImportFormOptVo.builder().appKey(APP_KEY).outerBatchNo(outerBatchNo).build();
    }

    /**
     * Takes the first pool entry as S1001, relying on S1001 being listed first, as the
     * subsidiary-list test asserts.
     */
    private BigDecimal balanceOfS1001() {
        JSONObject pool = client.getCashPooling(PiggyImportFormOptVo.builder().appKey(APP_KEY).build());
        return pool.getByPath("result.data.list[0].balance", BigDecimal.class);
    }

    @Test
    void getSubsidiaryListListsTheAppsSubsidiaries() {
        JSONObject r = client.getSubsidiaryList(PiggyImportFormOptVo.builder().appKey(APP_KEY).build());
        assertEquals(0, r.getByPath("result.code"));
        assertEquals("S1001", r.getByPath("result.data[0].subsidiaryId"));
        assertEquals("Piggy Tax Source West", r.getByPath("result.data[1].name"));
    }

    @Test
    void getCashPoolingTotalsTheBalances() {
        JSONObject data = client.getCashPooling(PiggyImportFormOptVo.builder().appKey(APP_KEY).build()).getByPath("result.data", JSONObject.class);
        BigDecimal sum = data.getByPath("list[0].balance", BigDecimal.class).add(data.getByPath("list[1].balance", BigDecimal.class));
        // Only list[0] and list[1] are summed, so the test assumes exactly two subsidiaries;
        // compareTo ignores scale, so 150.50 and 150.5 count as equal.
        assertEquals(0, sum.compareTo(data.getBigDecimal("total")));
    }

    @Test
    void importFormStoresTheBatchOnceAndRefusesItAgainInJson() {
        JSONObject data = importBatch("B7").getByPath("result.data", JSONObject.class);
        assertEquals(2, data.getInt("count"));
        assertEquals(0, new BigDecimal("150.50").compareTo(data.getBigDecimal("amount")));
        assertEquals("IMPORTED", data.getStr("status"));
        // Importing B7 again is refused with code 1004, which comes back at the top level rather
        // than under result.
        assertEquals("1004", importBatch("B7").getStr("code"));
    }

    @Test
    void sendCashForOpenPaysTheBatchFromItsSubsidiary() {
        importBatch("B8");
        // Read after importing B8 but before sending it, so the expected drop is exactly the
        // batch's 150.50.
        BigDecimal before = balanceOfS1001();
        assertEquals("SENT", client.sendCashForOpen(batch("B8")).getByPath("result.data.status"));
        assertEquals(0, before.subtract(new BigDecimal("150.50")).compareTo(balanceOfS1001()));
    }

    @Test
    void getCashDetailForOpenPagesTheBatchRows() {
        importBatch("B9");
        client.sendCashForOpen(batch("B9"));
        PiggyImportFormOptVo query = batch("B9");
        // Page 2 of size 1 holds only the second row; total still counts both rows, and that row's
        // trade number is the batch number plus its 1-based index, B9-2.
        query.setPage("2");
        query.setPageSize("1");
        JSONObject data = client.getCashDetailForOpen(query).getByPath("result.data", JSONObject.class);
        assertEquals(2, data.getInt("total"));
        // A one-row page is read as a single object, so the path has no index.
        assertEquals("B9-2", data.getByPath("list.outerTradeNo"));
        assertEquals("SUCCESS", data.getByPath("list.status"));
    }

    @Test
    void getReconcileTradesDetailFindsTodaysBatchTrades() {
        importBatch("B10");
        client.sendCashForOpen(batch("B10"));
        // Trades carry the date they were paid, so today's date finds B10; pageSize 100 keeps
        // other tests' trades from pushing it off the first page.
        PiggyImportFormOptVo query = PiggyImportFormOptVo.builder().appKey(APP_KEY).queryDate(DateUtil.today()).pageSize("100").build();
        String list = client.getReconcileTradesDetail(query).getByPath("result.data.list").toString();
        // The quotes match whole values, so B10-1 is not found inside a longer number such as
        // B10-10; the list doubles as the failure message.
        assertTrue(list.contains("\"B10-1\"") && list.contains("\"B10-2\""), list);
    }
}
