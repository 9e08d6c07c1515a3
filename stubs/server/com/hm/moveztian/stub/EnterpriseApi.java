/* Stand-in back end (not served): enterprise-service paths of the stand-in server — ERP sign-in (a seven-day grant), gate passes and their audit, health declaration, salary sheets, attendance. */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.hm.moveztian.stub.StandInServer.fail;
import static com.hm.moveztian.stub.StandInServer.ok;

/**
 * 企业服务接口（前缀 /app）。门卫查询要先用 ERP 账号授权（getAccessToken），授权七天内有效；
 * 没有授权或已过期时回 "0001"，App 转去授权登录。出门证状态：G 已送出呈核、H 已核准、J 已退回、I 已撤回、X 已结案。
 */
public class EnterpriseApi {

    static final long GRANT_MS = 7L * 24 * 60 * 60 * 1000;

    private static JsonObject seed;
    /** userId → ERP 授权时间 */
    private static final Map<String, Long> grants = new HashMap<>();
    private static final Map<String, JsonObject> outProofs = new HashMap<>();
    /** userId#submitDate → 申报记录 */
    private static final Map<String, JsonObject> declarations = new HashMap<>();

    static void register(StandInServer s) {
        Store st = s.store;
        synchronized (EnterpriseApi.class) {
            seed = Store.readJson("enterprise.json").getAsJsonObject();
            grants.clear();
            declarations.clear();
            outProofs.clear();
            for (JsonElement e : seed.getAsJsonArray("outProofs")) {
                outProofs.put(e.getAsJsonObject().get("BRINGOUTNO").getAsString(), e.getAsJsonObject().deepCopy());
            }
        }

        // userName, userPass(RSA), userId, token：ERP 账号密码对上后授权七天
        s.route("/app/getAccessToken", true, req -> {
            String userId = user(st, req).get("id").getAsString();
            String pass = Store.decryptPassword(req.need("userPass"));
            for (JsonElement e : seed.getAsJsonArray("erpAccounts")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("userName").getAsString().equals(req.need("userName"))
                        && a.get("password").getAsString().equals(pass)) {
                    synchronized (EnterpriseApi.class) {
                        grants.put(userId, System.currentTimeMillis());
                    }
                    return ok("授权成功", null);
                }
            }
            return fail("1201", "ERP账号或密码错误");
        });

        // pageNo, pageSize[, outNo, reason, begin, end], userId, token → OutProofParserBean.data（按日期从近到远）
        s.route("/app/getOutProof", true, req -> {
            JsonObject grantFail = checkGrant(user(st, req));
            if (grantFail != null) {
                return grantFail;
            }
            String outNo = req.get("outNo");
            String reason = req.get("reason");
            String begin = req.get("begin");
            String end = req.get("end");
            List<JsonObject> found = new ArrayList<>();
            synchronized (EnterpriseApi.class) {
                for (JsonObject p : outProofs.values()) {
                    String date = p.get("BRINGOUTDATE").getAsString();
                    if ((outNo == null || p.get("BRINGOUTNO").getAsString().contains(outNo))
                            && (reason == null || p.get("REASONTYPE").getAsString().equals(reason))
                            && (begin == null || date.compareTo(begin) >= 0)
                            && (end == null || date.compareTo(end) <= 0)) {
                        found.add(p);
                    }
                }
            }
            found.sort((a, b) -> b.get("BRINGOUTDATE").getAsString().compareTo(a.get("BRINGOUTDATE").getAsString()));
            int pageNo = (int) Math.max(1, req.getLong("pageNo", 1));
            int pageSize = (int) Math.max(1, req.getLong("pageSize", 20));
            JsonArray page = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
                JsonObject row = found.get(i).deepCopy();
                row.remove("status");
                row.remove("isBack");
                row.remove("items");
                row.remove("audits");
                page.add(row);
            }
            return ok("", page);
        });

        // outNo, userId, token → OutProofDetailBean.data: {data, buttons, data2, data3}
        s.route("/app/getOutProofDetail", true, req -> {
            JsonObject grantFail = checkGrant(user(st, req));
            if (grantFail != null) {
                return grantFail;
            }
            synchronized (EnterpriseApi.class) {
                JsonObject p = outProofs.get(req.need("outNo"));
                if (p == null) {
                    return fail("1202", "出门证不存在");
                }
                return ok("", detail(p));
            }
        });

        // outNo, comment, action(AP 核准 / SB 退回 / B 撤回), userId, token
        s.route("/app/doOutProofAudit", true, req -> {
            JsonObject user = user(st, req);
            JsonObject grantFail = checkGrant(user);
            if (grantFail != null) {
                return grantFail;
            }
            String action = req.need("action");
            synchronized (EnterpriseApi.class) {
                JsonObject p = outProofs.get(req.need("outNo"));
                if (p == null) {
                    return fail("1202", "出门证不存在");
                }
                if (!"G".equals(p.get("status").getAsString())) {
                    return fail("1203", "该出门证不在待审核状态");
                }
                String status;
                String text;
                switch (action) {
                    case "AP":
                        status = "H";
                        text = "核准";
                        break;
                    case "SB":
                        status = "J";
                        text = "退回";
                        break;
                    case "B":
                        status = "I";
                        text = "撤回";
                        break;
                    default:
                        return fail("1204", "未知的审核动作");
                }
                p.addProperty("status", status);
                JsonObject audit = new JsonObject();
                audit.addProperty("actionText", text);
                audit.addProperty("comment", req.get("comment") == null ? "" : req.get("comment"));
                audit.addProperty("userField1", user.get("fullName").getAsString());
                audit.addProperty("userField2", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                p.getAsJsonArray("audits").add(audit);
                return ok("已" + text, null);
            }
        });

        // userId[, submitDate], token → MyFightYqParserBean.data：当天的申报，没有时不回 data
        s.route("/app/getNcpEmpInfo", true, req -> {
            JsonObject user = user(st, req);
            String date = req.get("submitDate") == null ? today() : req.get("submitDate");
            synchronized (EnterpriseApi.class) {
                JsonObject d = declarations.get(user.get("id").getAsString() + "#" + date);
                return ok("", d == null ? null : d.deepCopy());
            }
        });

        // userId, workState, addr, healthState, goRisk, contactWarn, vaccineState, codeState, nucCnt,
        // sameAddrHealthState, sameAddrCodeState, sameAddrGoRisk, isTpol, submitDate, token
        s.route("/app/saveNcpEmpInfo", true, req -> {
            JsonObject user = user(st, req);
            String date = req.need("submitDate");
            if (date.compareTo(today()) > 0) {
                return fail("1205", "不能申报以后的日期");
            }
            JsonObject d = new JsonObject();
            d.addProperty("empId", user.get("empId").getAsString());
            d.addProperty("addr", req.need("addr"));
            d.addProperty("submitDate", date);
            for (String k : new String[]{"workState", "healthState", "goRisk", "contactWarn", "vaccineState", "codeState",
                    "nucCnt", "sameAddrHealthState", "sameAddrCodeState", "sameAddrGoRisk", "isTpol"}) {
                d.addProperty(k, req.getLong(k, 0));
            }
            synchronized (EnterpriseApi.class) {
                declarations.put(user.get("id").getAsString() + "#" + date, d);
            }
            return ok("申报成功", null);
        });

        // userId, token → 工资单列表（按工号），没有时不回 data
        s.route("/app/getSalary", true, req -> {
            JsonElement sheets = seed.getAsJsonObject("salaries").get(empId(user(st, req)));
            return ok("", sheets == null ? null : sheets.deepCopy());
        });

        // userId, token → UserAttendance.data（按工号）
        s.route("/app/getUserAttendance", true, req -> {
            JsonElement rows = seed.getAsJsonObject("attendance").get(empId(user(st, req)));
            return ok("", rows == null ? new JsonArray() : rows.deepCopy());
        });
    }

    private static JsonObject user(Store st, Req req) {
        JsonObject user = st.userById(req.need("userId"));
        if (user == null) {
            throw new StandInServer.Status(995, "用户不存在");
        }
        return user;
    }

    private static String empId(JsonObject user) {
        return user.has("empId") ? user.get("empId").getAsString() : "";
    }

    private static synchronized JsonObject checkGrant(JsonObject user) {
        Long at = grants.get(user.get("id").getAsString());
        if (at == null || System.currentTimeMillis() - at > GRANT_MS) {
            return fail("0001", "ERP授权已过期，请重新登录");
        }
        return null;
    }

    private static JsonObject detail(JsonObject p) {
        JsonObject one = new JsonObject();
        one.addProperty("bringOutNo", p.get("BRINGOUTNO").getAsString());
        one.addProperty("bringOutDate", p.get("BRINGOUTDATE").getAsString());
        one.addProperty("bringOutEmpNo", p.get("BRINGOUTEMPNO").getAsString());
        one.addProperty("bringOutStus", p.get("status").getAsString());
        one.addProperty("isBack", p.get("isBack").getAsString());
        JsonArray buttons = new JsonArray();
        if ("G".equals(p.get("status").getAsString())) {
            buttons.add("AP");
            buttons.add("SB");
            buttons.add("B");
        }
        JsonObject d = new JsonObject();
        d.add("data", one);
        d.add("buttons", buttons);
        d.add("data2", p.getAsJsonArray("items").deepCopy());
        d.add("data3", p.getAsJsonArray("audits").deepCopy());
        return d;
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    /** 出门证当前状态（测试查看） */
    public static synchronized String outProofStatus(String outNo) {
        return outProofs.get(outNo).get("status").getAsString();
    }

    /** 把出门证的日期改为 date（测试用，造一张今年的出门证） */
    public static synchronized void dateOutProof(String outNo, String date) {
        outProofs.get(outNo).addProperty("BRINGOUTDATE", date);
    }

    /** 让该用户的 ERP 授权提前 days 天（测试用，模拟时间过去） */
    public static synchronized void ageGrant(String userId, int days) {
        Long at = grants.get(userId);
        if (at != null) {
            grants.put(userId, at - days * 24L * 60 * 60 * 1000);
        }
    }
}
