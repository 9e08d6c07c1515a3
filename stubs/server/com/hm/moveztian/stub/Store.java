/* Stand-in back end (not served): the stand-in server's state, seeded from stubs/server/data and kept in memory (accounts, codes, files, offline messages). */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 替身服务端的数据。启动时从数据文件读入（先找工作目录下的 stubs/server/data，再找类路径 /data），
 * 之后的改动（注册的账号、改过的密码、验证码、上传的文件、离线消息）只留在内存里。
 */
public class Store {

    /** 数据目录（工作目录为项目根目录时） */
    public static final String DATA_DIR = "stubs/server/data";

    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> orgNodes = new LinkedHashMap<>();
    private final Map<Long, JsonObject> areas = new HashMap<>();
    public final JsonObject app;
    public final JsonObject locations;
    public final JsonArray maps;

    /** 手机号 → {验证码, 类型} */
    private final Map<String, String[]> codes = new HashMap<>();
    /** 已通过验证的 "手机号#类型" */
    private final Set<String> verified = new HashSet<>();
    private final Map<String, Path> uploads = new HashMap<>();
    private Path uploadDir;
    private final List<JsonObject> offlineMsgs = new ArrayList<>();
    private long nextMsgId = 1;
    private final SecureRandom random = new SecureRandom();

    Store() {
        for (JsonElement e : readJson("users.json").getAsJsonArray()) {
            users.add(e.getAsJsonObject());
        }
        for (JsonElement e : readJson("org.json").getAsJsonArray()) {
            orgNodes.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : readJson("areas.json").getAsJsonArray()) {
            areas.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        app = readJson("app.json").getAsJsonObject();
        locations = readJson("locations.json").getAsJsonObject();
        maps = readJson("maps.json").getAsJsonArray();
    }

    // ---------------------------------------------------------------- data files

    /** 数据文件的字节：stubs/server/data/name，否则类路径 /data/name；都没有时为 null */
    public static byte[] readData(String name) {
        try {
            Path file = Paths.get(DATA_DIR, name);
            if (Files.isRegularFile(file)) {
                return Files.readAllBytes(file);
            }
            try (InputStream in = Store.class.getResourceAsStream("/data/" + name)) {
                return in == null ? null : in.readAllBytes();
            }
        } catch (IOException e) {
            throw new IllegalStateException("读不到数据文件 " + name, e);
        }
    }

    public static JsonElement readJson(String name) {
        byte[] data = readData(name);
        if (data == null) {
            throw new IllegalStateException("缺少数据文件 " + name);
        }
        return JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- accounts

    public synchronized JsonObject userByPhone(String phone) {
        return find("phone", phone);
    }

    public synchronized JsonObject userByImId(String imId) {
        return find("imId", imId);
    }

    public synchronized JsonObject userById(String id) {
        return find("id", id);
    }

    private JsonObject find(String key, String value) {
        for (JsonObject u : users) {
            if (u.has(key) && u.get(key).getAsString().equals(value)) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> users() {
        return new ArrayList<>(users);
    }

    /** 新账号：id 顺延，账号和 imId 都是手机号，认证状态 0（未选角色） */
    public synchronized JsonObject addUser(String phone, String password) {
        long id = 10000;
        for (JsonObject u : users) {
            id = Math.max(id, u.get("id").getAsLong());
        }
        id++;
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("account", phone);
        u.addProperty("imId", phone);
        u.addProperty("appid", app.get("appid").getAsString());
        u.addProperty("authState", 0);
        u.addProperty("status", 0);
        u.addProperty("type", 0);
        u.addProperty("level", 0);
        u.addProperty("createTime", System.currentTimeMillis());
        users.add(u);
        return u;
    }

    /** 登录返回的用户资料：去掉密码，补上单位、部门和省市区 */
    public synchronized JsonObject loginView(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        v.remove("phone");
        if (user.has("orgId")) {
            v.add("org", orgView(user.get("orgId").getAsString()));
        }
        if (user.has("deptId")) {
            v.add("dept", orgNode(user.get("deptId").getAsString()));
        }
        putArea(v, "pro", "proId");
        putArea(v, "city", "cityId");
        putArea(v, "area", "areaId");
        return v;
    }

    /** 给别人看的用户资料（聊天对方的信息）：不含身份证号和登录令牌 */
    public synchronized JsonObject publicView(JsonObject user) {
        JsonObject v = loginView(user);
        v.remove("idCardNo");
        v.remove("token");
        v.remove("salt");
        return v;
    }

    private void putArea(JsonObject v, String name, String idKey) {
        if (v.has(idKey) && areas.containsKey(v.get(idKey).getAsLong())) {
            v.add(name, areas.get(v.get(idKey).getAsLong()).deepCopy());
        }
    }

    public synchronized JsonObject orgNode(String id) {
        JsonObject n = orgNodes.get(id);
        return n == null ? null : n.deepCopy();
    }

    private JsonObject orgView(String id) {
        JsonObject org = orgNode(id);
        if (org != null && org.has("parentId") && orgNodes.containsKey(org.get("parentId").getAsString())) {
            org.add("parent", orgNode(org.get("parentId").getAsString()));
        }
        return org;
    }

    public synchronized List<JsonObject> orgNodes() {
        return new ArrayList<>(orgNodes.values());
    }

    public synchronized JsonObject area(long id) {
        return areas.get(id);
    }

    /** 用替身的私钥解出 App 用 RSA 加密的密码；解不开时为 null */
    public static String decryptPassword(String encrypted) {
        if (encrypted == null || encrypted.trim().isEmpty()) {
            return null;
        }
        try {
            return AuthCheck.decryptPassword(encrypted.replaceAll("\\s", ""));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- sms codes

    /** 生成并记下一个 6 位验证码（替身不真发短信） */
    public synchronized String newCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, type});
        verified.remove(phone + "#" + type);
        return code;
    }

    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** 核对验证码；对上后该手机号在此类型下记为已验证，验证码作废 */
    public synchronized boolean checkCode(String phone, String code, String type) {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(code) || !c[1].equals(type)) {
            return false;
        }
        codes.remove(phone);
        verified.add(phone + "#" + type);
        return true;
    }

    /** 该手机号在此类型下是否已验证；用掉后需重新验证 */
    public synchronized boolean useVerified(String phone, String type) {
        return verified.remove(phone + "#" + type);
    }

    // ---------------------------------------------------------------- files

    /** 保存上传的文件，返回文件 id */
    public synchronized String saveFile(String fileName, byte[] data) throws IOException {
        if (uploadDir == null) {
            uploadDir = Files.createTempDirectory("stand-in-files");
            uploadDir.toFile().deleteOnExit();
        }
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String id = Long.toHexString(System.currentTimeMillis()) + Integer.toHexString(random.nextInt(0x10000)) + ext;
        Path p = uploadDir.resolve(id);
        Files.write(p, data);
        p.toFile().deleteOnExit();
        uploads.put(id, p);
        return id;
    }

    /** 文件内容：先找上传的，再找数据目录 files/ 下的；没有时为 null */
    public synchronized byte[] file(String id) throws IOException {
        Path p = uploads.get(id);
        if (p != null) {
            return Files.readAllBytes(p);
        }
        if (id.contains("/") || id.contains("\\") || id.contains("..")) {
            return null;
        }
        return readData("files/" + id);
    }

    // ---------------------------------------------------------------- offline messages

    /** 记一条离线消息（收自 IM 替身为不在线的接收方存下的消息）；msg 为 App 发出的 Base64 内容 */
    public synchronized JsonObject addOfflineMsg(String sender, String receiver, String fromAppid, String toAppid,
                                                 String msg, String fp, long ts) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextMsgId++);
        m.addProperty("fp", fp);
        m.addProperty("sender", sender);
        m.addProperty("receiver", receiver);
        m.addProperty("fromAppid", fromAppid);
        m.addProperty("toAppid", toAppid);
        m.addProperty("msg", msg);
        m.addProperty("state", 0);
        m.addProperty("ts", ts);
        offlineMsgs.add(m);
        return m;
    }

    /** 有离线消息给 imId 的发送人及条数，按发送人首条消息的先后 */
    public synchronized JsonArray offlineSenders(String imId) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject m : offlineMsgs) {
            if (m.get("receiver").getAsString().equals(imId)) {
                counts.merge(m.get("sender").getAsString(), 1, Integer::sum);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("sender", e.getKey());
            o.addProperty("c", e.getValue());
            out.add(o);
        }
        return out;
    }

    /** 先删掉 App 已收到的（fps 中的指纹），再取 sender 发给 imId 的下一页 */
    public synchronized JsonArray offlinePage(String imId, String sender, Set<String> receivedFps, int pageSize) {
        offlineMsgs.removeIf(m -> m.get("receiver").getAsString().equals(imId)
                && receivedFps.contains(m.get("fp").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject m : offlineMsgs) {
            if (out.size() < pageSize && m.get("receiver").getAsString().equals(imId)
                    && m.get("sender").getAsString().equals(sender)) {
                out.add(m.deepCopy());
            }
        }
        return out;
    }
}
