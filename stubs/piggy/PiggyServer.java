/*
 * Stand-in for the remote settlement platform, which cannot be had here: a small in-memory
 * server for the tests and the README's example, not the platform itself. It answers only the
 * paths the SDK's clients call (and the page a signer opens), checks their signatures first and
 * computes every answer from what it was sent and what it holds.
 */
package piggy;

import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdcardUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.XmlUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.http.HtmlUtil;
import cn.hutool.http.server.HttpServerRequest;
import cn.hutool.http.server.HttpServerResponse;
import cn.hutool.http.server.SimpleServer;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PiggyServer {

    private static final String V1 = "/capital/serviceFeeApi/";
    private static final String AUDIT = "/certification/useridentityaudit/audit/";
    private static final String SIGN = "/contract/sign/";
    /** 单笔提现必填字段（PiggySingleWithdrawalVo 中 required = true 的字段） */
    private static final String[] WITHDRAWAL_FIELDS = {"subsidiaryId", "month", "outerTradeNo", "empName", "empPhone",
            "licenseType", "licenseId", "settleType", "payAccount", "positionName", "grossPay", "actualPay"};

    /** 一个应用：密钥、月度上限、税源地公司，以及它的批次、交易、认证和合同 */
    static class App {
        String appSecret;
        BigDecimal monthlyCap;
        Map<String, Map<String, Object>> subsidiaries = new LinkedHashMap<>();
        Map<String, Map<String, Object>> batches = new HashMap<>();
        Map<String, Map<String, Object>> trades = new LinkedHashMap<>();
        Map<String, Map<String, Object>> audits = new HashMap<>();
        Map<String, Map<String, Object>> contracts = new HashMap<>();
    }

    /** 拒绝：以 {code, msg} 应答 */
    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private SimpleServer server;

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/piggy-data.json");
    }

    /** Starts on 127.0.0.1 (port 0: a free one) with the apps of dataFile. */
    public static PiggyServer start(int port, String dataFile) {
        PiggyServer piggy = new PiggyServer();
        for (JSONObject a : JSONUtil.readJSONArray(new File(dataFile), StandardCharsets.UTF_8).jsonIter()) {
            App app = new App();
            app.appSecret = a.getStr("appSecret");
            app.monthlyCap = money(a.get("monthlyCap"));
            for (JSONObject s : a.getJSONArray("subsidiaries").jsonIter()) {
                app.subsidiaries.put(s.getStr("subsidiaryId"), record("subsidiaryId", s.getStr("subsidiaryId"),
                        "name", s.getStr("name"), "balance", money(s.get("balance")).toPlainString()));
            }
            piggy.apps.put(a.getStr("appKey"), app);
        }
        piggy.server = new SimpleServer("127.0.0.1", port);
        piggy.server.addAction("/", piggy::handle);
        piggy.server.start();
        return piggy;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpServerRequest req, HttpServerResponse res) throws IOException {
        Object data;
        try {
            synchronized (this) {
                data = dispatch(req);
            }
        } catch (Refusal r) {
            res.write(JSONUtil.toJsonStr(record("code", r.code, "msg", r.getMessage())), "application/json;charset=UTF-8");
            return;
        }
        if (data instanceof String) {
            res.write((String) data, "text/html;charset=UTF-8");
            return;
        }
        Map<String, Object> reply = record("code", "0", "msg", "success", "data", data);
        if (req.getPath().startsWith(V1)) {
            res.write(XmlUtil.mapToXmlStr(reply, "result"), "application/xml;charset=UTF-8");
        } else {
            res.write(JSONUtil.toJsonStr(reply), "application/json;charset=UTF-8");
        }
    }

    private Object dispatch(HttpServerRequest req) throws IOException {
        String path = req.getPath();
        Map<String, Object> f = new HashMap<>();
        App app;
        if (path.startsWith(V1)) {
            // 签名覆盖客户端拼好的原始查询串，业务字段读 XML 请求体
            f = XmlUtil.xmlToMap(req.getBody());
            app = app(f, req.getHeader("sig"), StrUtil.nullToEmpty(req.getURI().getRawQuery()));
        } else if (path.startsWith("/open/")) {
            f = JSONUtil.parseObj(req.getBody());
            TreeMap<String, Object> signed = new TreeMap<>(f);
            signed.remove("sign");
            signed.values().removeIf(StrUtil::isBlankIfStr);
            app = app(f, Convert.toStr(f.get("sign")), JSONUtil.toJsonStr(signed));
        } else if (req.isGetMethod()) {
            return document(path, req);
        } else {
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, List<String>> e : new TreeMap<>(req.getParams()).entrySet()) {
                String value = e.getValue().get(0);
                f.put(e.getKey(), value);
                if (StrUtil.isNotBlank(value)) {
                    signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
            }
            app = app(f, req.getHeader("sig"), signed.toString());
        }
        switch (path) {
            case V1 + "getSubsidiaryList/v1":
            case "/open/basics/getTaxFundList":
                List<Map<String, Object>> list = new ArrayList<>();
                app.subsidiaries.values().forEach(s -> list.add(record("subsidiaryId", s.get("subsidiaryId"), "name", s.get("name"))));
                return list;
            case V1 + "getCashPooling/v1":
            case "/open/basics/getCashPooling":
                BigDecimal total = BigDecimal.ZERO;
                List<Map<String, Object>> pool = new ArrayList<>();
                for (Map<String, Object> s : app.subsidiaries.values()) {
                    total = total.add(money(s.get("balance")));
                    pool.add(record("subsidiaryId", s.get("subsidiaryId"), "balance", s.get("balance")));
                }
                return record("total", total.toPlainString(), "list", pool);
            case "/open/basics/getUsableCashPooling":
                Map<String, Object> sub = subsidiary(app, need(f, "subsidiaryId"));
                return record("subsidiaryId", sub.get("subsidiaryId"), "balance", sub.get("balance"));
            case V1 + "importForm/v1":
                return importForm(app, f);
            case V1 + "sendCashForOpen/v1":
                return sendCash(app, need(f, "outerBatchNo"));
            case V1 + "getCashDetailForOpen/v1":
                return page(batch(app, need(f, "outerBatchNo")).get("rows"), f);
            case V1 + "getReconcileTradesDetail/v1":
                return page(trades(app, need(f, "queryDate"), true), f);
            case V1 + "getWithdrawReconcileTradesDetail/v1":
                return page(trades(app, need(f, "queryDate"), false), f);
            case V1 + "singleWithdrawal/v1":
            case "/open/pay/singleSubmit":
                return withdraw(app, f, true);
            case "/open/pay/singleSubmitLimit":
                return withdraw(app, f, false);
            case V1 + "singleWithdrawalLimit/v1":
                return quota(app, f);
            case V1 + "getWithdrawalDetail/v1":
            case "/open/pay/querySingleTrade":
                return trade(app, need(f, "outerTradeNo"));
            case "/open/pay/querySingleReceipt":
                return receipt(app, trade(app, need(f, "outerTradeNo")));
            case "/open/pay/queryHistoryReceipt":
                String queryDate = need(f, "queryDate");
                List<Object> receipts = new ArrayList<>();
                for (Map<String, Object> t : app.trades.values()) {
                    if (queryDate.equals(t.get("tradeDate"))) {
                        receipts.add(receipt(app, t));
                    }
                }
                return page(receipts, f);
            case AUDIT + "auditApply":
                String licenseId = need(f, "licenseId");
                boolean valid = IdcardUtil.isValidCard(licenseId);
                app.audits.put(licenseId, record("licenseId", licenseId, "empName", need(f, "empName"),
                        "status", valid ? "PASS" : "REJECT", "reason", valid ? "" : "invalid ID number"));
                return record("licenseId", licenseId, "status", "AUDITING");
            case AUDIT + "getAuditResult":
                return found(app.audits.get(need(f, "licenseId")), "audit");
            case SIGN + "hasKey":
                Map<String, Object> signer = contract(app, f, true);
                return "<html><body><p>" + HtmlUtil.escape((String) signer.get("empName")) + "</p><a href=\""
                        + signUrl(req, signer) + "\">sign</a></body></html>";
            case SIGN + "hasKeyByUrl":
                Map<String, Object> made = contract(app, f, true);
                return record("documentId", made.get("documentId"), "signUrl", signUrl(req, made));
            case SIGN + "getSignedResult":
                Map<String, Object> c = contract(app, f, false);
                if (c == null || !"SIGNED".equals(c.get("status"))) {
                    throw new Refusal("1003", "no signed contract");
                }
                return record("documentId", c.get("documentId"), "signTime", c.get("signTime"), "viewUrl", viewUrl(req, c));
            case SIGN + "getContractScope":
                Map<String, Object> scope = contract(app, f, false);
                return scope == null ? record("status", "NONE") : record("documentId", scope.get("documentId"), "status", scope.get("status"));
            default:
                throw new Refusal("1003", "no such path: " + path);
        }
    }

    /** The signer's page (confirm) and the contract preview: GET, by documentId, no signature. */
    private Object document(String path, HttpServerRequest req) {
        Map<String, Object> c = found(documents.get(req.getParam("documentId")), "documentId");
        if ((SIGN + "confirm").equals(path)) {
            if (!"SIGNED".equals(c.get("status"))) {
                c.put("status", "SIGNED");
                c.put("signTime", DateUtil.now());
            }
            return "<html><body>signed</body></html>";
        } else if ((SIGN + "viewContract").equals(path)) {
            return record("documentId", c.get("documentId"), "status", c.get("status"), "viewUrl", viewUrl(req, c));
        }
        throw new Refusal("1003", "no such path: " + path);
    }

    private App app(Map<String, Object> f, String sig, String signed) {
        App app = apps.get(Convert.toStr(f.get("appKey")));
        if (app == null || !SecureUtil.md5(app.appSecret + signed).equals(sig)) {
            throw new Refusal("1001", "bad signature or unknown appKey");
        }
        return app;
    }

    private Object importForm(App app, Map<String, Object> f) {
        String batchNo = need(f, "outerBatchNo");
        if (app.batches.containsKey(batchNo)) {
            throw new Refusal("1004", "duplicate outerBatchNo " + batchNo);
        }
        String subsidiaryId = (String) subsidiary(app, need(f, "subsidiaryId")).get("subsidiaryId");
        // 行：请求体中自身含有子元素的元素
        List<Map<String, Object>> rows = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO;
        for (Object value : f.values()) {
            for (Object row : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
                if (row instanceof Map) {
                    Map<String, Object> r = new LinkedHashMap<>((Map<String, Object>) row);
                    r.put("actualPay", money(need(r, "actualPay")).toPlainString());
                    r.put("status", "IMPORTED");
                    amount = amount.add(money(r.get("actualPay")));
                    rows.add(r);
                }
            }
        }
        if (rows.isEmpty()) {
            throw new Refusal("1002", "rows is required");
        }
        app.batches.put(batchNo, record("outerBatchNo", batchNo, "count", rows.size(), "amount", amount.toPlainString(),
                "status", "IMPORTED", "subsidiaryId", subsidiaryId, "rows", rows));
        return summary(app.batches.get(batchNo));
    }

    private Object sendCash(App app, String batchNo) {
        Map<String, Object> batch = batch(app, batchNo);
        if (!"IMPORTED".equals(batch.get("status"))) {
            throw new Refusal("1004", "batch already sent");
        }
        Map<String, Object> sub = app.subsidiaries.get(batch.get("subsidiaryId"));
        if (money(batch.get("amount")).compareTo(money(sub.get("balance"))) > 0) {
            throw new Refusal("1005", "balance too low");
        }
        int n = 0;
        for (Map<String, Object> row : (List<Map<String, Object>>) batch.get("rows")) {
            row.put("outerBatchNo", batchNo);
            row.put("outerTradeNo", batchNo + "-" + (++n));
            row.put("subsidiaryId", sub.get("subsidiaryId"));
            pay(app, row);
        }
        batch.put("status", "SENT");
        return summary(batch);
    }

    private Object withdraw(App app, Map<String, Object> f, boolean capped) {
        Map<String, Object> trade = new LinkedHashMap<>();
        for (String name : WITHDRAWAL_FIELDS) {
            trade.put(name, need(f, name));
        }
        if (app.trades.containsKey(trade.get("outerTradeNo"))) {
            throw new Refusal("1004", "duplicate outerTradeNo " + trade.get("outerTradeNo"));
        }
        Map<String, Object> quota = quota(app, f);
        BigDecimal actualPay = money(trade.get("actualPay"));
        if (actualPay.compareTo(money(quota.get("balance"))) > 0) {
            throw new Refusal("1005", "balance too low");
        }
        if (capped && actualPay.compareTo(money(quota.get("remaining"))) > 0) {
            throw new Refusal("1006", "over the payee's monthly cap");
        }
        trade.put("actualPay", actualPay.toPlainString());
        pay(app, trade);
        return trade;
    }

    /** 收款人当月额度：同一证件号、同一结算月份的已付金额 */
    private Map<String, Object> quota(App app, Map<String, Object> f) {
        String licenseId = need(f, "licenseId");
        String month = need(f, "month");
        Map<String, Object> sub = subsidiary(app, need(f, "subsidiaryId"));
        BigDecimal used = BigDecimal.ZERO;
        for (Map<String, Object> t : app.trades.values()) {
            if (licenseId.equals(t.get("licenseId")) && month.equals(t.get("month"))) {
                used = used.add(money(t.get("actualPay")));
            }
        }
        return record("licenseId", licenseId, "month", month, "monthlyCap", app.monthlyCap.toPlainString(), "used", used.toPlainString(),
                "remaining", app.monthlyCap.subtract(used).max(BigDecimal.ZERO).toPlainString(), "balance", sub.get("balance"));
    }

    private void pay(App app, Map<String, Object> trade) {
        Map<String, Object> sub = app.subsidiaries.get(trade.get("subsidiaryId"));
        sub.put("balance", money(sub.get("balance")).subtract(money(trade.get("actualPay"))).toPlainString());
        trade.put("status", "SUCCESS");
        trade.put("tradeDate", DateUtil.today());
        app.trades.put((String) trade.get("outerTradeNo"), trade);
    }

    private Map<String, Object> receipt(App app, Map<String, Object> t) {
        return record("receiptNo", "R" + t.get("tradeDate").toString().replace("-", "") + "-" + t.get("outerTradeNo"),
                "outerTradeNo", t.get("outerTradeNo"), "empName", t.get("empName"), "payAccount", t.get("payAccount"),
                "actualPay", t.get("actualPay"), "tradeDate", t.get("tradeDate"),
                "subsidiaryName", app.subsidiaries.get(t.get("subsidiaryId")).get("name"));
    }

    /** The payee's contract, made on first ask when make is true. */
    private Map<String, Object> contract(App app, Map<String, Object> f, boolean make) {
        String licenseId = need(f, "licenseId");
        if (make && !app.contracts.containsKey(licenseId)) {
            String documentId = String.format("DOC%06d", documents.size() + 1);
            documents.put(documentId, record("documentId", documentId, "empName", need(f, "empName"),
                    "licenseId", licenseId, "status", "UNSIGNED"));
            app.contracts.put(licenseId, documents.get(documentId));
        }
        return app.contracts.get(licenseId);
    }

    private static String signUrl(HttpServerRequest req, Map<String, Object> c) {
        return "http://" + req.getHeader("Host") + SIGN + "confirm?documentId=" + c.get("documentId");
    }

    private static String viewUrl(HttpServerRequest req, Map<String, Object> c) {
        return "http://" + req.getHeader("Host") + SIGN + "viewContract?documentId=" + c.get("documentId");
    }

    private static List<Object> trades(App app, String queryDate, boolean batch) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : app.trades.values()) {
            if (queryDate.equals(t.get("tradeDate")) && batch == t.containsKey("outerBatchNo")) {
                list.add(t);
            }
        }
        return list;
    }

    private static Map<String, Object> page(Object all, Map<String, Object> f) {
        int page = Convert.toInt(f.get("page"), 1);
        int pageSize = Convert.toInt(f.get("pageSize"), 20);
        return record("total", ((List<?>) all).size(), "page", page, "pageSize", pageSize,
                "list", ListUtil.page(page - 1, pageSize, (List<?>) all));
    }

    private static Map<String, Object> batch(App app, String batchNo) {
        return found(app.batches.get(batchNo), "outerBatchNo " + batchNo);
    }

    private static Map<String, Object> trade(App app, String outerTradeNo) {
        return found(app.trades.get(outerTradeNo), "outerTradeNo " + outerTradeNo);
    }

    private static Map<String, Object> subsidiary(App app, String subsidiaryId) {
        return found(app.subsidiaries.get(subsidiaryId), "subsidiaryId " + subsidiaryId);
    }

    private static Map<String, Object> summary(Map<String, Object> batch) {
        Map<String, Object> summary = new LinkedHashMap<>(batch);
        summary.remove("rows");
        summary.remove("subsidiaryId");
        return summary;
    }

    private static <T> T found(T value, String what) {
        if (value == null) {
            throw new Refusal("1003", "not found: " + what);
        }
        return value;
    }

    private static String need(Map<String, Object> f, String name) {
        String value = Convert.toStr(f.get(name));
        if (StrUtil.isBlank(value)) {
            throw new Refusal("1002", name + " is required");
        }
        return value;
    }

    private static BigDecimal money(Object value) {
        return new BigDecimal(Convert.toStr(value)).setScale(2, RoundingMode.HALF_UP);
    }

    private static Map<String, Object> record(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
