/* Stand-in back end (not served): map paths of the stand-in server — the site address book (getLocations) and the factory map list (updateMap). */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.hm.moveztian.stub.StandInServer.ok;

/**
 * 地图接口（前缀 /app）。地址簿带版本号：App 送来的 version 不小于当前版本时只回版本号、不回地址。
 */
class Maps {

    static void register(StandInServer s) {
        Store st = s.store;

        // version → LocationsParserBean: {version, locations:[{id, name, lat, lng, addr}]}
        s.route("/app/getLocations", true, req -> {
            long version = st.locations.get("version").getAsLong();
            JsonObject data = new JsonObject();
            data.addProperty("version", version);
            data.add("locations", req.getLong("version", -1) < version
                    ? st.locations.get("locations").deepCopy() : new JsonArray());
            return ok("", data);
        });

        // userId, token → UpdateMapParserBean: [{ID, name, ver, url(文件 id), lb, rt}]
        s.route("/app/updateMap", true, req -> {
            Accounts.session(st, req);
            return ok("", st.maps.deepCopy());
        });
    }
}
