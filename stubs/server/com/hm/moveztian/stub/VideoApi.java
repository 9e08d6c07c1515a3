/* Stand-in back end (not served): the camera platforms — the Hik platform proxies 1.0 (/hk/root) and 2.0 (/hk2/root), which take {url, dataJSON} and answer the platform API named by url, and the DVR platform's tree (/ws/queryObjByParentId, /ws/getItemById). */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;

/**
 * 视频监控接口。海康平台经 App 的代理转发：请求体 {url: 平台接口路径, dataJSON: 平台参数, httpMethod}，
 * 回复 {code:"0000", msg:{code:"0", msg, data}}（App 解析 msg.data）。区域、监控点、取流地址、
 * 异常记录取自 data/video.json。2.0 平台按 userId（"zt"+工号）只给有查看权限的监控点。
 * 第二平台（录像机）的设备树与设备详情按 id 逐级查询。
 */
class VideoApi {

    private static JsonObject data;

    static void register(StandInServer s) {
        data = Store.readJson("video.json").getAsJsonObject();
        s.route("/hk/root", false, req -> hk(req, false));
        s.route("/hk2/root", false, req -> hk(req, true));
        s.route("/ws/queryObjByParentId", false, VideoApi::queryObjByParentId);
        s.route("/ws/getItemById", false, VideoApi::getItemById);
    }

    private static Object hk(Req req, boolean v2) {
        if (req.json == null || !req.json.has("url") || !req.json.get("url").isJsonPrimitive()) {
            throw new StandInServer.Status(995, "缺少参数 url");
        }
        JsonObject p = req.json.has("dataJSON") && req.json.get("dataJSON").isJsonObject()
                ? req.json.getAsJsonObject("dataJSON") : new JsonObject();
        String api = req.json.get("url").getAsString();
        switch (api) {
            case "/api/resource/v1/regions":
                return platform(page(p, v2Regions()));
            case "/api/resource/v1/regions/subRegions":
                return platform(page(p, v1SubRegions(str(p, "parentIndexCode"))));
            case "/api/resource/v1/cameras":
                return platform(page(p, cameras(str(p, "regionIndexCode"), null, false)));
            case "/api/resource/v2/camera/search":
                return platform(page(p, cameras(str(p, "regionIndexCode"), str(p, "userId"), true)));
            case "/api/video/v1/cameras/previewURLs":
                return previewUrl(str(p, "cameraIndexCode"));
            case "/api/video/v1/cameras/playbackURLs":
                return playbackUrl(p);
            case "/api/video/v1/record/exception/search":
                return exceptions(p);
            default:
                return platformFail("0x02401003", "接口不存在：" + api);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject platform(JsonObject body) {
        JsonObject msg = new JsonObject();
        msg.addProperty("code", "0");
        msg.addProperty("msg", "success");
        msg.add("data", body);
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.add("msg", msg);
        return o;
    }

    private static JsonObject platformFail(String code, String text) {
        JsonObject msg = new JsonObject();
        msg.addProperty("code", code);
        msg.addProperty("msg", text);
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.add("msg", msg);
        return o;
    }

    /** pageNo/pageSize（从 1 起）分页：{total, pageNo, pageSize, list} */
    private static JsonObject page(JsonObject p, JsonArray all) {
        int pageNo = Math.max(1, num(str(p, "pageNo"), 1));
        int pageSize = Math.max(1, num(str(p, "pageSize"), 20));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.addProperty("pageNo", pageNo);
        o.addProperty("pageSize", pageSize);
        o.add("list", list);
        return o;
    }

    private static int num(String v, int def) {
        try {
            return v == null ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new StandInServer.Status(995, "参数格式错误 " + v);
        }
    }

    private static boolean hasChildRegion(String code) {
        for (JsonElement e : data.getAsJsonArray("regions")) {
            if (code.equals(e.getAsJsonObject().get("parent").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** 2.0：整棵区域树，根区域的 parentIndexCode 为 "0" */
    private static JsonArray v2Regions() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("regions")) {
            JsonObject r = e.getAsJsonObject();
            String code = r.get("code").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("regionIndexCode", code);
            item.addProperty("regionName", r.get("name").getAsString());
            item.addProperty("parentIndexCode", r.get("parent").getAsString());
            item.addProperty("childRegionStatus", hasChildRegion(code) ? "1" : "0");
            item.addProperty("regionStatus", "0");
            out.add(item);
        }
        return out;
    }

    /** 1.0：某区域的下级区域，parentIndexCode 为 "-1" 时给根区域 */
    private static JsonArray v1SubRegions(String parent) {
        if (parent == null) {
            throw new StandInServer.Status(995, "缺少参数 parentIndexCode");
        }
        String key = "-1".equals(parent) ? "0" : parent;
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("regions")) {
            JsonObject r = e.getAsJsonObject();
            if (key.equals(r.get("parent").getAsString())) {
                String code = r.get("code").getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("indexCode", code);
                item.addProperty("name", r.get("name").getAsString());
                item.addProperty("parentIndexCode", parent);
                item.addProperty("leaf", !hasChildRegion(code));
                item.addProperty("treeCode", "0");
                out.add(item);
            }
        }
        return out;
    }

    /** 区域的监控点；2.0 只给 userId 有查看权限的 */
    private static JsonArray cameras(String region, String userId, boolean v2) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cameras")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("region").getAsString().equals(region)) {
                continue;
            }
            if (v2 && (userId == null || !c.getAsJsonArray("viewers").toString().contains("\"" + userId + "\""))) {
                continue;
            }
            JsonObject item = new JsonObject();
            String code = c.get("code").getAsString();
            String name = c.get("name").getAsString();
            if (v2) {
                item.addProperty("resourceIndexCode", code);
                item.addProperty("resourceName", name);
            } else {
                item.addProperty("cameraIndexCode", code);
                item.addProperty("cameraName", name);
            }
            item.addProperty("parentIndexCode", region);
            out.add(item);
        }
        return out;
    }

    private static JsonObject camera(String code) {
        for (JsonElement e : data.getAsJsonArray("cameras")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object previewUrl(String code) {
        JsonObject c = camera(code);
        if (c == null) {
            return platformFail("0x02401007", "监控点不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("url", c.get("stream").getAsString());
        return platform(d);
    }

    private static OffsetDateTime time(String v) {
        try {
            return v == null ? null : OffsetDateTime.parse(v);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** recordLocation "0" 为中心存储（CVR），"1" 为设备存储；没有中心存储的监控点回空地址 */
    private static Object playbackUrl(JsonObject p) {
        JsonObject c = camera(str(p, "cameraIndexCode"));
        OffsetDateTime begin = time(str(p, "beginTime"));
        OffsetDateTime end = time(str(p, "endTime"));
        if (c == null) {
            return platformFail("0x02401007", "监控点不存在");
        }
        if (begin == null || end == null || end.isBefore(begin)) {
            return platformFail("0x02401002", "时间参数错误");
        }
        JsonObject d = new JsonObject();
        d.add("list", new JsonArray());
        if ("0".equals(str(p, "recordLocation")) && !c.get("cvr").getAsBoolean()) {
            return platform(d);
        }
        d.addProperty("url", c.get("playback").getAsString());
        // Whenever a recording is available, this stub returns a single segment whose beginTime
        // and endTime are copied straight from the request and a fixed playback address taken from
        // video.json, rather than the segments found in storage; a real recording platform lists
        // the segments it actually holds within the requested range, which may be several,
        // shorter, or none.
        JsonObject seg = new JsonObject();
        seg.addProperty("beginTime", str(p, "beginTime"));
        seg.addProperty("endTime", str(p, "endTime"));
        d.getAsJsonArray("list").add(seg);
        return platform(d);
    }

    /** 时间段内与所给监控点相关的异常记录，按开始时间倒序分页 */
    private static Object exceptions(JsonObject p) {
        OffsetDateTime start = time(str(p, "startTime"));
        OffsetDateTime end = time(str(p, "endTime"));
        if (start == null || end == null) {
            return platformFail("0x02401002", "时间参数错误");
        }
        String codes = p.has("resIndexCodes") ? p.get("resIndexCodes").toString() : "[]";
        java.util.List<JsonObject> hits = new java.util.ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("exceptions")) {
            JsonObject x = e.getAsJsonObject();
            OffsetDateTime t = OffsetDateTime.parse(x.get("startTime").getAsString());
            if (codes.contains("\"" + x.get("camera").getAsString() + "\"")
                    && !t.isBefore(start) && !t.isAfter(end)) {
                JsonObject item = x.deepCopy();
                item.remove("camera");
                hits.add(item);
            }
        }
        hits.sort((a, b) -> b.get("startTime").getAsString().compareTo(a.get("startTime").getAsString()));
        JsonArray all = new JsonArray();
        hits.forEach(all::add);
        return platform(page(p, all));
    }

    // ---- 第二平台：录像机设备树（表单参数，id 带前导 "/"） ----

    private static JsonObject dvrNode(String id) {
        for (JsonElement e : data.getAsJsonObject("dvr").getAsJsonArray("nodes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object queryObjByParentId(Req req) {
        String id = req.need("id");
        id = id.startsWith("/") ? id.substring(1) : id;
        JsonObject node = dvrNode(id);
        if (node == null) {
            throw new StandInServer.Status(993, "节点不存在");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("dvr").getAsJsonArray("nodes")) {
            JsonObject n = e.getAsJsonObject();
            if (id.equals(n.get("parentId").getAsString())) {
                JsonObject item = new JsonObject();
                item.addProperty("$ref", n.get("id").getAsString());
                item.addProperty("id", n.get("id").getAsString());
                item.addProperty("caption", n.get("caption").getAsString());
                item.addProperty("parentId", id);
                item.addProperty("items", true);
                items.add(item);
            }
        }
        for (JsonElement e : data.getAsJsonObject("dvr").getAsJsonArray("cameras")) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(c.get("device").getAsString())) {
                JsonObject item = new JsonObject();
                item.addProperty("id", c.get("objId").getAsString());
                item.addProperty("objId", c.get("objId").getAsString());
                item.addProperty("caption", c.get("caption").getAsString());
                item.addProperty("parentId", id);
                item.addProperty("items", false);
                items.add(item);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("caption", node.get("caption").getAsString());
        o.addProperty("parentId", node.get("parentId").getAsString());
        o.add("items", items);
        return o;
    }

    /** 监控点详情：content {caption, id, ch, parentItem: 录像机 {id, parentItem: 管理服务器 {id, parentId: 领域码, ip, port}}} */
    private static Object getItemById(Req req) {
        String objId = req.need("objId");
        for (JsonElement e : data.getAsJsonObject("dvr").getAsJsonArray("cameras")) {
            JsonObject c = e.getAsJsonObject();
            if (!objId.equals(c.get("objId").getAsString())) {
                continue;
            }
            JsonObject device = dvrNode(c.get("device").getAsString());
            JsonObject server = dvrNode(device.get("parentId").getAsString());
            JsonObject sup = new JsonObject();
            sup.addProperty("id", server.get("id").getAsString());
            sup.addProperty("caption", server.get("caption").getAsString());
            sup.addProperty("parentId", server.get("supId").getAsString());
            sup.addProperty("ip", server.get("ip").getAsString());
            sup.addProperty("port", server.get("port").getAsString());
            JsonObject dev = new JsonObject();
            dev.addProperty("id", device.get("id").getAsString());
            dev.addProperty("caption", device.get("caption").getAsString());
            dev.addProperty("parentId", server.get("id").getAsString());
            dev.add("parentItem", sup);
            JsonObject content = new JsonObject();
            content.addProperty("id", objId);
            content.addProperty("caption", c.get("caption").getAsString());
            content.addProperty("ch", c.get("ch").getAsInt());
            content.add("parentItem", dev);
            JsonObject o = new JsonObject();
            o.addProperty("ret", 0);
            o.add("content", content);
            return o;
        }
        JsonObject o = new JsonObject();
        o.addProperty("ret", 1);
        return o;
    }
}
