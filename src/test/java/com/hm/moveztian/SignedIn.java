package com.hm.moveztian;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;

/** Puts a seeded account in the app's store as if it had signed in (or clears it). */
public final class SignedIn {

    private SignedIn() {
    }

    /** The account of the stand-in server with this phone, signed in. */
    public static LoginParserBean as(String phone) {
        StandInServer server = StandInServer.start();
        Screens.freshApp();
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0000");
        reply.add("data", server.store.loginView(server.store.userByPhone(phone)));
        LoginParserBean bean = new Gson().fromJson(reply, LoginParserBean.class);
        UtilityTool.setLoginParserBean(bean);
        ElementUtil.saveIntToMainSP(App.getContext(), "SP_MAIN_LOGIN_STATUS", 1);
        return bean;
    }

    /** Nobody signed in: the static copy of the user is dropped too. */
    public static void nobody() {
        Screens.freshApp();
        UtilityTool.setLoginParserBean(null);
        ElementUtil.saveIntToMainSP(App.getContext(), "SP_MAIN_LOGIN_STATUS", 0);
    }
}
