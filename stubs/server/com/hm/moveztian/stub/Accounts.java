/* Stand-in back end (not served): sign-in paths of the stand-in server — login, SMS codes, registration, forgotten password, guide URL, push tags — and the signed-in user check (997, 991). */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.hm.moveztian.stub.StandInServer.fail;
import static com.hm.moveztian.stub.StandInServer.ok;

/**
 * 账号相关接口（主接口前缀 /app）。
 * 短信类型：1 注册、2 更换手机号（新号不能已注册）、3 找回密码（号码须已注册）。
 * data/signin.json 的 users 是另加的账号（如已离职的 resigned 账号），启动时加进账号库。
 */
class Accounts {

    /**
     * 带 userId 的接口先认人：账号已不存在（已注销）回 997，App 退回登录页；
     * 已离职回 991，App 提示离职后退回登录页。
     */
    static JsonObject session(Store st, Req req) {
        JsonObject user = st.userById(req.need("userId"));
        if (user == null) {
            throw new StandInServer.Status(997, "登录已失效，请重新登录");
        }
        if (resigned(user)) {
            throw new StandInServer.Status(991, "用户已离职");
        }
        return user;
    }

    private static boolean resigned(JsonObject user) {
        return user.has("resigned") && user.get("resigned").getAsBoolean();
    }

    static void register(StandInServer s) {
        Store st = s.store;
        for (JsonElement e : Store.readJson("signin.json").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject u = st.addUser(seed.get("phone").getAsString(), seed.get("password").getAsString());
            for (Map.Entry<String, JsonElement> f : seed.entrySet()) {
                if (!"id".equals(f.getKey())) {
                    u.add(f.getKey(), f.getValue().deepCopy());
                }
            }
        }

        // 登录：phone, password(RSA), token(设备号), platform → LoginParserBean
        s.route("/app/userLogin", true, req -> {
            JsonObject user = st.userByPhone(req.need("phone"));
            if (user == null) {
                return fail("1001", "该手机号未注册");
            }
            String password = Store.decryptPassword(req.get("password"));
            if (password == null || !password.equals(user.get("password").getAsString())) {
                return fail("1002", "账号或密码错误");
            }
            if (resigned(user)) {
                // 登录页（BasicNoPushActivity）不认 991，按业务失败回，App 显示 text
                return fail("1007", "用户已离职，无法登录");
            }
            synchronized (st) {
                user.addProperty("token", req.get("token"));
                user.addProperty("platform", req.getLong("platform", 2));
                user.addProperty("lastLoginTime", System.currentTimeMillis());
            }
            return ok("登录成功", st.loginView(user));
        });

        // 发验证码：phone, type
        s.route("/app/sendCode", true, req -> {
            String phone = req.need("phone");
            String type = req.need("type");
            boolean registered = st.userByPhone(phone) != null;
            if (("1".equals(type) || "2".equals(type)) && registered) {
                return fail("1003", "该手机号已注册");
            }
            if ("3".equals(type) && !registered) {
                return fail("1001", "该手机号未注册");
            }
            String code = st.newCode(phone, type);
            // The code is only printed to standard output here and is not sent to the phone by
            // SMS.
            System.out.println("[替身短信] " + phone + " 验证码：" + code);
            return ok("验证码已发送", null);
        });

        // 校验验证码：phone, code, type
        s.route("/app/checkCode", true, req -> {
            if (!st.checkCode(req.need("phone"), req.need("code"), req.need("type"))) {
                return fail("1004", "验证码错误");
            }
            return ok("验证成功", null);
        });

        // 注册：phone, password(RSA), nickName, headImg, proId, cityId, areaId（须先通过类型 1 的验证）
        s.route("/app/userReg", true, req -> {
            String phone = req.need("phone");
            String password = Store.decryptPassword(req.need("password"));
            if (password == null) {
                throw new StandInServer.Status(995, "密码无法解密");
            }
            synchronized (st) {
                if (st.userByPhone(phone) != null) {
                    return fail("1003", "该手机号已注册");
                }
                if (!st.useVerified(phone, "1")) {
                    return fail("1005", "请先验证手机号");
                }
                JsonObject u = st.addUser(phone, password);
                u.addProperty("nickName", req.get("nickName") == null ? "" : req.get("nickName"));
                u.addProperty("headImg", req.get("headImg") == null ? "" : req.get("headImg"));
                for (String key : new String[]{"proId", "cityId", "areaId"}) {
                    if (req.get(key) != null) {
                        u.addProperty(key, req.getLong(key, 0));
                    }
                }
            }
            return ok("注册成功", null);
        });

        // 找回密码：phone, pswdN(RSA)（须先通过类型 3 的验证）
        s.route("/app/forgotPassword", true, req -> {
            String phone = req.need("phone");
            String password = Store.decryptPassword(req.need("pswdN"));
            if (password == null) {
                throw new StandInServer.Status(995, "密码无法解密");
            }
            synchronized (st) {
                JsonObject user = st.userByPhone(phone);
                if (user == null) {
                    return fail("1001", "该手机号未注册");
                }
                if (!st.useVerified(phone, "3")) {
                    return fail("1005", "请先验证手机号");
                }
                user.addProperty("password", password);
            }
            return ok("密码已重置", null);
        });

        // 使用指南地址 → GuideParserBean.data
        s.route("/app/getUserGuideUrl", true, req ->
                ok("", st.app.get("guideUrl")));

        // 推送标签：userId, token → PushTagsParserBean.data（单位、部门、认证状态）
        s.route("/app/getPushTags", true, req -> {
            JsonObject user = session(st, req);
            JsonArray tags = new JsonArray();
            if (user.has("orgId")) {
                tags.add("org_" + user.get("orgId").getAsString());
            }
            if (user.has("deptId")) {
                tags.add("dept_" + user.get("deptId").getAsString());
            }
            tags.add("auth_" + user.get("authState").getAsString());
            return ok("", tags);
        });
    }
}
