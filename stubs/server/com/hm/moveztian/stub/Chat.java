/* Stand-in back end (not served): chat-host paths of the stand-in server — user info by IM id, senders with offline messages, offline message pages. */
package com.hm.moveztian.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static com.hm.moveztian.stub.StandInServer.fail;
import static com.hm.moveztian.stub.StandInServer.ok;

/**
 * 聊天接口（前缀 /chat）。离线消息来自 IM 替身（StandInServer.linkIm 之后）或 Store.addOfflineMsg，
 * App 每取一页就把上一页的指纹（fps）带回来，服务端删掉这些已收到的再给下一页，取空为止。
 */
class Chat {

    static final int PAGE_SIZE = 20;

    static void register(StandInServer s) {
        Store st = s.store;

        // imId, appid, userId, token → ChatUserInfoBean
        s.route("/chat/getUserInfoByImId", true, req -> {
            Accounts.session(st, req);
            JsonObject user = st.userByImId(req.need("imId"));
            if (user == null) {
                return fail("1201", "用户不存在");
            }
            return ok("", st.publicView(user));
        });

        // imId, appid → OfflineUserBeanByImIdParser: [{sender, c}]
        s.route("/chat/getOfflineUserInfoByImId", true, req -> {
            s.pullOffline(req.need("imId"));
            return ok("", st.offlineSenders(req.need("imId")));
        });

        // JSON {imId, sender, fps:[...]} → OfflineMsgParserBean: [{id, fp, sender, receiver, fromAppid, toAppid, msg, state, ts}]
        s.route("/chat/getOfflineMsgByImId", true, req -> {
            Set<String> fps = new HashSet<>();
            JsonElement list = req.json == null ? null : req.json.get("fps");
            if (list != null && list.isJsonArray()) {
                for (JsonElement fp : list.getAsJsonArray()) {
                    fps.add(fp.getAsString());
                }
            }
            s.pullOffline(req.need("imId"));
            return ok("", st.offlinePage(req.need("imId"), req.need("sender"), fps, PAGE_SIZE));
        });
    }
}
