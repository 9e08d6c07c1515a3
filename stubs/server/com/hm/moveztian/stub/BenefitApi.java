/* Stand-in back end (not served): enterprise-service paths of the stand-in server — birthday cake (state, calendar, booking, pick-up code), events (organisers, events, scan sign-in / sign-off, counts, results), the electronic business card. */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.hm.moveztian.stub.StandInServer.fail;
import static com.hm.moveztian.stub.StandInServer.ok;

/**
 * 企业服务接口（主接口前缀 /app），数据在 data/benefit.json，改动只留在内存里。
 * 生日蛋糕：本次蛋糕按员工下一个生日（今天或以后）算，year=1 为再下一个；默认在生日当天领取，
 * 可预约生日前后 rangeDays 天内（不早于今天）未约满的日子，每个蛋糕最多预约 changes 次；
 * 日历每页一个月。活动：扫码签到（authState 2）、签退（authState 3），签退须先签到。
 */
class BenefitApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** 一个蛋糕（一个员工的一个生日）的预约 */
    private static class CakeOrder {
        LocalDate date;
        int changesLeft;
        boolean claimed;
    }

    private final Store st;
    private final JsonObject cake;
    /** "userId#生日日期" → 预约 */
    private final Map<String, CakeOrder> orders = new HashMap<>();
    /** 每天已预约的个数 */
    private final Map<LocalDate, Integer> dayCounts = new HashMap<>();
    private final JsonArray paList;
    private final JsonArray activities;
    private final Map<String, JsonObject> attendees = new LinkedHashMap<>();
    private final Map<String, JsonObject> cards = new HashMap<>();

    private BenefitApi(Store st) {
        this.st = st;
        JsonObject seed = Store.readJson("benefit.json").getAsJsonObject();
        cake = seed.getAsJsonObject("cake");
        paList = seed.getAsJsonArray("paList");
        activities = seed.getAsJsonArray("activities");
        for (JsonElement e : seed.getAsJsonArray("attendees")) {
            JsonObject a = e.getAsJsonObject();
            attendees.put(a.get("id").getAsString(), a);
        }
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            cards.put(c.get("userId").getAsString(), c);
        }
    }

    static void register(StandInServer s) {
        BenefitApi api = new BenefitApi(s.store);

        // 生日蛋糕状态：userId, token → CakeStateParserBean.data {code, rc, result}
        // code 1 未改期（生日当天领取），2 已预约（result 为领取日），3 已领取（result 为提示）
        s.route("/app/getCakeState", true, req -> {
            JsonObject user = Accounts.session(api.st, req);
            synchronized (api) {
                LocalDate birthday = api.cakeDay(user, 0);
                if (birthday == null) {
                    return fail("1501", "未登记生日信息，请联系人事部门");
                }
                CakeOrder order = api.order(user, birthday);
                JsonObject data = new JsonObject();
                if (order.claimed) {
                    data.addProperty("code", 3);
                    data.addProperty("result", "您已领取" + birthday.getYear() + "年的生日蛋糕");
                } else if (order.date != null) {
                    data.addProperty("code", 2);
                    data.addProperty("result", DAY.format(order.date));
                } else {
                    data.addProperty("code", 1);
                    data.addProperty("result", "");
                }
                data.addProperty("rc", order.changesLeft);
                return ok("", data);
            }
        });

        // 蛋糕日历：pageNum, [year], userId, token → CakeCalendarParser.data {appointDate, data:[一个月]}
        s.route("/app/getCakeCalendar", true, req -> {
            JsonObject user = Accounts.session(api.st, req);
            synchronized (api) {
                LocalDate birthday = api.cakeDay(user, (int) req.getLong("year", 0));
                if (birthday == null) {
                    return fail("1501", "未登记生日信息，请联系人事部门");
                }
                CakeOrder order = api.order(user, birthday);
                int range = api.cake.get("rangeDays").getAsInt();
                LocalDate first = birthday.minusDays(range).withDayOfMonth(1);
                LocalDate month = first.plusMonths(req.getLong("pageNum", 1) - 1);
                JsonObject data = new JsonObject();
                data.addProperty("appointDate", DAY.format(order.date != null ? order.date : birthday));
                JsonArray months = new JsonArray();
                if (!month.isAfter(birthday.plusDays(range))) {
                    months.add(api.monthView(month, birthday));
                }
                data.add("data", months);
                return ok("", data);
            }
        });

        // 预约蛋糕：date, [year], userId, token
        s.route("/app/getCake", true, req -> {
            JsonObject user = Accounts.session(api.st, req);
            LocalDate date;
            try {
                date = LocalDate.parse(req.need("date"), DAY);
            } catch (DateTimeParseException e) {
                return fail("1502", "日期格式有误");
            }
            synchronized (api) {
                LocalDate birthday = api.cakeDay(user, (int) req.getLong("year", 0));
                if (birthday == null) {
                    return fail("1501", "未登记生日信息，请联系人事部门");
                }
                CakeOrder order = api.order(user, birthday);
                if (order.claimed) {
                    return fail("1503", "该生日蛋糕已领取");
                }
                if (order.changesLeft <= 0) {
                    return fail("1504", "您的预约次数已用完");
                }
                if (!api.inRange(date, birthday)) {
                    return fail("1505", "该日期不在可预约范围内");
                }
                if (date.equals(order.date != null ? order.date : birthday)) {
                    return fail("1506", "与当前领取时间相同");
                }
                if (api.full(date)) {
                    return fail("1507", "该日已约满，请选择其他日期");
                }
                if (order.date != null) {
                    api.dayCounts.merge(order.date, -1, Integer::sum);
                }
                api.dayCounts.merge(date, 1, Integer::sum);
                order.date = date;
                order.changesLeft--;
                return ok("预约成功", null);
            }
        });

        // 领取码：userId, token → QrCodeCakeParserBean.data {address, cakecode, takedate}
        s.route("/app/getCakeQRCode", true, req -> {
            JsonObject user = Accounts.session(api.st, req);
            synchronized (api) {
                LocalDate birthday = api.cakeDay(user, 0);
                if (birthday == null) {
                    return fail("1501", "未登记生日信息，请联系人事部门");
                }
                CakeOrder order = api.order(user, birthday);
                if (order.claimed) {
                    return fail("1503", "该生日蛋糕已领取");
                }
                JsonObject data = new JsonObject();
                data.addProperty("address", api.cake.get("address").getAsString());
                data.addProperty("takedate", DAY.format(order.date != null ? order.date : birthday));
                data.addProperty("cakecode", "CK" + user.get("id").getAsString()
                        + DateTimeFormatter.BASIC_ISO_DATE.format(birthday));
                return ok("", data);
            }
        });

        // 活动主办方：userId → HdServerParserBean.data [{paId, paName, userId, icon}]，只列该用户管理的
        s.route("/app/getappPaInfo", true, req -> {
            JsonObject user = Accounts.session(api.st, req);
            JsonArray out = new JsonArray();
            for (JsonElement e : api.paList) {
                JsonObject pa = e.getAsJsonObject();
                if (pa.getAsJsonArray("managers").contains(user.get("id"))) {
                    JsonObject o = new JsonObject();
                    o.add("paId", pa.get("paId"));
                    o.add("paName", pa.get("paName"));
                    o.add("icon", pa.get("icon"));
                    o.addProperty("userId", user.get("id").getAsString());
                    out.add(o);
                }
            }
            return ok("", out);
        });

        // 主办方的活动：paId → HdmsgParserBean.data
        s.route("/app/getHdMsgList", true, req -> {
            String paId = req.need("paId");
            JsonArray out = new JsonArray();
            for (JsonElement e : api.activities) {
                if (e.getAsJsonObject().get("paId").getAsString().equals(paId)) {
                    out.add(e.deepCopy());
                }
            }
            return ok("", out);
        });

        // 签到人数：activityId → SignCountParserBean.data {allCount, signInCount, signOffCount}
        s.route("/app/signCount", true, req -> {
            String activityId = req.need("activityId");
            int all = 0;
            int in = 0;
            int off = 0;
            synchronized (api) {
                for (JsonObject a : api.attendees.values()) {
                    if (a.get("activityId").getAsString().equals(activityId)) {
                        all++;
                        in += "1".equals(text(a, "signIn")) ? 1 : 0;
                        off += "1".equals(text(a, "signOff")) ? 1 : 0;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("allCount", String.valueOf(all));
            data.addProperty("signInCount", String.valueOf(in));
            data.addProperty("signOffCount", String.valueOf(off));
            return ok("", data);
        });

        // 扫码签到：id（报名记录）, authState（2 签到码）
        s.route("/app/signIn", true, req -> {
            synchronized (api) {
                JsonObject a = api.attendees.get(req.need("id"));
                if (a == null) {
                    return fail("1601", "未找到报名信息");
                }
                if (!"2".equals(req.need("authState"))) {
                    return fail("1602", "该二维码不是签到码");
                }
                if ("1".equals(text(a, "signIn"))) {
                    return fail("1603", "已签到，请勿重复扫码");
                }
                String now = TIME.format(LocalDateTime.now());
                a.addProperty("signIn", "1");
                a.addProperty("signInTime", now);
                a.addProperty("authState", "2");
                a.addProperty("updateTime", now);
                return ok("签到成功", null);
            }
        });

        // 扫码签退：id, authState（3 签退码）；须先签到
        s.route("/app/signOff", true, req -> {
            synchronized (api) {
                JsonObject a = api.attendees.get(req.need("id"));
                if (a == null) {
                    return fail("1601", "未找到报名信息");
                }
                if (!"3".equals(req.need("authState"))) {
                    return fail("1604", "该二维码不是签退码");
                }
                if (!"1".equals(text(a, "signIn"))) {
                    return fail("1605", "尚未签到，不能签退");
                }
                if ("1".equals(text(a, "signOff"))) {
                    return fail("1606", "已签退，请勿重复扫码");
                }
                String now = TIME.format(LocalDateTime.now());
                a.addProperty("signOff", "1");
                a.addProperty("signOffTime", now);
                a.addProperty("authState", "3");
                a.addProperty("updateTime", now);
                return ok("签退成功", null);
            }
        });

        // 一条报名记录的签到结果：id → SignScanResultParserBean.data
        s.route("/app/getResult", true, req -> {
            synchronized (api) {
                JsonObject a = api.attendees.get(req.need("id"));
                if (a == null) {
                    return fail("1601", "未找到报名信息");
                }
                return ok("", a.deepCopy());
            }
        });

        // 活动名单：activityId → SignResultParserBean.data
        s.route("/app/getResultList", true, req -> {
            String activityId = req.need("activityId");
            JsonArray out = new JsonArray();
            synchronized (api) {
                for (JsonObject a : api.attendees.values()) {
                    if (a.get("activityId").getAsString().equals(activityId)) {
                        JsonObject o = a.deepCopy();
                        o.addProperty("signIn", "1".equals(text(a, "signIn")) ? "1" : "0");
                        o.addProperty("signOff", "1".equals(text(a, "signOff")) ? "1" : "0");
                        out.add(o);
                    }
                }
            }
            return ok("", out);
        });

        // 电子名片：userId, token → ElectricPersonInfoBean.data（姓名、手机取自账号）
        s.route("/app/getPsncard", true, req -> {
            JsonObject user = Accounts.session(api.st, req);
            synchronized (api) {
                JsonObject card = api.cards.get(user.get("id").getAsString());
                if (card == null) {
                    return fail("1701", "暂无您的名片信息");
                }
                JsonObject data = card.deepCopy();
                data.remove("userId");
                data.add("fullName", user.get("fullName"));
                data.add("account", user.get("account"));
                return ok("", data);
            }
        });

        // 修改名片邮箱：userId, email, token
        s.route("/app/modEmail", true, req -> {
            JsonObject user = Accounts.session(api.st, req);
            String email = req.need("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return fail("1702", "邮箱格式不正确");
            }
            synchronized (api) {
                JsonObject card = api.cards.get(user.get("id").getAsString());
                if (card == null) {
                    return fail("1701", "暂无您的名片信息");
                }
                card.addProperty("email", email);
                return ok("修改成功", null);
            }
        });
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** 本次蛋糕对应的生日：今天或以后的下一个生日，再往后推 yearFlag 年；未登记生日时为 null */
    private LocalDate cakeDay(JsonObject user, int yearFlag) {
        long millis = user.has("birthday") ? user.get("birthday").getAsLong() : 0;
        if (millis == 0) {
            return null;
        }
        MonthDay md = MonthDay.from(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
        LocalDate today = LocalDate.now();
        LocalDate next = md.atYear(today.getYear());
        if (next.isBefore(today)) {
            next = md.atYear(today.getYear() + 1);
        }
        return md.atYear(next.getYear() + (yearFlag != 0 ? 1 : 0));
    }

    private CakeOrder order(JsonObject user, LocalDate birthday) {
        return orders.computeIfAbsent(user.get("id").getAsString() + "#" + birthday, k -> {
            CakeOrder o = new CakeOrder();
            o.changesLeft = cake.get("changes").getAsInt();
            return o;
        });
    }

    /** 可预约：生日前后 rangeDays 天内，且不早于今天 */
    private boolean inRange(LocalDate date, LocalDate birthday) {
        int range = cake.get("rangeDays").getAsInt();
        return !date.isBefore(LocalDate.now()) && !date.isBefore(birthday.minusDays(range))
                && !date.isAfter(birthday.plusDays(range));
    }

    private boolean full(LocalDate date) {
        JsonObject seeded = cake.getAsJsonObject("booked");
        String md = DateTimeFormatter.ofPattern("MM-dd").format(date);
        int count = dayCounts.getOrDefault(date, 0) + (seeded.has(md) ? seeded.get(md).getAsInt() : 0);
        return count >= cake.get("dailyLimit").getAsInt();
    }

    /** 一个月的日历：{date: "yyyy-MM", day: [该月每一天]} */
    private JsonObject monthView(LocalDate month, LocalDate birthday) {
        JsonObject m = new JsonObject();
        m.addProperty("date", MONTH.format(month));
        JsonArray days = new JsonArray();
        for (LocalDate d = month; d.getMonth() == month.getMonth(); d = d.plusDays(1)) {
            JsonObject day = new JsonObject();
            day.addProperty("id", Integer.parseInt(DateTimeFormatter.BASIC_ISO_DATE.format(d)));
            day.addProperty("day", d.getDayOfMonth());
            day.addProperty("appointment_date", DAY.format(d));
            day.addProperty("appointment_date_update", DAY.format(d));
            day.addProperty("full", full(d));
            day.addProperty("range", inRange(d, birthday));
            days.add(day);
        }
        m.add("day", days);
        return m;
    }
}
