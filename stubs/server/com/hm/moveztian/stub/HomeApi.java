/* Stand-in back end (not served): home-tab paths of the stand-in server — the user's services and the selectable ones, to-dos, counters, latest articles, banners, the cake state, web-service grants (do3rdAuth, jwt), role choice, employee verification and the operation log. */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.hm.moveztian.stub.StandInServer.fail;
import static com.hm.moveztian.stub.StandInServer.ok;

/**
 * 首页接口（前缀 /app）。企业服务见 data/home.json：id 即 interfaceId；appType 1 员工服务、2 办公服务、
 * 3 现场管理；type 3 网页直开、2 第三方授权、4 统一认证 token；display 非空为默认应用（不能移除）；
 * authType "0" 为未认证用户也能用的公共服务。用户已选的服务只留在内存里。
 * 只对认证员工开放的接口（可选服务、蛋糕、统一认证 token）对未认证用户回 992。
 */
public class HomeApi {

    private final Store st;
    private final Map<Integer, JsonObject> services = new java.util.LinkedHashMap<>();
    private final Map<String, Set<Integer>> userServices = new HashMap<>();
    private final List<JsonObject> staff = new ArrayList<>();
    private final List<JsonObject> todos = new ArrayList<>();
    private final JsonObject tasks;
    private final JsonArray articles;
    private final JsonArray idxImgs;
    /** 已领过蛋糕的用户 → 领取日期 */
    private final Map<String, String> cakes = new HashMap<>();
    /** 发出的第三方授权票据、统一认证 token → 用户 id */
    private final Map<String, String> grants = new HashMap<>();
    /** 操作日志（saveOptlog 的 apiName） */
    private final List<String> optlog = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private static HomeApi current;

    private HomeApi(Store st) {
        this.st = st;
        JsonObject home = Store.readJson("home.json").getAsJsonObject();
        for (JsonElement e : home.getAsJsonArray("services")) {
            services.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : home.getAsJsonObject("userServices").entrySet()) {
            Set<Integer> ids = new LinkedHashSet<>();
            for (JsonElement id : e.getValue().getAsJsonArray()) {
                ids.add(id.getAsInt());
            }
            userServices.put(e.getKey(), ids);
        }
        for (JsonElement e : home.getAsJsonArray("staff")) {
            staff.add(e.getAsJsonObject());
        }
        for (JsonElement e : home.getAsJsonArray("todos")) {
            todos.add(e.getAsJsonObject());
        }
        tasks = home.getAsJsonObject("tasks");
        articles = home.getAsJsonArray("articles");
        idxImgs = home.getAsJsonArray("idxImgs");
    }

    /** 正在运行的替身的首页数据（测试查看服务端状态用） */
    public static HomeApi current() {
        return current;
    }

    static void register(StandInServer s) {
        Store st = s.store;
        HomeApi h = new HomeApi(st);
        current = h;

        // userId → SelectedServParserBean.data：已认证用户为所选服务（默认应用在前），其余为公共服务
        s.route("/app/getSelectedServ", true, req -> ok("", h.selected(h.user(req))));

        // userId → SelectedAbleServParserBean.data：单位的全部服务，flag 1 为已添加
        s.route("/app/getSelectableServ", true, req -> {
            JsonObject user = h.user(req);
            h.needVerified(user);
            Set<Integer> mine = h.mine(user);
            JsonArray out = new JsonArray();
            for (JsonObject serv : h.services.values()) {
                if ("1".equals(serv.get("authType").getAsString())) {
                    JsonObject item = h.item(user, serv);
                    item.addProperty("flag", mine.contains(serv.get("id").getAsInt()) ? 1 : 0);
                    out.add(item);
                }
            }
            return ok("", out);
        });

        // servId, userId：添加到首页
        s.route("/app/addUserServ", true, req -> {
            JsonObject user = h.user(req);
            JsonObject serv = h.services.get((int) req.getLong("servId", -1));
            if (serv == null || !h.verified(user) || !"1".equals(serv.get("authType").getAsString())) {
                return fail("1102", "该服务不存在");
            }
            synchronized (h) {
                if (!h.mine(user).add(serv.get("id").getAsInt())) {
                    return fail("1103", "该服务已添加");
                }
            }
            return ok("添加成功", null);
        });

        // servId, userId：从首页移除（默认应用不能移除）
        s.route("/app/removeUserServ", true, req -> {
            JsonObject user = h.user(req);
            JsonObject serv = h.services.get((int) req.getLong("servId", -1));
            if (serv == null || !h.verified(user)) {
                return fail("1102", "该服务不存在");
            }
            if (!serv.get("display").getAsString().isEmpty()) {
                return fail("1104", "默认应用不能移除");
            }
            synchronized (h) {
                if (!h.mine(user).remove(serv.get("id").getAsInt())) {
                    return fail("1105", "该服务未添加");
                }
            }
            return ok("移除成功", null);
        });

        // pageNo, userId → TodoParserBean.data：本人待办，新的在前，每页 10 条
        s.route("/app/todo", true, req -> {
            JsonObject user = h.user(req);
            int pageNo = (int) req.getLong("pageNo", 1);
            List<JsonObject> mine = h.todos(user);
            JsonArray out = new JsonArray();
            for (int i = (pageNo - 1) * 10; i >= 0 && i < mine.size() && i < pageNo * 10; i++) {
                out.add(mine.get(i));
            }
            return ok("", out);
        });

        // userId → IndexTotalBean.data：待办数、服务号文章数、进行中的协同任务数（都为数字字符串）
        s.route("/app/indexTotal", true, req -> {
            JsonObject user = h.user(req);
            JsonObject data = new JsonObject();
            data.addProperty("todoCnt", String.valueOf(h.todos(user).size()));
            data.addProperty("articleCnt", String.valueOf(h.articles.size()));
            data.addProperty("taskCnt", String.valueOf(h.taskCounts(user).get("jxz").getAsInt()));
            return ok("", data);
        });

        // userId → XtMainNumsBean.data：协同任务 进行中/待办/已逾期
        s.route("/app/taskIdx", true, req -> ok("", h.taskCounts(h.user(req))));

        // userId → LatestArticleParserBean.data：最新文章（按发布时间倒序）
        s.route("/app/getLatestArticle", true, req -> {
            h.user(req);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : h.articles) {
                list.add(e.getAsJsonObject().deepCopy());
            }
            list.sort((a, b) -> Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong()));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return ok("", out);
        });

        // userId → IdxImgsParserBean.data：首页轮播图（文件 id）
        s.route("/app/getIdxImgs", true, req -> {
            h.user(req);
            JsonArray out = new JsonArray();
            for (JsonElement e : h.idxImgs) {
                JsonObject o = new JsonObject();
                o.add("img", e);
                out.add(o);
            }
            return ok("", out);
        });

        // userId, sid → ThirdAuthParserBean.data.url：第三方服务地址带上一次性票据
        s.route("/app/do3rdAuth", true, req -> {
            JsonObject user = h.user(req);
            JsonObject serv = h.services.get((int) req.getLong("sid", -1));
            if (serv == null || serv.get("type").getAsInt() != 2 || !h.mine(user).contains(serv.get("id").getAsInt())) {
                return fail("1106", "无权使用该服务");
            }
            String ticket = h.newGrant(user);
            JsonObject data = new JsonObject();
            data.addProperty("url", serv.get("url").getAsString() + "?ticket=" + ticket);
            return ok("", data);
        });

        // userId → BaseDataParserBean.data：统一认证 token（网页服务和一卡通页面凭它认人）
        s.route("/app/jwt", true, req -> {
            JsonObject user = h.user(req);
            h.needVerified(user);
            return ok("", h.newGrant(user));
        });

        // idCardNo, userId → doEnterpriseAuthParserBean.data：身份证号在员工名册中且未被别人认证时，认证为员工
        s.route("/app/doEnterpriseAuth", true, req -> {
            JsonObject user = h.user(req);
            String idCardNo = req.need("idCardNo").trim();
            synchronized (st) {
                if (user.get("authState").getAsInt() == 1) {
                    return fail("1108", "您已是认证员工");
                }
                JsonObject entry = null;
                for (JsonObject e : h.staff) {
                    if (e.get("idCardNo").getAsString().equalsIgnoreCase(idCardNo)) {
                        entry = e;
                    }
                }
                if (entry == null) {
                    return fail("1109", "身份证号不在员工名册中");
                }
                for (JsonObject u : st.users()) {
                    if (u != user && u.has("idCardNo") && u.get("idCardNo").getAsString().equalsIgnoreCase(idCardNo)) {
                        return fail("1110", "该身份证号已被认证");
                    }
                }
                for (Map.Entry<String, JsonElement> e : entry.entrySet()) {
                    user.add(e.getKey(), e.getValue().deepCopy());
                }
                user.addProperty("authState", 1);
                user.addProperty("type", 1);
            }
            return ok("认证成功", st.loginView(user));
        });

        // userId, platform, apiName：记一条操作日志
        s.route("/app/saveOptlog", true, req -> {
            h.user(req);
            synchronized (h) {
                h.optlog.add(req.need("apiName"));
            }
            return ok("", null);
        });
    }

    // ---------------------------------------------------------------- state

    /** 操作日志的副本 */
    public synchronized List<String> optlog() {
        return new ArrayList<>(optlog);
    }

    /** 用户首页上的服务 id（按添加顺序） */
    public synchronized Set<Integer> selectedIds(String userId) {
        Set<Integer> ids = userServices.get(userId);
        return ids == null ? new HashSet<>() : new LinkedHashSet<>(ids);
    }

    /** 记下用户领过蛋糕 */
    public synchronized void claimCake(String userId, String date) {
        cakes.put(userId, date);
    }

    /** 发出的票据或 token 属于哪个用户，没有时为 null */
    public synchronized String grantOwner(String grant) {
        return grants.get(grant);
    }

    private JsonObject user(Req req) {
        JsonObject user = st.userById(req.need("userId"));
        if (user == null) {
            throw new StandInServer.Status(997, "用户不存在，请重新登录");
        }
        return user;
    }

    /** 只对认证员工开放的接口：未认证时回 992，App 转到企业认证 */
    private void needVerified(JsonObject user) {
        if (!verified(user)) {
            throw new StandInServer.Status(992, "请先完成企业认证");
        }
    }

    private boolean verified(JsonObject user) {
        return user.get("authState").getAsInt() == 1;
    }

    private synchronized Set<Integer> mine(JsonObject user) {
        return userServices.computeIfAbsent(user.get("id").getAsString(), k -> {
            Set<Integer> ids = new LinkedHashSet<>();
            for (JsonObject serv : services.values()) {
                if (!serv.get("display").getAsString().isEmpty()) {
                    ids.add(serv.get("id").getAsInt());
                }
            }
            return ids;
        });
    }

    private synchronized JsonArray selected(JsonObject user) {
        JsonArray out = new JsonArray();
        if (verified(user)) {
            for (Integer id : mine(user)) {
                out.add(item(user, services.get(id)));
            }
        } else {
            for (JsonObject serv : services.values()) {
                if ("0".equals(serv.get("authType").getAsString())) {
                    out.add(item(user, serv));
                }
            }
        }
        return out;
    }

    /** 一条服务：{id, interfaceId, orgId, org, sort, state, usecount, enterpriseServ} */
    private JsonObject item(JsonObject user, JsonObject serv) {
        JsonObject es = serv.deepCopy();
        String orgId = user.has("orgId") ? user.get("orgId").getAsString() : "1";
        es.addProperty("orgId", orgId);
        es.addProperty("state", 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", serv.get("id").getAsInt());
        o.addProperty("interfaceId", serv.get("id").getAsInt());
        o.addProperty("orgId", orgId);
        JsonObject org = st.orgNode(orgId);
        if (org != null) {
            o.add("org", org);
        }
        o.addProperty("sort", serv.get("sort").getAsInt());
        o.addProperty("state", 0);
        o.addProperty("usecount", 0);
        o.add("enterpriseServ", es);
        return o;
    }

    private List<JsonObject> todos(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : todos) {
            if (t.get("userId").getAsString().equals(user.get("id").getAsString())) {
                JsonObject c = t.deepCopy();
                c.remove("userId");
                out.add(c);
            }
        }
        out.sort((a, b) -> b.get("ts").getAsString().compareTo(a.get("ts").getAsString()));
        return out;
    }

    private JsonObject taskCounts(JsonObject user) {
        JsonObject c = tasks.getAsJsonObject(user.get("id").getAsString());
        if (c == null) {
            c = new JsonObject();
            c.addProperty("jxz", 0);
            c.addProperty("xxs", 0);
            c.addProperty("yyq", 0);
        }
        return c.deepCopy();
    }

    private synchronized String newGrant(JsonObject user) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        grants.put(sb.toString(), user.get("id").getAsString());
        return sb.toString();
    }
}
