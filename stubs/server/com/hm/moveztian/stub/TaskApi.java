/* Stand-in back end (not served): collaborative-task paths of the stand-in server — tasks, invitations, the task chat and items, and the org directory the member picker reads. */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.hm.moveztian.stub.StandInServer.fail;
import static com.hm.moveztian.stub.StandInServer.ok;

/**
 * 协同任务接口（主接口前缀 /app），种子数据在 tasks.json。
 * 任务 state：1 进行中、2 已完成、0 已关闭。参与人 type：1 发起人、2 成员；
 * 参与人 state：1 已接受、2 等待接受、3 已拒绝、0 已删除。事项 state：1 未完成、2 已完成。
 * 列表按查看人给出 astate（本人的参与状态）、jds/wcs（事项数/完成数）、jdyqs（逾期事项数）、
 * xxs（未读消息数）、yqts（任务逾期天数）。
 */
class TaskApi {

    private static final long DAY = 24L * 3600 * 1000;

    private final Store st;
    private final List<JsonObject> tasks = new ArrayList<>();
    private long nextTaskId = 1, nextActorId = 1, nextItemId = 1, nextMsgId = 1;

    private TaskApi(Store st) {
        this.st = st;
        for (JsonElement e : Store.readJson("tasks.json").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            tasks.add(t);
            nextTaskId = Math.max(nextTaskId, t.get("id").getAsLong() + 1);
            for (JsonObject a : list(t, "actors")) {
                nextActorId = Math.max(nextActorId, a.get("id").getAsLong() + 1);
            }
            for (JsonObject i : list(t, "items")) {
                nextItemId = Math.max(nextItemId, i.get("id").getAsLong() + 1);
            }
            for (JsonObject m : list(t, "msgs")) {
                nextMsgId = Math.max(nextMsgId, m.get("id").getAsLong() + 1);
            }
        }
    }

    static void register(StandInServer s) {
        TaskApi api = new TaskApi(s.store);
        Store st = s.store;

        // pageNum, state(可无), pageSize, userId → TaskListBean：本人参与（未被删除）的任务，新的在前
        route(s, "/app/taskList", req -> {
            int userId = user(st, req);
            String state = req.get("state");
            synchronized (api) {
                List<JsonObject> mine = new ArrayList<>();
                for (int i = api.tasks.size() - 1; i >= 0; i--) {
                    JsonObject t = api.tasks.get(i);
                    JsonObject a = actor(t, userId);
                    if (a != null && a.get("state").getAsInt() != 0
                            && (state == null || state.isEmpty() || state.equals(t.get("state").getAsString()))) {
                        mine.add(t);
                    }
                }
                int size = (int) req.getLong("pageSize", 10);
                int from = ((int) req.getLong("pageNum", 1) - 1) * size;
                JsonArray data = new JsonArray();
                for (int i = Math.max(0, from); i < Math.min(mine.size(), from + size); i++) {
                    data.add(api.view(mine.get(i), userId));
                }
                return ok("", data);
            }
        });

        // name, bgtime, ts, userIds, userId → 新任务，发起人已接受，成员等待接受
        route(s, "/app/createTask", req -> {
            int userId = user(st, req);
            String name = req.need("name").trim();
            Set<Integer> ids = ids(req.get("userIds"));
            ids.remove(userId);
            if (name.isEmpty()) {
                return fail("1201", "请输入任务名称");
            }
            if (ids.isEmpty()) {
                return fail("1202", "请添加成员");
            }
            for (int id : ids) {
                if (st.userById(String.valueOf(id)) == null) {
                    return fail("1006", "用户不存在");
                }
            }
            synchronized (api) {
                JsonObject t = new JsonObject();
                t.addProperty("id", api.nextTaskId++);
                t.addProperty("name", name);
                long now = System.currentTimeMillis();
                t.addProperty("bgTime", req.getLong("bgtime", now));
                t.addProperty("expCompTime", req.getLong("ts", 0));
                t.addProperty("oriTime", now);
                t.addProperty("oriUserId", userId);
                t.addProperty("state", 1);
                t.add("actors", new JsonArray());
                t.add("items", new JsonArray());
                t.add("msgs", new JsonArray());
                api.addActor(t, userId, 1, 1);
                for (int id : ids) {
                    api.addActor(t, id, 2, 2);
                }
                api.tasks.add(t);
            }
            return ok("创建成功", null);
        });

        // taskId, userId → TaskDetailBean
        route(s, "/app/taskDetail", req -> {
            int userId = user(st, req);
            synchronized (api) {
                JsonObject t = api.member(req, userId);
                return ok("", api.view(t, userId));
            }
        });

        // whatToDo(1 接受, 0 拒绝), taskId, userId：只能回复等待接受的邀请
        route(s, "/app/respForActor", req -> {
            int userId = user(st, req);
            synchronized (api) {
                JsonObject a = actor(api.member(req, userId), userId);
                if (a.get("state").getAsInt() != 2) {
                    return fail("1203", "邀请已处理");
                }
                a.addProperty("state", "1".equals(req.need("whatToDo")) ? 1 : 3);
            }
            return ok("", null);
        });

        // taskId, msgIds(已读的消息 id，" " 为无), pageNum, pageSize, userId → XtChatMessageBean，新的在前
        route(s, "/app/taskMsgList", req -> {
            int userId = user(st, req);
            synchronized (api) {
                JsonObject t = api.accepted(req, userId);
                Set<Integer> read = ids(req.get("msgIds"));
                List<JsonObject> msgs = list(t, "msgs");
                for (JsonObject m : msgs) {
                    if (read.contains(m.get("id").getAsInt()) && !readBy(m).contains(userId)) {
                        m.getAsJsonArray("readBy").add(userId);
                    }
                }
                int size = (int) req.getLong("pageSize", 10);
                int from = ((int) req.getLong("pageNum", 1) - 1) * size;
                JsonArray data = new JsonArray();
                for (int i = msgs.size() - 1 - Math.max(0, from); i >= 0 && data.size() < size; i--) {
                    JsonObject m = msgs.get(i);
                    JsonObject v = new JsonObject();
                    v.addProperty("id", m.get("id").getAsInt());
                    v.addProperty("taskId", t.get("id").getAsInt());
                    v.addProperty("userId", m.get("userId").getAsInt());
                    v.addProperty("comment", m.get("comment").getAsString());
                    v.addProperty("msgTime", m.get("msgTime").getAsLong());
                    v.addProperty("isRead", m.get("userId").getAsInt() == userId || readBy(m).contains(userId) ? 1 : 0);
                    v.add("actor", api.person(m.get("userId").getAsInt()));
                    data.add(v);
                }
                return ok("", data);
            }
        });

        // taskId, msg(Base64 的消息 JSON), userId
        route(s, "/app/sendTaskMsg", req -> {
            int userId = user(st, req);
            String msg = req.need("msg");
            synchronized (api) {
                JsonObject t = api.accepted(req, userId);
                JsonObject m = new JsonObject();
                m.addProperty("id", api.nextMsgId++);
                m.addProperty("userId", userId);
                m.addProperty("comment", msg);
                m.addProperty("msgTime", System.currentTimeMillis());
                m.add("readBy", new JsonArray());
                t.getAsJsonArray("msgs").add(m);
            }
            return ok("发送成功", null);
        });

        // taskId, pageNum, pageSize, userId → TaskItemBean
        route(s, "/app/taskItemList", req -> {
            int userId = user(st, req);
            synchronized (api) {
                JsonObject t = api.accepted(req, userId);
                List<JsonObject> items = list(t, "items");
                int size = (int) req.getLong("pageSize", 100);
                int from = ((int) req.getLong("pageNum", 1) - 1) * size;
                JsonArray data = new JsonArray();
                for (int i = Math.max(0, from); i < Math.min(items.size(), from + size); i++) {
                    data.add(api.itemView(t, items.get(i)));
                }
                return ok("", data);
            }
        });

        // taskId, name, ts(" " 为无), userIds(" " 为无), userId
        route(s, "/app/createTaskItem", req -> {
            int userId = user(st, req);
            String name = req.need("name").trim();
            if (name.isEmpty()) {
                return fail("1204", "请先添加事项名称");
            }
            synchronized (api) {
                JsonObject t = api.accepted(req, userId);
                JsonObject i = new JsonObject();
                i.addProperty("id", api.nextItemId++);
                i.addProperty("name", name);
                i.addProperty("createUserId", userId);
                i.addProperty("createTime", System.currentTimeMillis());
                i.addProperty("state", 1);
                i.addProperty("actCompTime", 0);
                api.setItem(t, i, req);
                t.getAsJsonArray("items").add(i);
            }
            return ok("添加成功", null);
        });

        // itemId, taskId, name, ts, userIds, state(1 未完成, 2 已完成), userId：事项创建人或任务发起人
        route(s, "/app/modifyTaskItem", req -> {
            int userId = user(st, req);
            synchronized (api) {
                JsonObject t = api.accepted(req, userId);
                JsonObject i = item(t, req.need("itemId"));
                if (i == null) {
                    return fail("1205", "事项不存在");
                }
                if (i.get("createUserId").getAsInt() != userId && t.get("oriUserId").getAsInt() != userId) {
                    return fail("1206", "您没有编辑权限");
                }
                String name = req.need("name").trim();
                if (name.isEmpty()) {
                    return fail("1204", "请先添加事项名称");
                }
                int state = "2".equals(req.get("state")) ? 2 : 1;
                i.addProperty("name", name);
                if (state != i.get("state").getAsInt()) {
                    i.addProperty("actCompTime", state == 2 ? System.currentTimeMillis() : 0);
                }
                i.addProperty("state", state);
                api.setItem(t, i, req);
            }
            return ok("保存成功", null);
        });

        // itemId, userId：事项创建人或任务发起人
        route(s, "/app/delTaskItem", req -> {
            int userId = user(st, req);
            synchronized (api) {
                for (JsonObject t : api.tasks) {
                    JsonObject i = item(t, req.need("itemId"));
                    if (i == null) {
                        continue;
                    }
                    if (i.get("createUserId").getAsInt() != userId && t.get("oriUserId").getAsInt() != userId) {
                        return fail("1207", "您没有删除权限");
                    }
                    t.getAsJsonArray("items").remove(i);
                    return ok("删除成功", null);
                }
            }
            return fail("1205", "事项不存在");
        });

        // taskId, userId → TaskItemProgressBean：每位已接受参与人的未完成/全部事项数（c1/c2）及合计
        route(s, "/app/getTaskItemForActor", req -> {
            int userId = user(st, req);
            synchronized (api) {
                JsonObject t = api.accepted(req, userId);
                JsonArray actors = new JsonArray();
                for (JsonObject a : list(t, "actors")) {
                    if (a.get("state").getAsInt() != 1) {
                        continue;
                    }
                    int uid = a.get("userId").getAsInt();
                    int open = 0, all = 0;
                    for (JsonObject i : list(t, "items")) {
                        if (ids(i.get("userIds").getAsString()).contains(uid)) {
                            all++;
                            open += i.get("state").getAsInt() == 2 ? 0 : 1;
                        }
                    }
                    JsonObject p = api.person(uid);
                    JsonObject v = new JsonObject();
                    v.addProperty("user_id", uid);
                    v.addProperty("full_name", p.get("fullName").getAsString());
                    v.addProperty("headImg", p.get("headImg").getAsString());
                    v.addProperty("c1", open);
                    v.addProperty("c2", all);
                    actors.add(v);
                }
                JsonObject total = new JsonObject();
                total.addProperty("user_id", userId);
                total.addProperty("c1", count(t, true));
                total.addProperty("c2", count(t, false));
                JsonObject data = new JsonObject();
                data.add("actor", actors);
                data.add("total", total);
                return ok("", data);
            }
        });

        // name, bgtime(可无), ts(" " 为不改), state, taskId, userIds(" " 为不改), userId：发起人修改、结束或关闭任务；
        // userIds 中尚未参与（或已删除）的人收到邀请
        route(s, "/app/modifyTask", req -> {
            int userId = user(st, req);
            synchronized (api) {
                JsonObject t = api.owned(req, userId);
                String name = req.need("name").trim();
                if (name.isEmpty()) {
                    return fail("1201", "请输入任务名称");
                }
                String state = req.need("state");
                if (!state.matches("[012]")) {
                    throw new StandInServer.Status(995, "参数格式错误 state");
                }
                for (int id : ids(req.get("userIds"))) {
                    if (st.userById(String.valueOf(id)) == null) {
                        return fail("1006", "用户不存在");
                    }
                }
                t.addProperty("name", name);
                t.addProperty("state", Integer.parseInt(state));
                if (req.getLong("bgtime", 0) > 0) {
                    t.addProperty("bgTime", req.getLong("bgtime", 0));
                }
                String ts = req.get("ts");
                if (ts != null && !ts.trim().isEmpty()) {
                    t.addProperty("expCompTime", req.getLong("ts", 0));
                }
                api.invite(t, ids(req.get("userIds")), userId);
            }
            return ok("修改成功", null);
        });

        // taskId, userIds, userId：发起人重新邀请（未接受、已删除或新加的人）
        route(s, "/app/reqForActor", req -> {
            int userId = user(st, req);
            Set<Integer> ids = ids(req.get("userIds"));
            if (ids.isEmpty()) {
                return fail("1202", "请添加成员");
            }
            synchronized (api) {
                for (int id : ids) {
                    if (st.userById(String.valueOf(id)) == null) {
                        return fail("1006", "用户不存在");
                    }
                }
                api.invite(api.owned(req, userId), ids, userId);
            }
            return ok("邀请已发送", null);
        });

        // taskId, actorUserId, userId：发起人删除成员（标为已删除）
        route(s, "/app/delActor", req -> {
            int userId = user(st, req);
            synchronized (api) {
                JsonObject t = api.owned(req, userId);
                JsonObject a = actor(t, (int) req.getLong("actorUserId", -1));
                if (a == null || a.get("state").getAsInt() == 0) {
                    return fail("1208", "成员不存在");
                }
                if (a.get("type").getAsInt() == 1) {
                    return fail("1209", "不能删除发起人");
                }
                a.addProperty("state", 0);
            }
            return ok("删除成功", null);
        });

        // taskId, userId → TaskMemberBean：已接受的参与人
        route(s, "/app/taskActorList", req -> {
            int userId = user(st, req);
            synchronized (api) {
                JsonObject t = api.accepted(req, userId);
                JsonArray data = new JsonArray();
                for (JsonObject a : list(t, "actors")) {
                    if (a.get("state").getAsInt() == 1) {
                        data.add(api.actorView(a));
                    }
                }
                return ok("", data);
            }
        });

        // deptId → MemberParserBean：getActorByOrgId 回部门成员（编辑任务时选人）
        StandInServer.Handler deptUsers = req -> {
            user(st, req);
            String deptId = req.need("deptId");
            if (st.orgNode(deptId) == null) {
                return fail("1210", "组织不存在");
            }
            JsonArray data = new JsonArray();
            for (JsonObject u : st.users()) {
                if (u.has("deptId") && deptId.equals(u.get("deptId").getAsString())) {
                    data.add(staffView(st, u));
                }
            }
            return ok("", data);
        };
        route(s, "/app/getActorByOrgId", deptUsers);
    }

    // ---------------------------------------------------------------- lookups

    /** 发请求的用户 id；不存在时回 1006 */
    private static int user(Store st, Req req) {
        String id = req.need("userId");
        if (st.userById(id) == null) {
            throw new Refused("1006", "用户不存在");
        }
        return Integer.parseInt(id);
    }

    private JsonObject task(Req req) {
        String id = req.need("taskId");
        for (JsonObject t : tasks) {
            if (t.get("id").getAsString().equals(id)) {
                return t;
            }
        }
        throw new Refused("1211", "任务不存在");
    }

    /** 本人参与（未被删除）的任务 */
    private JsonObject member(Req req, int userId) {
        JsonObject t = task(req);
        JsonObject a = actor(t, userId);
        if (a == null || a.get("state").getAsInt() == 0) {
            throw new Refused("1212", "您不是该任务的成员");
        }
        return t;
    }

    /** 本人已接受的任务 */
    private JsonObject accepted(Req req, int userId) {
        JsonObject t = member(req, userId);
        if (actor(t, userId).get("state").getAsInt() != 1) {
            throw new Refused("1213", "请先接受任务邀请");
        }
        return t;
    }

    /** 本人发起的任务 */
    private JsonObject owned(Req req, int userId) {
        JsonObject t = task(req);
        if (t.get("oriUserId").getAsInt() != userId) {
            throw new Refused("1214", "您没有编辑权限");
        }
        return t;
    }

    private static JsonObject actor(JsonObject t, int userId) {
        for (JsonObject a : list(t, "actors")) {
            if (a.get("userId").getAsInt() == userId) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject item(JsonObject t, String itemId) {
        for (JsonObject i : list(t, "items")) {
            if (i.get("id").getAsString().equals(itemId)) {
                return i;
            }
        }
        return null;
    }

    private static List<JsonObject> list(JsonObject o, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(name)) {
            for (JsonElement e : o.getAsJsonArray(name)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static Set<Integer> readBy(JsonObject m) {
        return ids(m.get("readBy").toString().replaceAll("[\\[\\]]", ""));
    }

    /** "5,9"（或 " "、null）→ {5, 9}；不是数字时回 995 */
    private static Set<Integer> ids(String text) {
        Set<Integer> out = new LinkedHashSet<>();
        if (text == null) {
            return out;
        }
        for (String p : text.split(",")) {
            if (!p.trim().isEmpty()) {
                try {
                    out.add(Integer.parseInt(p.trim()));
                } catch (NumberFormatException e) {
                    throw new StandInServer.Status(995, "参数格式错误 " + p);
                }
            }
        }
        return out;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int count(JsonObject t, boolean openOnly) {
        int n = 0;
        for (JsonObject i : list(t, "items")) {
            if (!openOnly || i.get("state").getAsInt() != 2) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- changes

    private void addActor(JsonObject t, int userId, int type, int state) {
        JsonObject a = new JsonObject();
        a.addProperty("id", nextActorId++);
        a.addProperty("userId", userId);
        a.addProperty("type", type);
        a.addProperty("state", state);
        t.getAsJsonArray("actors").add(a);
    }

    /** 邀请：新加的人加为等待接受，已拒绝或已删除的人改回等待接受 */
    private void invite(JsonObject t, Set<Integer> ids, int self) {
        for (int id : ids) {
            if (id == self) {
                continue;
            }
            JsonObject a = actor(t, id);
            if (a == null) {
                addActor(t, id, 2, 2);
            } else if (a.get("state").getAsInt() == 0 || a.get("state").getAsInt() == 3) {
                a.addProperty("state", 2);
            }
        }
    }

    /** 事项的完成时间和负责人（负责人须是已接受的参与人） */
    private void setItem(JsonObject t, JsonObject i, Req req) {
        String ts = req.get("ts");
        i.addProperty("expCompTime", ts == null || ts.trim().isEmpty() ? 0 : req.getLong("ts", 0));
        Set<Integer> ids = ids(req.get("userIds"));
        for (int id : ids) {
            JsonObject a = actor(t, id);
            if (a == null || a.get("state").getAsInt() != 1) {
                throw new Refused("1215", "负责人不是任务成员");
            }
        }
        i.addProperty("userIds", ids.toString().replaceAll("[\\[\\] ]", ""));
    }

    // ---------------------------------------------------------------- views

    /** 姓名和头像 */
    private JsonObject person(int userId) {
        JsonObject u = st.userById(String.valueOf(userId));
        JsonObject p = new JsonObject();
        String name = u == null ? "" : text(u, "fullName");
        p.addProperty("fullName", name.isEmpty() && u != null ? text(u, "nickName") : name);
        p.addProperty("headImg", u == null ? "" : text(u, "headImg"));
        return p;
    }

    private JsonObject actorView(JsonObject a) {
        JsonObject v = person(a.get("userId").getAsInt());
        v.addProperty("id", a.get("id").getAsInt());
        v.addProperty("userId", a.get("userId").getAsInt());
        v.addProperty("type", a.get("type").getAsInt());
        v.addProperty("state", a.get("state").getAsInt());
        return v;
    }

    /** 按查看人给出的任务（TaskListBean.TaskDataBean） */
    private JsonObject view(JsonObject t, int userId) {
        long now = System.currentTimeMillis();
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "name", "bgTime", "expCompTime", "oriTime", "oriUserId", "state"}) {
            v.add(key, t.get(key));
        }
        JsonArray actors = new JsonArray();
        for (JsonObject a : list(t, "actors")) {
            JsonObject av = actorView(a);
            av.addProperty("taskId", t.get("id").getAsInt());
            actors.add(av);
        }
        v.add("actors", actors);
        v.addProperty("astate", actor(t, userId).get("state").getAsInt());
        int overdue = 0;
        for (JsonObject i : list(t, "items")) {
            long exp = i.get("expCompTime").getAsLong();
            if (i.get("state").getAsInt() != 2 && exp > 0 && exp < now) {
                overdue++;
            }
        }
        int unread = 0;
        for (JsonObject m : list(t, "msgs")) {
            if (m.get("userId").getAsInt() != userId && !readBy(m).contains(userId)) {
                unread++;
            }
        }
        long exp = t.get("expCompTime").getAsLong();
        v.addProperty("jds", count(t, false));
        v.addProperty("wcs", count(t, false) - count(t, true));
        v.addProperty("jdyqs", overdue);
        v.addProperty("xxs", unread);
        v.addProperty("yqts", t.get("state").getAsInt() == 1 && exp > 0 && exp < now ? (now - exp) / DAY : 0);
        return v;
    }

    private JsonObject itemView(JsonObject t, JsonObject i) {
        JsonObject v = new JsonObject();
        long now = System.currentTimeMillis();
        for (String key : new String[]{"id", "name", "createUserId", "createTime", "expCompTime", "actCompTime", "state"}) {
            v.add(key, i.get(key));
        }
        v.addProperty("taskId", t.get("id").getAsInt());
        long exp = i.get("expCompTime").getAsLong();
        v.addProperty("yqts", i.get("state").getAsInt() != 2 && exp > 0 && exp < now ? (now - exp) / DAY : 0);
        JsonArray actors = new JsonArray();
        for (int id : ids(i.get("userIds").getAsString())) {
            JsonObject a = actor(t, id);
            if (a != null) {
                actors.add(actorView(a));
            }
        }
        v.add("actors", actors);
        return v;
    }

    private static JsonObject orgTree(Store st, JsonObject n, int level) {
        JsonObject v = new JsonObject();
        v.addProperty("code", n.get("id").getAsString());
        v.addProperty("parentCode", n.get("parentId").getAsString());
        v.addProperty("name", n.get("name").getAsString());
        v.addProperty("level", level);
        JsonArray children = new JsonArray();
        if (level < 3) {
            for (JsonObject c : st.orgNodes()) {
                if (n.get("id").getAsString().equals(c.get("parentId").getAsString())) {
                    children.add(orgTree(st, c, level + 1));
                }
            }
        }
        v.add("children", children);
        return v;
    }

    /** 通讯录里的职工（MemberParserBean / SearchResultListParserBean 的条目） */
    private static JsonObject staffView(Store st, JsonObject u) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "account", "nickName", "fullName", "headImg", "imId", "appid"}) {
            v.add(key, u.get(key));
        }
        v.addProperty("flag", 0);
        JsonObject org = new JsonObject();
        JsonObject node = u.has("orgId") ? st.orgNode(u.get("orgId").getAsString()) : null;
        org.addProperty("name", node == null ? "" : node.get("name").getAsString());
        v.add("org", org);
        return v;
    }

    /** 登记接口；处理中的 Refused 回 {"code":code,"text":text} */
    private static void route(StandInServer s, String path, StandInServer.Handler handler) {
        s.route(path, true, req -> {
            try {
                return handler.handle(req);
            } catch (Refused r) {
                return fail(r.code, r.getMessage());
            }
        });
    }

    /** 业务上拒绝 */
    private static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String text) {
            super(text);
            this.code = code;
        }
    }
}
