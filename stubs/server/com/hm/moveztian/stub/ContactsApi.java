/* Stand-in back end (not served): contacts paths of the stand-in server — the org tree, departments and staff, user lookup and search, friend requests and friend lists, the role choice, the article stream of the messages tab. */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.hm.moveztian.stub.StandInServer.fail;
import static com.hm.moveztian.stub.StandInServer.ok;

/**
 * 通讯录接口（主接口前缀 /app）。组织树取 org.json 中 type 1 的单位（集团、公司、企业三级），
 * 企业下 type 2 为部门，部门下 type 3 为科室；员工的 deptId 为其科室。
 * 好友关系和好友请求的种子在 contacts.json，之后的改动只留在内存里。
 */
class ContactsApi {

    /** 好友关系：两人的用户 id（无先后） */
    private final List<long[]> friends = new ArrayList<>();
    /** 好友请求：id, from, to, reqMsg, reqTime, resResult（未处理时没有） */
    private final List<JsonObject> requests = new ArrayList<>();
    private final JsonArray articles;
    private long nextReqId = 1;

    private ContactsApi(JsonObject seed) {
        for (JsonElement pair : seed.getAsJsonArray("friends")) {
            friends.add(new long[]{pair.getAsJsonArray().get(0).getAsLong(), pair.getAsJsonArray().get(1).getAsLong()});
        }
        articles = seed.getAsJsonArray("articles");
    }

    static void register(StandInServer s) {
        Store st = s.store;
        ContactsApi c = new ContactsApi(Store.readJson("contacts.json").getAsJsonObject());

        // userId, token → OrgContactParserBean：三级单位树
        s.route("/app/getOrgContact", true, req -> {
            caller(st, req);
            JsonArray roots = new JsonArray();
            for (JsonObject n : st.orgNodes()) {
                if (n.get("type").getAsInt() == 1 && st.orgNode(n.get("parentId").getAsString()) == null) {
                    roots.add(treeNode(st, n, 1));
                }
            }
            return ok("", roots);
        });

        // orgId（企业或部门的编码）, userId, token → DeptParserBean：下一级部门或科室
        s.route("/app/getDeptByOrgId", true, req -> {
            caller(st, req);
            JsonObject parent = st.orgNode(req.need("orgId"));
            if (parent == null) {
                return fail("1301", "单位不存在");
            }
            JsonArray out = new JsonArray();
            for (JsonObject n : children(st, parent.get("id").getAsString())) {
                if (n.get("type").getAsInt() > 1) {
                    JsonObject d = new JsonObject();
                    d.addProperty("code", n.get("id").getAsString());
                    d.addProperty("name", n.get("name").getAsString());
                    out.add(d);
                }
            }
            return ok("", out);
        });

        // deptId, userId, token → MemberParserBean
        s.route("/app/getUserByDeptId", true, req -> {
            JsonObject me = caller(st, req);
            String deptId = req.need("deptId");
            if (st.orgNode(deptId) == null) {
                return fail("1302", "部门不存在");
            }
            return ok("", c.members(st, me, "deptId", deptId));
        });

        // orgId, userId, token → MemberParserBean
        s.route("/app/getUserByOrgId", true, req -> {
            JsonObject me = caller(st, req);
            String orgId = req.need("orgId");
            if (st.orgNode(orgId) == null) {
                return fail("1301", "单位不存在");
            }
            return ok("", c.members(st, me, "orgId", orgId));
        });

        // phone, userId, token → SearchResultParserBean
        s.route("/app/getUserByPhone", true, req -> {
            JsonObject me = caller(st, req);
            JsonObject user = st.userByPhone(req.need("phone"));
            if (user == null) {
                return fail("1401", "该用户不存在");
            }
            return ok("", c.card(st, me, user, true));
        });

        // keyword, pageNum, pageSize, userId, token → SearchResultListParserBean：通讯录中的员工，按姓名、昵称、手机号
        s.route("/app/searchUser", true, req -> {
            JsonObject me = caller(st, req);
            String keyword = req.need("keyword").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : st.users()) {
                if (u.has("deptId") && (contains(u, "nickName", keyword) || contains(u, "fullName", keyword)
                        || contains(u, "phone", keyword))) {
                    found.add(u);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject u : page(found, req)) {
                out.add(c.card(st, me, u, true));
            }
            return ok("", out);
        });

        // friendId, reqMsg（可无）, userId, token → SearchResultParserBean（只看 code）
        s.route("/app/requestFriend", true, req -> {
            JsonObject me = caller(st, req);
            JsonObject friend = st.userById(req.need("friendId"));
            if (friend == null) {
                return fail("1401", "该用户不存在");
            }
            long myId = me.get("id").getAsLong();
            long friendId = friend.get("id").getAsLong();
            synchronized (c) {
                if (myId == friendId) {
                    return fail("1403", "不能添加自己为好友");
                }
                if (c.isFriend(myId, friendId)) {
                    return fail("1402", "对方已是您的好友");
                }
                JsonObject r = c.pending(myId, friendId);
                if (r == null) {
                    r = new JsonObject();
                    r.addProperty("id", c.nextReqId++);
                    r.addProperty("from", myId);
                    r.addProperty("to", friendId);
                    c.requests.add(r);
                }
                r.addProperty("reqMsg", req.get("reqMsg") == null ? "" : req.get("reqMsg"));
                r.addProperty("reqTime", System.currentTimeMillis());
            }
            return ok("发送成功", null);
        });

        // pageNum, pageSize, userId, token → FriendReqListParserBean：发给本人的请求，新的在前
        s.route("/app/getFriendReqList", true, req -> {
            JsonObject me = caller(st, req);
            List<JsonObject> mine = new ArrayList<>();
            synchronized (c) {
                for (JsonObject r : c.requests) {
                    if (r.get("to").getAsLong() == me.get("id").getAsLong()) {
                        mine.add(r.deepCopy());
                    }
                }
            }
            mine.sort(Comparator.comparingLong((JsonObject r) -> r.get("reqTime").getAsLong()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject r : page(mine, req)) {
                JsonObject from = st.userById(r.get("from").getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("id", r.get("id").getAsLong());
                o.addProperty("friendId", from.get("id").getAsLong());
                o.addProperty("msaterId", me.get("id").getAsLong());
                o.addProperty("friendNickName", from.get("nickName").getAsString());
                o.addProperty("friendHeadImg", text(from, "headImg"));
                o.addProperty("friendPhone", from.get("phone").getAsString());
                JsonObject org = from.has("orgId") ? st.orgNode(from.get("orgId").getAsString()) : null;
                o.addProperty("friendOrgName", org == null ? "" : org.get("name").getAsString());
                o.addProperty("reqTime", r.get("reqTime").getAsLong());
                o.add("resResult", r.has("resResult") ? r.get("resResult") : JsonNull.INSTANCE);
                o.addProperty("reqMsg", r.get("reqMsg").getAsString());
                out.add(o);
            }
            return ok("", out);
        });

        // reqId, res（1 同意，0 忽略）, userId, token → SearchResultParserBean（只看 code）
        s.route("/app/responseFriend", true, req -> {
            JsonObject me = caller(st, req);
            String res = req.need("res");
            if (!"0".equals(res) && !"1".equals(res)) {
                throw new StandInServer.Status(995, "参数格式错误 res");
            }
            synchronized (c) {
                JsonObject r = null;
                for (JsonObject x : c.requests) {
                    if (x.get("id").getAsString().equals(req.need("reqId"))) {
                        r = x;
                    }
                }
                if (r == null || r.get("to").getAsLong() != me.get("id").getAsLong()) {
                    return fail("1404", "好友请求不存在");
                }
                if (r.has("resResult")) {
                    return fail("1405", "该请求已处理");
                }
                r.addProperty("resResult", res);
                long from = r.get("from").getAsLong();
                if ("1".equals(res) && !c.isFriend(from, me.get("id").getAsLong())) {
                    c.friends.add(new long[]{from, me.get("id").getAsLong()});
                }
            }
            return ok("处理成功", null);
        });

        // pageNum, pageSize, userId, token → FriendListParserBean：{unansweredReqCount, friendList}
        s.route("/app/getFriendList", true, req -> {
            JsonObject me = caller(st, req);
            long myId = me.get("id").getAsLong();
            List<JsonObject> list = new ArrayList<>();
            int unanswered = 0;
            synchronized (c) {
                for (long[] f : c.friends) {
                    if (f[0] == myId || f[1] == myId) {
                        list.add(st.userById(String.valueOf(f[0] == myId ? f[1] : f[0])));
                    }
                }
                for (JsonObject r : c.requests) {
                    if (r.get("to").getAsLong() == myId && !r.has("resResult")) {
                        unanswered++;
                    }
                }
            }
            JsonArray friendList = new JsonArray();
            for (JsonObject u : page(list, req)) {
                JsonObject o = new JsonObject();
                o.addProperty("friendId", u.get("id").getAsLong());
                o.addProperty("friendAppid", u.get("appid").getAsString());
                o.addProperty("friendImId", u.get("imId").getAsString());
                o.addProperty("friendNickName", u.get("nickName").getAsString());
                o.addProperty("fullName", text(u, "fullName"));
                o.addProperty("friendHeadImg", text(u, "headImg"));
                friendList.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("unansweredReqCount", unanswered);
            data.add("friendList", friendList);
            return ok("", data);
        });

        // role（10 员工、20 客户、30 供应商）, userId, token：认证员工以外的用户可选（未认证可重新选择）
        s.route("/app/chooseRole", true, req -> {
            JsonObject me = caller(st, req);
            long role = req.getLong("role", 0);
            if (role != 10 && role != 20 && role != 30) {
                return fail("1501", "角色不正确");
            }
            synchronized (st) {
                if (me.get("authState").getAsInt() == 1) {
                    return fail("1502", "您已是认证员工");
                }
                me.addProperty("authState", role);
            }
            return ok("设置成功", null);
        });

    }

    /** 发请求的用户（userId），不存在时回 995（参数错误） */
    private static JsonObject caller(Store st, Req req) {
        JsonObject me = st.userById(req.need("userId"));
        if (me == null) {
            throw new StandInServer.Status(995, "用户不存在 " + req.get("userId"));
        }
        return me;
    }

    private static List<JsonObject> children(Store st, String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : st.orgNodes()) {
            if (n.get("parentId").getAsString().equals(parentId)) {
                out.add(n);
            }
        }
        out.sort(Comparator.comparingInt(n -> n.get("sort").getAsInt()));
        return out;
    }

    /** 单位树的一个节点，只含单位（type 1），最多三级 */
    private static JsonObject treeNode(Store st, JsonObject n, int level) {
        JsonObject o = new JsonObject();
        o.addProperty("code", n.get("id").getAsString());
        o.addProperty("parentCode", n.get("parentId").getAsString());
        o.addProperty("name", n.get("name").getAsString());
        o.addProperty("level", level);
        if (level < 3) {
            JsonArray kids = new JsonArray();
            for (JsonObject child : children(st, n.get("id").getAsString())) {
                if (child.get("type").getAsInt() == 1) {
                    kids.add(treeNode(st, child, level + 1));
                }
            }
            o.add("children", kids);
        }
        return o;
    }

    private JsonArray members(Store st, JsonObject me, String key, String id) {
        JsonArray out = new JsonArray();
        for (JsonObject u : st.users()) {
            if (u.has(key) && u.get(key).getAsString().equals(id)) {
                out.add(card(st, me, u, false));
            }
        }
        return out;
    }

    /** 查到的用户：flag 为 1 表示已是本人的好友 */
    private JsonObject card(Store st, JsonObject me, JsonObject u, boolean withDept) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.get("id").getAsLong());
        o.addProperty("account", u.get("account").getAsString());
        o.addProperty("nickName", u.get("nickName").getAsString());
        o.addProperty("fullName", text(u, "fullName"));
        o.addProperty("headImg", text(u, "headImg"));
        o.addProperty("imId", u.get("imId").getAsString());
        o.addProperty("appid", u.get("appid").getAsString());
        synchronized (this) {
            o.addProperty("flag", isFriend(me.get("id").getAsLong(), u.get("id").getAsLong()) ? 1 : 0);
        }
        putName(st, o, "org", u, "orgId");
        if (withDept) {
            putName(st, o, "dept", u, "deptId");
        }
        return o;
    }

    private static void putName(Store st, JsonObject o, String name, JsonObject u, String idKey) {
        JsonObject node = u.has(idKey) ? st.orgNode(u.get(idKey).getAsString()) : null;
        if (node != null) {
            JsonObject n = new JsonObject();
            n.addProperty("name", node.get("name").getAsString());
            o.add(name, n);
        }
    }

    private boolean isFriend(long a, long b) {
        for (long[] f : friends) {
            if ((f[0] == a && f[1] == b) || (f[0] == b && f[1] == a)) {
                return true;
            }
        }
        return false;
    }

    /** from 发给 to 的未处理请求 */
    private JsonObject pending(long from, long to) {
        for (JsonObject r : requests) {
            if (r.get("from").getAsLong() == from && r.get("to").getAsLong() == to && !r.has("resResult")) {
                return r;
            }
        }
        return null;
    }

    /** 按 pageNum（从 1 起）和 pageSize 取一页 */
    private static List<JsonObject> page(List<JsonObject> all, Req req) {
        int size = (int) req.getLong("pageSize", 20);
        int from = (int) (req.getLong("pageNum", 1) - 1) * size;
        if (size <= 0 || from < 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static boolean contains(JsonObject u, String key, String keyword) {
        return u.has(key) && !keyword.isEmpty() && u.get(key).getAsString().contains(keyword);
    }

    private static String text(JsonObject u, String key) {
        return u.has(key) ? u.get(key).getAsString() : "";
    }
}
