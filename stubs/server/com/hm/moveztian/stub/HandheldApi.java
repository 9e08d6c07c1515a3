/* Stand-in back end (not served): scan-to-login of the web sites — a web page shows a one-time code as a QR code; the app confirms it for a city site (/scan/{cz,nt,ha}/auth) or the portal (/portal/portal_auth). */
package com.hm.moveztian.stub;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 扫码登录网页：网页（站点 cz/nt/ha 或 portal）先取一个一次性码显示成二维码，App 扫码后确认，
 * 服务端把该码标为已授权，网页随后以此登录。未知、已用或站点不符的码回 code "401"。
 * 回复按 BaseParserBean：{code:"200", msg}。
 */
public class HandheldApi {

    /** 码 → 站点；确认后记入 confirmed */
    private static final Map<String, String> pending = new ConcurrentHashMap<>();
    private static final Map<String, String> confirmed = new ConcurrentHashMap<>();

    static void register(StandInServer s) {
        for (String city : new String[]{"cz", "nt", "ha"}) {
            s.route("/scan/" + city + "/auth", true, req -> confirm(city, req.need("Authorization")));
        }
        s.route("/portal/portal_auth", true, req -> confirm("portal", req.need("authorization")));
    }

    /** 网页一侧：为站点生成一个待确认的登录码（二维码内容） */
    public static String openWebLogin(String site) {
        String code = UUID.randomUUID().toString().replace("-", "");
        pending.put(code, site);
        return code;
    }

    /** 网页一侧：该码是否已由 App 确认 */
    public static boolean isConfirmed(String code) {
        return confirmed.containsKey(code);
    }

    private static JsonObject confirm(String site, String code) {
        JsonObject o = new JsonObject();
        if (!site.equals(pending.get(code))) {
            o.addProperty("code", "401");
            o.addProperty("msg", "二维码已失效，请刷新网页后重新扫描");
            return o;
        }
        pending.remove(code);
        confirmed.put(code, site);
        o.addProperty("code", "200");
        o.addProperty("msg", "授权成功");
        return o;
    }
}
