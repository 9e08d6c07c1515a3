/* Stand-in back end (not served): the face server (/esc-idm: face search against the registered face images, auth record) and the OA attendance paths (/oa: token, record to confirm, face result report). */
package com.hm.moveztian.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * 人脸考勤。人脸服务（前缀 /esc-idm）把收到的照片与登记的人脸（face.json）逐一比对，
 * 相似度最高且不低于阈值的那张若正是本人（uid），认证通过并发认证 token，每次比对都记下。
 * OA（前缀 /oa）：getoa_token 按登录名发 token；ydztToOAgetRcByCode 给出该用户待认证的考勤记录；
 * ydztToOAgetEscRt 取人脸服务在该记录打开之后的认证结果，通过则把记录记为已认证。
 */
public class FaceApi {

    /** 比对图片缩成的边长 */
    static final int SIZE = 32;

    private final int minSimilarity;
    /** uid → 登记的人脸（灰度像素） */
    private final Map<String, int[]> faces = new LinkedHashMap<>();
    /** OA 登录名 → {useridcj, masterDataIdcj} */
    private final Map<String, JsonObject> oaUsers = new HashMap<>();
    /** OA token → 登录名 */
    private final Map<String, String> oaTokens = new HashMap<>();
    /** 人脸认证 token → uid */
    private final Map<String, String> faceTokens = new HashMap<>();
    /** 每次比对：{uid, matchedUid, similarity, success, time} */
    private final List<JsonObject> recognitions = new ArrayList<>();
    /** 考勤记录：{ydztEscRecordId, loginName, useridcj, masterDataIdcj, state, opened, confirmed} */
    private final Map<String, JsonObject> records = new LinkedHashMap<>();
    private long nextRecord = 1;

    FaceApi(JsonObject seed) {
        minSimilarity = seed.get("minSimilarity").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("faces")) {
            JsonObject f = e.getAsJsonObject();
            faces.put(f.get("uid").getAsString(), pixels(f.get("image").getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("oaUsers")) {
            oaUsers.put(e.getAsJsonObject().get("loginName").getAsString(), e.getAsJsonObject());
        }
    }

    static void register(StandInServer s) {
        FaceApi f = new FaceApi(Store.readJson("face.json").getAsJsonObject());
        s.face = f;

        // facePicBinaryData, uid, minSimilarity … → CommonRespons: {code:"0", success:true, token} 或 {code, msg}
        s.route("/esc-idm/recognition/ztlsit", false, req -> f.recognize(req.get("uid"), req.get("facePicBinaryData"),
                (int) req.getLong("minSimilarity", 0)));

        // uid, token … → {code:"0", isAuth}：没有本人有效的认证 token 时需要认证
        s.route("/esc-idm/api/v1/user/authRecord", false, req -> {
            JsonObject o = code("0", "");
            synchronized (f) {
                o.addProperty("isAuth", String.valueOf(req.get("uid") == null
                        || !req.get("uid").equals(f.faceTokens.get(req.get("token")))));
            }
            return o;
        });

        // loginName → OABackBean {id: token}
        s.route("/oa/getoa_token", false, req -> {
            synchronized (f) {
                String name = req.get("loginName");
                if (name == null || !f.oaUsers.containsKey(name)) {
                    return code("1", "OA 无此用户");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                f.oaTokens.put(token, name);
                JsonObject o = new JsonObject();
                o.addProperty("id", token);
                return o;
            }
        });

        // ?token, userloginNamecj → OAParserBean {code:"0", data:{ydztEscRecordId, masterDataIdcj, useridcj}}
        s.route("/oa/ydztToOAgetRcByCode", false, req -> f.openRecord(req.query.get("token"), req.get("userloginNamecj")));

        // ?token, ydztEscRecordId, masterDataIdcj, useridcj → BaseDataParserBean {code:"0", data:状态}
        s.route("/oa/ydztToOAgetEscRt", false, req -> f.report(req.query.get("token"), req.get("ydztEscRecordId"),
                req.get("masterDataIdcj"), req.get("useridcj")));
    }

    synchronized JsonObject recognize(String uid, String image, int min) {
        if (uid == null || image == null || image.isEmpty()) {
            return code("CLS008", "参数错误");
        }
        int[] got;
        try {
            got = pixels(image);
        } catch (RuntimeException e) {
            return code("CLS007", "图片无法识别");
        }
        String best = null;
        int bestSimilarity = -1;
        for (Map.Entry<String, int[]> e : faces.entrySet()) {
            int s = similarity(got, e.getValue());
            if (s > bestSimilarity) {
                best = e.getKey();
                bestSimilarity = s;
            }
        }
        boolean found = bestSimilarity >= (min > 0 ? min : minSimilarity);
        boolean success = found && best.equals(uid);
        JsonObject r = new JsonObject();
        r.addProperty("uid", uid);
        r.addProperty("matchedUid", found ? best : null);
        r.addProperty("similarity", bestSimilarity);
        r.addProperty("success", success);
        r.addProperty("time", System.currentTimeMillis());
        recognitions.add(r);
        if (!success) {
            return code("1", found ? "人脸与账号不符" : "未找到匹配的人脸");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        faceTokens.put(token, uid);
        JsonObject o = code("0", "认证成功");
        o.addProperty("success", true);
        o.addProperty("token", token);
        return o;
    }

    synchronized JsonObject openRecord(String token, String loginName) {
        if (loginName == null || !loginName.equals(oaTokens.get(token))) {
            return code("401", "OA 认证失败");
        }
        for (JsonObject r : records.values()) {
            if (r.get("loginName").getAsString().equals(loginName) && "待认证".equals(r.get("state").getAsString())) {
                return data(r);
            }
        }
        JsonObject user = oaUsers.get(loginName);
        JsonObject r = new JsonObject();
        r.addProperty("ydztEscRecordId", "ESC" + nextRecord++);
        r.addProperty("loginName", loginName);
        r.addProperty("useridcj", user.get("useridcj").getAsString());
        r.addProperty("masterDataIdcj", user.get("masterDataIdcj").getAsString());
        r.addProperty("state", "待认证");
        r.addProperty("opened", System.currentTimeMillis());
        records.put(r.get("ydztEscRecordId").getAsString(), r);
        return data(r);
    }

    synchronized JsonObject report(String token, String recordId, String masterDataIdcj, String useridcj) {
        JsonObject r = recordId == null ? null : records.get(recordId);
        if (r == null || !r.get("loginName").getAsString().equals(oaTokens.get(token))
                || !r.get("masterDataIdcj").getAsString().equals(masterDataIdcj)
                || !r.get("useridcj").getAsString().equals(useridcj)) {
            return code("1", "考勤记录不存在");
        }
        if ("待认证".equals(r.get("state").getAsString())) {
            for (JsonObject rec : recognitions) {
                if (rec.get("success").getAsBoolean() && rec.get("uid").getAsString().equals(r.get("loginName").getAsString())
                        && rec.get("time").getAsLong() >= r.get("opened").getAsLong()) {
                    r.addProperty("state", "已认证");
                    r.addProperty("confirmed", rec.get("time").getAsLong());
                }
            }
        }
        if (!"已认证".equals(r.get("state").getAsString())) {
            return code("1", "未通过人脸认证");
        }
        JsonObject o = code("0", "");
        o.addProperty("data", r.get("state").getAsString());
        return o;
    }

    /** 考勤记录（测试查看服务端记下的结果） */
    public synchronized List<JsonObject> records() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records.values()) {
            out.add(r.deepCopy());
        }
        return out;
    }

    /** 人脸比对的记录 */
    public synchronized List<JsonObject> recognitions() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : recognitions) {
            out.add(r.deepCopy());
        }
        return out;
    }

    private static JsonObject code(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject data(JsonObject r) {
        JsonObject d = new JsonObject();
        d.add("ydztEscRecordId", r.get("ydztEscRecordId"));
        d.add("masterDataIdcj", r.get("masterDataIdcj"));
        d.add("useridcj", r.get("useridcj"));
        JsonObject o = code("0", "");
        o.add("data", d);
        return o;
    }

    /** Base64 图片解码后缩成 SIZE×SIZE 灰度；解不开时抛 IllegalArgumentException */
    static int[] pixels(String base64) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
        if (img == null) {
            throw new IllegalArgumentException("not an image");
        }
        BufferedImage gray = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = gray.createGraphics();
        g.drawImage(img, 0, 0, SIZE, SIZE, null);
        g.dispose();
        int[] p = new int[SIZE * SIZE];
        gray.getRaster().getPixels(0, 0, SIZE, SIZE, p);
        return p;
    }

    /** 相似度 0–100：100 减去平均灰度差的百分比 */
    static int similarity(int[] a, int[] b) {
        long diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff += Math.abs(a[i] - b[i]);
        }
        return (int) (100 - diff * 100 / (255L * a.length));
    }
}
