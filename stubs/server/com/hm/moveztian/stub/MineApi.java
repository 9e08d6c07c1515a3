/* Stand-in back end (not served): "mine" paths of the stand-in server — sign out, change the phone number, change the password, change name and photo; they act on the accounts of Store. */
package com.hm.moveztian.stub;

import com.google.gson.JsonObject;

import static com.hm.moveztian.stub.StandInServer.fail;
import static com.hm.moveztian.stub.StandInServer.ok;

/**
 * 我的（前缀 /app）。改过的手机号、密码、姓名和头像写进 Store 的账号，之后登录即用新的。
 * 换手机号须先通过类型 2 的短信验证（sendCode、checkCode，见 Accounts）。
 */
class MineApi {

    static void register(StandInServer s) {
        Store st = s.store;

        // 退出登录：userId, token；清掉该账号记下的设备号
        s.route("/app/userLogout", true, req -> {
            synchronized (st) {
                JsonObject user = user(st, req);
                user.remove("token");
            }
            return ok("已退出登录", null);
        });

        // 更换手机号（登录账号）：phone(新号), userId, token
        s.route("/app/modifyUserAccount", true, req -> {
            String phone = req.need("phone");
            synchronized (st) {
                JsonObject user = user(st, req);
                if (st.userByPhone(phone) != null) {
                    return fail("1003", "该手机号已注册");
                }
                if (!st.useVerified(phone, "2")) {
                    return fail("1005", "请先验证手机号");
                }
                user.addProperty("phone", phone);
                user.addProperty("account", phone);
            }
            return ok("修改成功", null);
        });

        // 修改密码：phone, pswdN(RSA), pswdO(RSA), userId, token；旧密码须对
        s.route("/app/modifyUserPswd", true, req -> {
            String pswdN = Store.decryptPassword(req.need("pswdN"));
            String pswdO = Store.decryptPassword(req.need("pswdO"));
            if (pswdN == null || pswdO == null) {
                throw new StandInServer.Status(995, "密码无法解密");
            }
            synchronized (st) {
                JsonObject user = user(st, req);
                if (!pswdO.equals(user.get("password").getAsString())) {
                    return fail("1002", "原密码错误");
                }
                user.addProperty("password", pswdN);
            }
            return ok("修改成功", null);
        });

        // 修改资料：userId, token，以及送来的 headImg(文件 id)、nickName、fullName
        s.route("/app/modifyUserInfo", true, req -> {
            String headImg = req.get("headImg");
            if (headImg != null && !headImg.isEmpty() && st.file(headImg) == null) {
                return fail("1101", "头像文件不存在");
            }
            synchronized (st) {
                JsonObject user = user(st, req);
                for (String key : new String[]{"headImg", "nickName", "fullName"}) {
                    if (req.get(key) != null) {
                        user.addProperty(key, req.get(key));
                    }
                }
            }
            return ok("修改成功", null);
        });
    }

    /** 请求的账号；不存在时回 997（App 回到登录页） */
    private static JsonObject user(Store st, Req req) {
        JsonObject user = st.userById(req.need("userId"));
        if (user == null) {
            throw new StandInServer.Status(997, "用户不存在，请重新登录");
        }
        return user;
    }
}
