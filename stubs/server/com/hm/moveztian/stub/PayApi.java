/* Stand-in back end (not served): payment-collection paths of the stand-in server (a billing service) — collection items, merchant orders, collecting from a customer's pay code. A collection answers unpaid unless a test has marked that pay code paid. */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.hm.moveztian.stub.StandInServer.fail;

/**
 * 收款接口（前缀 /pay）。业务成功 code 为 "200"，失败时 App 显示 msg。
 * 收款（outCollection）默认未支付；只有测试用 markPaid 标记过的付款码才算付款成功。
 */
public class PayApi {

    private static JsonObject seed;
    /** 已发出、尚未收款的订单号 */
    private static final Set<String> openOrders = new HashSet<>();
    /** 测试标记为已付款的付款码 */
    private static final Set<String> paidCodes = new HashSet<>();
    /** 收款记录 {orderNo, authCode, money(分), itemId, payer, phone, remark, state: PAID/UNPAID} */
    private static final List<JsonObject> collections = new ArrayList<>();
    private static long nextOrder = 1;

    static void register(StandInServer s) {
        synchronized (PayApi.class) {
            seed = Store.readJson("pay.json").getAsJsonObject();
            openOrders.clear();
            paidCodes.clear();
            collections.clear();
        }

        // account("zt"+工号), token → OutGoingBean.data：该收款人的收款项目
        s.route("/pay/outgoing", true, req -> {
            String account = req.need("account");
            JsonArray items = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("items")) {
                if (e.getAsJsonObject().get("account").getAsString().equals(account)) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.remove("account");
                    items.add(item);
                }
            }
            if (items.size() == 0) {
                return pay("404", "您没有可收款的项目", null);
            }
            return pay("200", "", items);
        });

        // token → BaseDataParserBean.data：新订单号
        s.route("/pay/tradeOut", true, req -> {
            String orderNo;
            synchronized (PayApi.class) {
                orderNo = String.format("ZT%012d", nextOrder++);
                openOrders.add(orderNo);
            }
            return pay("200", "", orderNo);
        });

        // authCode, money(分), itemName, itemId, payeeId, payeeName, departId, departName, orderNo[, payer, phone, remark], token
        s.route("/pay/outCollection", true, req -> {
            String orderNo = req.need("orderNo");
            String authCode = req.need("authCode");
            long money = req.getLong("money", 0);
            synchronized (PayApi.class) {
                if (!openOrders.remove(orderNo)) {
                    return pay("410", "订单不存在或已收款", null);
                }
                if (money <= 0) {
                    return pay("400", "收款金额有误", null);
                }
                boolean paid = paidCodes.remove(authCode);
                JsonObject c = new JsonObject();
                c.addProperty("orderNo", orderNo);
                c.addProperty("authCode", authCode);
                c.addProperty("money", money);
                for (String k : new String[]{"itemId", "itemName", "payeeId", "departId", "payer", "phone", "remark"}) {
                    if (req.get(k) != null) {
                        c.addProperty(k, req.get(k));
                    }
                }
                c.addProperty("state", paid ? "PAID" : "UNPAID");
                collections.add(c);
                return paid ? pay("200", "收款成功", null) : pay("300", "用户未支付", null);
            }
        });
    }

    private static JsonObject pay(String code, String msg, Object data) {
        JsonObject o = data == null ? fail(code, msg) : StandInServer.ok(msg, data);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** 测试调用：顾客已用这个付款码付款，下一次以它收款时成功 */
    public static synchronized void markPaid(String authCode) {
        paidCodes.add(authCode);
    }

    /** 收款记录（测试查看） */
    public static synchronized List<JsonObject> collections() {
        List<JsonObject> out = new ArrayList<>();
        collections.forEach(c -> out.add(c.deepCopy()));
        return out;
    }
}
