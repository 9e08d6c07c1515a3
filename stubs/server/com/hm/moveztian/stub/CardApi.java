/* Stand-in back end (not served): one-card and staff-card paths of the stand-in server — balance and spending, card web pages, staff photo, OA token and attachment upload, unified-auth token, door access state. */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.hm.moveztian.stub.StandInServer.fail;
import static com.hm.moveztian.stub.StandInServer.ok;

/**
 * 一卡通与员工卡接口（主接口前缀 /app，OA 在 /oa，门禁状态在 /face，卡务网页在 /onecard）。
 * 照片状态：0 未通过、1 审核中、2 已通过；没有照片时不回 data。
 */
public class CardApi {

    /** userId → 照片记录 {id, photo, state, desc} */
    private static final Map<String, JsonObject> photos = new HashMap<>();
    /** 发出的 OA 令牌 */
    private static final List<String> oaTokens = new ArrayList<>();
    /** 发出的统一认证令牌 → userId */
    private static JsonObject seed;

    static void register(StandInServer s) {
        Store st = s.store;
        synchronized (CardApi.class) {
            seed = Store.readJson("card.json").getAsJsonObject();
            photos.clear();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("photos").entrySet()) {
                photos.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
            }
            oaTokens.clear();
        }

        // userId, token → MealCardConsListBean: {balance, details}，明细按日期从近到远
        s.route("/app/getMealCardConsList", true, req -> {
            JsonObject user = user(st, req);
            JsonObject card = seed.getAsJsonObject("cards").getAsJsonObject(user.get("id").getAsString());
            if (card == null) {
                return fail("1301", "您还没有开通一卡通");
            }
            JsonObject data = card.deepCopy();
            List<JsonElement> details = new ArrayList<>();
            data.getAsJsonArray("details").forEach(details::add);
            details.sort((a, b) -> Long.compare(b.getAsJsonObject().get("T_Date").getAsLong(),
                    a.getAsJsonObject().get("T_Date").getAsLong()));
            JsonArray sorted = new JsonArray();
            details.forEach(sorted::add);
            data.add("details", sorted);
            return ok("", data);
        });

        // 充值、挂失的第三方页面地址 → ThirdAuthParserBean.data.url
        s.route("/app/getCardPayThirdUrl", true, req -> ok("", pageUrl("pay", user(st, req))));
        s.route("/app/getCardLoseCardThirdUrl", true, req -> ok("", pageUrl("lose", user(st, req))));

        // userId, token → PhotoParserBean：没有照片时不回 data
        s.route("/app/getPhoto", true, req -> {
            JsonObject user = user(st, req);
            synchronized (CardApi.class) {
                JsonObject p = photos.get(user.get("id").getAsString());
                return ok("", p == null ? null : p.deepCopy());
            }
        });

        // userId, imgId, oaBigImgId, oaSmallImgId, token：新照片进入审核
        s.route("/app/updatePhoto", true, req -> {
            JsonObject user = user(st, req);
            String imgId = req.need("imgId");
            if (st.file(imgId) == null) {
                return fail("1302", "照片不存在，请重新上传");
            }
            synchronized (CardApi.class) {
                JsonObject p = new JsonObject();
                p.addProperty("id", photos.size() + 1);
                p.addProperty("photo", imgId);
                p.addProperty("oaBigImgId", req.need("oaBigImgId"));
                p.addProperty("oaSmallImgId", req.need("oaSmallImgId"));
                p.addProperty("state", 1);
                p.addProperty("desc", "照片审核中");
                photos.put(user.get("id").getAsString(), p);
            }
            return ok("照片已提交审核", null);
        });

        // userId, token → BaseDataParserBean.data：OA 令牌
        s.route("/app/getOAToken", true, req -> {
            user(st, req);
            String token = UUID.randomUUID().toString();
            synchronized (CardApi.class) {
                oaTokens.add(token);
            }
            return ok("", token);
        });

        // OA 附件上传：?token=，multipart 的 filedata0 → OAUploadFileBean: {atts:[{fileUrl}]}
        s.route("/oa/seeyon/rest/attachment", false, req -> {
            synchronized (CardApi.class) {
                if (!oaTokens.contains(req.query.get("token"))) {
                    throw new StandInServer.Status(401, "OA 令牌无效");
                }
            }
            JsonArray atts = new JsonArray();
            for (Req.Part part : req.files) {
                JsonObject att = new JsonObject();
                att.addProperty("fileUrl", st.saveFile(part.fileName, part.data));
                atts.add(att);
            }
            JsonObject o = new JsonObject();
            o.add("atts", atts);
            return o;
        });

        // 门禁状态：JSON {Psncode} → PsnBean {status, message}，message "0" 为正常
        s.route("/face/api/Facerecord/PsnState", false, req -> {
            JsonObject o = new JsonObject();
            JsonElement state = seed.getAsJsonObject("access").get(req.get("Psncode") == null ? "" : req.get("Psncode"));
            o.addProperty("status", state != null && "0".equals(state.getAsString()));
            o.addProperty("message", state == null ? "未登记门禁" : state.getAsString());
            return o;
        });

        // 卡务网页：消费明细与充值（员工卡）的 ?token= 须为发出的统一认证令牌
        for (String name : new String[]{"custom", "recharge", "lose", "pay"}) {
            s.route("/onecard/" + name, false, req -> page(name, req));
        }
        s.route("/cardportal/8587/wx/", false, req -> page("subscribe", req));
    }

    private static JsonObject user(Store st, Req req) {
        JsonObject user = st.userById(req.need("userId"));
        if (user == null) {
            throw new StandInServer.Status(995, "用户不存在");
        }
        return user;
    }

    private static JsonObject pageUrl(String name, JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("url", StandInServer.BASE + "/onecard/" + name + "?userId=" + user.get("id").getAsString());
        return data;
    }

    private static StandInServer.Raw page(String name, Req req) {
        String title = seed.getAsJsonObject("pages").get(name).getAsString();
        boolean signedIn;
        synchronized (CardApi.class) {
            signedIn = !("custom".equals(name) || "recharge".equals(name)) || HomeApi.current().grantOwner(req.query.get("token")) != null;
        }
        String body = signedIn ? title : "认证已失效，请重新进入";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + body + "</h3></body></html>";
        return new StandInServer.Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** 某用户当前的照片记录（测试查看），没有时为 null */
    public static synchronized JsonObject photoOf(String userId) {
        JsonObject p = photos.get(userId);
        return p == null ? null : p.deepCopy();
    }
}
