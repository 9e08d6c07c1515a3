/* Stand-in for the app's back end (not served): a plain JDK HTTP server on 127.0.0.1:18080 that answers the app's paths from the seed data in stubs/server/data. */
package com.hm.moveztian.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 替身服务端。路径与 src/main/res/values/server.xml 中的地址一致：主接口在 /app，聊天在 /chat，
 * 文件在 /file 和 /chatfile。带签名的接口先用 AuthCheck 校验 BdyAuthCode，不通过回 998。
 * 业务结果按 App 的解析类回 JSON：code "0000" 为成功，其它 code 配 text 提示。
 */
public class StandInServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    public static final String BASE = "http://" + HOST + ":" + PORT;
    /** IM 替身的 UDP 端口（App 的字符串资源 im_udp_port） */
    public static final int IM_PORT = 18999;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StandInServer running;

    /** 一个接口的处理：返回 JsonElement（按 JSON 回 200）或 Raw（原样回） */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** 以 HTTP 状态码回复（991–999 为 App 认识的自定义状态） */
    public static class Status extends RuntimeException {
        public final int code;

        public Status(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** 原样回复的内容（文件下载、静态页） */
    public static class Raw {
        final String type;
        final byte[] data;

        public Raw(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private static class Route {
        final boolean signed;
        final Handler handler;

        Route(boolean signed, Handler handler) {
            this.signed = signed;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    public final Store store;
    /** 人脸考勤的状态（FaceApi） */
    public FaceApi face;
    private ImRelayServer imRelay;

    private StandInServer() throws IOException {
        store = new Store();
        Accounts.register(this);
        FilesApi.register(this);
        Chat.register(this);
        Maps.register(this);
        BenefitApi.register(this);
        DocsApi.register(this);
        FaceApi.register(this);
        ImRelayServer relay = new ImRelayServer();
        relay.start(IM_PORT);
        linkIm(relay);
        VideoApi.register(this);
        HandheldApi.register(this);
        HomeApi.register(this);
        ContactsApi.register(this);
        TaskApi.register(this);
        PublicApi.register(this);
        MineApi.register(this);
        CardApi.register(this);
        PayApi.register(this);
        EnterpriseApi.register(this);
        http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        http.createContext("/", this::serve);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        // 在守护线程里启动，分发线程随之成为守护线程，不挡住 JVM 退出
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** 启动替身服务端；已在运行时返回正在运行的那个 */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("替身服务端无法监听 " + HOST + ":" + PORT, e);
            }
        }
        return running;
    }

    public synchronized void stop() {
        synchronized (StandInServer.class) {
            http.stop(0);
            executor.shutdownNow();
            imRelay.stop();
            if (running == this) {
                running = null;
            }
        }
    }

    /** 最近一次发给该手机号的短信验证码，没有时为 null */
    public String lastCode(String phone) {
        return store.lastCode(phone);
    }

    /** 正在运行的 IM 替身 */
    public synchronized ImRelayServer im() {
        return imRelay;
    }

    /** 与 IM 替身相连：离线消息接口先收下 IM 替身为不在线用户存的消息 */
    public synchronized void linkIm(ImRelayServer relay) {
        imRelay = relay;
    }

    /** 把 IM 替身为 imId 存的离线消息转进离线消息库 */
    synchronized void pullOffline(String imId) {
        if (imRelay == null) {
            return;
        }
        for (ImRelayServer.OfflineMessage m : imRelay.takeOffline(imId)) {
            store.addOfflineMsg(m.from, imId, m.myAppid, m.appid, m.dataContent, m.fp, m.time);
        }
    }

    /** 登记一个接口：path 为完整路径（如 "/app/userLogin"），signed 表示要校验 BdyAuthCode */
    public void route(String path, boolean signed, Handler handler) {
        routes.put(path, new Route(signed, handler));
    }

    /** 成功回复：{"code":"0000","text":text,"data":data} */
    public static JsonObject ok(String text, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.addProperty("text", text);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return o;
    }

    /** 业务失败回复：{"code":code,"text":text}，App 显示 text */
    public static JsonObject fail(String code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("text", text);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Route route = routes.get(ex.getRequestURI().getPath());
            if (route == null) {
                send(ex, 404, "application/json;charset=utf-8", fail("404", "接口不存在").toString());
                return;
            }
            Req req = new Req(ex);
            Object out;
            try {
                if (route.signed && !signatureOk(req)) {
                    throw new Status(998, "授权失败");
                }
                out = route.handler.handle(req);
            } catch (Status s) {
                send(ex, s.code, "application/json;charset=utf-8",
                        fail(String.valueOf(s.code), s.getMessage()).toString());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                out = fail("9999", "服务器开小差了");
            }
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                send(ex, 200, raw.type, raw.data);
            } else {
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson((JsonElement) out));
            }
        } finally {
            ex.close();
        }
    }

    private static boolean signatureOk(Req req) {
        if (req.authCode == null) {
            return false;
        }
        try {
            return AuthCheck.checkSignature(req.authCode, req.values);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** 手动使用：启动后一直运行，直到进程结束 */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("替身服务端已启动：" + BASE);
        Thread.currentThread().join();
    }
}
