/* Stand-in back end (not served): service-account paths of the stand-in server — account list, search, detail, follow, followed list, article lists, article detail, like and complain. */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.hm.moveztian.stub.StandInServer.fail;
import static com.hm.moveztian.stub.StandInServer.ok;

/**
 * 服务号接口（前缀 /app），数据来自 public.json。
 * doFollowed：0 未关注、1 已关注、2 已关注且不可取消（fixed 的服务号，人人默认关注）。
 * 只有 state 为 1 的文章（已发布）出现在列表里、能打开；列表按发布时间从新到旧，pageNum 从 1 起。
 */
class PublicApi {

    private final List<JsonObject> accounts = new ArrayList<>();
    private final List<JsonObject> articles = new ArrayList<>();
    /** 用户 id → 关注的服务号 id（不含 fixed 的） */
    private final Map<String, Set<Long>> follows = new HashMap<>();
    /** 文章 id → 点过赞 / 投诉过的用户 id */
    private final Map<Long, Set<String>> likes = new HashMap<>();
    private final Map<Long, Set<String>> complaints = new HashMap<>();

    private PublicApi() {
        JsonObject seed = Store.readJson("public.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            accounts.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            articles.add(e.getAsJsonObject());
        }
        articles.sort((a, b) -> Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong()));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet()) {
            Set<Long> ids = new LinkedHashSet<>();
            for (JsonElement id : e.getValue().getAsJsonArray()) {
                ids.add(id.getAsLong());
            }
            follows.put(e.getKey(), ids);
        }
    }

    static void register(StandInServer s) {
        Store st = s.store;
        PublicApi p = new PublicApi();

        // 全部服务号：pageNum, pageSize, userId, token → PublicInfoBean
        s.route("/app/getAllPublicAccounts", true, req -> {
            String userId = p.user(st, req);
            synchronized (p) {
                return ok("", p.page(p.accountRows(userId, a -> true), req));
            }
        });

        // 按名称或简介搜索：keyword, pageNum, pageSize, userId, token → PublicInfoBean
        s.route("/app/searchPublicAccount", true, req -> {
            String userId = p.user(st, req);
            String keyword = req.need("keyword").trim().toLowerCase();
            synchronized (p) {
                return ok("", p.page(p.accountRows(userId, a ->
                        a.get("name").getAsString().toLowerCase().contains(keyword)
                                || a.get("content").getAsString().toLowerCase().contains(keyword)), req));
            }
        });

        // 单个服务号及关注状态：paId, userId, token → PublicIInfoDetailBean
        s.route("/app/getPublicAccountById", true, req -> {
            String userId = p.user(st, req);
            synchronized (p) {
                JsonObject a = p.account(req.getLong("paId", -1));
                if (a == null) {
                    return fail("1201", "服务号不存在");
                }
                return ok("", p.accountRow(a, userId));
            }
        });

        // 关注 / 取消关注（同一个接口，按当前状态切换）：paId, userId, token
        s.route("/app/followIt", true, req -> {
            String userId = p.user(st, req);
            synchronized (p) {
                JsonObject a = p.account(req.getLong("paId", -1));
                if (a == null) {
                    return fail("1201", "服务号不存在");
                }
                if (a.get("fixed").getAsBoolean()) {
                    return fail("1202", "该服务号不可取消关注");
                }
                Set<Long> mine = p.follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
                long id = a.get("id").getAsLong();
                if (mine.remove(id)) {
                    return ok("已取消关注", null);
                }
                mine.add(id);
                return ok("关注成功", null);
            }
        });

        // 我关注的服务号（含默认关注的）：userId, pageNum, pageSize, token → MyPublicParserzBean
        s.route("/app/getMyPublicAccounts", true, req -> {
            String userId = p.user(st, req);
            synchronized (p) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject a : p.accounts) {
                    if (p.followState(a, userId) == 0) {
                        continue;
                    }
                    JsonObject r = new JsonObject();
                    for (String key : new String[]{"id", "name", "icon", "content", "authType", "type", "state", "foreignId"}) {
                        r.add(key, a.get(key));
                    }
                    JsonObject latest = p.latest(a.get("id").getAsLong());
                    r.addProperty("latestTime", latest == null ? 0 : latest.get("publishTime").getAsLong());
                    r.addProperty("latestTitle", latest == null ? "" : latest.get("title").getAsString());
                    rows.add(r);
                }
                return ok("", p.page(rows, req));
            }
        });

        // 一个服务号的文章：paId, pageNum, pageSize, userId, token → PublicArticleBean
        s.route("/app/getArticleByPublicAccount", true, req -> {
            p.user(st, req);
            long paId = req.getLong("paId", -1);
            synchronized (p) {
                if (p.account(paId) == null) {
                    return fail("1201", "服务号不存在");
                }
                return ok("", p.page(p.articleRows(a -> a.get("paId").getAsLong() == paId), req));
            }
        });

        // 关注的服务号的文章流：userId, pageNum, pageSize, token → ArticleStreamParserBean
        s.route("/app/getArticleStream", true, req -> {
            String userId = p.user(st, req);
            synchronized (p) {
                return ok("", p.page(p.articleRows(a ->
                        p.followState(p.account(a.get("paId").getAsLong()), userId) != 0), req));
            }
        });

        // 文章详情，每次打开阅读数加一：articleId, userId, token → ArticleDetailParserBean
        s.route("/app/getArticleDetail", true, req -> {
            String userId = p.user(st, req);
            synchronized (p) {
                JsonObject a = p.article(req.getLong("articleId", -1));
                if (a == null) {
                    return fail("1203", "文章不存在或已删除");
                }
                a.addProperty("readTimes", a.get("readTimes").getAsInt() + 1);
                JsonObject d = a.deepCopy();
                JsonObject pa = p.account(a.get("paId").getAsLong());
                d.addProperty("paName", pa.get("name").getAsString());
                d.addProperty("paIcon", pa.get("icon").getAsString());
                d.addProperty("liked", p.likes.getOrDefault(a.get("id").getAsLong(), new HashSet<>()).contains(userId));
                d.addProperty("complainted", p.complaints.getOrDefault(a.get("id").getAsLong(), new HashSet<>()).contains(userId));
                return ok("", d);
            }
        });

        // 点赞（optType 2）、投诉（optType 3），每人每篇各一次：articleId, userId, optType, token
        s.route("/app/articleOpt", true, req -> {
            String userId = p.user(st, req);
            long optType = req.getLong("optType", 0);
            synchronized (p) {
                JsonObject a = p.article(req.getLong("articleId", -1));
                if (a == null) {
                    return fail("1203", "文章不存在或已删除");
                }
                long id = a.get("id").getAsLong();
                if (optType == 2) {
                    if (!p.likes.computeIfAbsent(id, k -> new HashSet<>()).add(userId)) {
                        return fail("1204", "您已经点过赞了");
                    }
                    a.addProperty("likeTimes", a.get("likeTimes").getAsInt() + 1);
                    return ok("点赞成功", null);
                }
                if (optType == 3) {
                    if (!p.complaints.computeIfAbsent(id, k -> new HashSet<>()).add(userId)) {
                        return fail("1205", "您已经投诉过了");
                    }
                    return ok("投诉已提交", null);
                }
                throw new StandInServer.Status(995, "参数错误 optType");
            }
        });
    }

    /** 请求的用户 id；用户不存在时回 997（App 回到登录页） */
    private String user(Store st, Req req) {
        String userId = req.need("userId");
        if (st.userById(userId) == null) {
            throw new StandInServer.Status(997, "用户不存在，请重新登录");
        }
        return userId;
    }

    private JsonObject account(long id) {
        for (JsonObject a : accounts) {
            if (a.get("id").getAsLong() == id) {
                return a;
            }
        }
        return null;
    }

    /** 已发布的文章，没有时为 null */
    private JsonObject article(long id) {
        for (JsonObject a : articles) {
            if (a.get("id").getAsLong() == id && a.get("state").getAsInt() == 1) {
                return a;
            }
        }
        return null;
    }

    private JsonObject latest(long paId) {
        for (JsonObject a : articles) {
            if (a.get("paId").getAsLong() == paId && a.get("state").getAsInt() == 1) {
                return a;
            }
        }
        return null;
    }

    private int followState(JsonObject account, String userId) {
        if (account.get("fixed").getAsBoolean()) {
            return 2;
        }
        Set<Long> mine = follows.get(userId);
        return mine != null && mine.contains(account.get("id").getAsLong()) ? 1 : 0;
    }

    private JsonObject accountRow(JsonObject a, String userId) {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"id", "name", "icon", "content"}) {
            r.add(key, a.get(key));
        }
        r.addProperty("doFollowed", followState(a, userId));
        return r;
    }

    private List<JsonObject> accountRows(String userId, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : accounts) {
            if (a.get("state").getAsInt() == 1 && filter.test(a)) {
                rows.add(accountRow(a, userId));
            }
        }
        return rows;
    }

    /** 列表用的文章摘要（不含正文），已发布的、从新到旧 */
    private List<JsonObject> articleRows(Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : articles) {
            if (a.get("state").getAsInt() != 1 || !filter.test(a)) {
                continue;
            }
            JsonObject pa = account(a.get("paId").getAsLong());
            JsonObject r = new JsonObject();
            for (String key : new String[]{"id", "title", "summary", "img", "publishTime"}) {
                r.add(key, a.get(key));
            }
            r.addProperty("paName", pa.get("name").getAsString());
            r.addProperty("paIcon", pa.get("icon").getAsString());
            rows.add(r);
        }
        return rows;
    }

    /** 第 pageNum 页（从 1 起，每页 pageSize 条）；超出时为空列表 */
    private JsonArray page(List<JsonObject> rows, Req req) {
        long pageNum = req.getLong("pageNum", 1);
        long pageSize = req.getLong("pageSize", 20);
        if (pageNum < 1 || pageSize < 1) {
            throw new StandInServer.Status(995, "参数错误 pageNum/pageSize");
        }
        JsonArray out = new JsonArray();
        for (long i = (pageNum - 1) * pageSize; i < rows.size() && i < pageNum * pageSize; i++) {
            out.add(rows.get((int) i));
        }
        return out;
    }
}
