/*
 * Sends the app's HTTP calls through one shared OkHttp client. GET variants build a query string
 * or path segments, and POST variants send form, multipart or JSON bodies. Most send methods
 * collect the request map's values into an array, some hash them with EncryptUtils.paramsEncrypt
 * into a BdyAuthCode header, then enqueue the call and hand the DataCallbackListener a status code
 * plus a Gson-parsed bean, a raw string or null. Three POST paths store the last good body through
 * ElementUtil and replay it as a 200 when a later call fails. getInstance builds the manager once,
 * and its client, cookie jar and connection pool are shared by calls made through getClient.
 */
package com.hm.moveztian.utils;

import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hm.moveztian.wegits.DataFactory;
import com.hm.mylibrary.EncryptUtils;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.domain.RequestBean;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Shared OkHttp wrapper. Every request is sent with enqueue, so callbacks run on OkHttp worker
 * threads and the caller is never blocked. Besides real HTTP codes, processData gets these local
 * codes: 400 for a socket timeout, 401 for a connect failure, -1 for any other failure or when the
 * failure handler throws, -2 when handling a response throws, and 997 (GetData2 only) for a 200
 * with an empty body. The code alone does not tell the local 400 and 401 apart from real HTTP 400
 * and 401.
 */
public class OkHttpClientManager {
    /**
     * Body media type for the three PostOkHttpJson methods, which wrap the Gson text of the
     * request map in it.
     */
    public static final MediaType JSON_2 = MediaType.parse("application/json; charset=utf-8");
    /**
     * Despite its name, this is the generic binary type, and both multipart upload methods use it
     * for every file part.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("application/octet-stream");

    /**
     * Assigned by createSSLSocketFactory while the constructor runs; it is the trust manager
     * behind the client's TLS context.
     */
    private MyTrustManager mMyTrustManager;
    /**
     * volatile so that the unsynchronized first check in getInstance sees a fully built manager
     * once another thread has published it.
     */
    private static volatile OkHttpClientManager sInstance;
    /**
     * Built once in the constructor and returned by getClient; its pool and cookie jar are shared
     * by every send method except PostDataBackString.
     */
    private OkHttpClient client;


    /**
     * Computes an HMAC-SHA256 of data under key and returns it Base64-encoded, with both strings
     * turned into bytes in the platform default charset. The 32-byte digest encodes to 44 Base64
     * characters, and Base64.DEFAULT wraps output, so the returned text ends with a line break. On
     * any exception the exception's message is returned in place of a hash, so the caller gets a
     * String either way.
     */
    public static String HmacSHA256(String data, String key) {
        try {

            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");

            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");


            sha256_HMAC.init(secret_key);
            // doFinal resets the Mac to its keyed state after each use, so this logging call does
            // not change the result of the next line; both hash the same bytes with the same key.
            // Concatenating a byte array logs the array object, not its bytes.
            UtilityTool.Logcat("after  " + sha256_HMAC.doFinal(data.getBytes()));
            String hash = Base64.encodeToString(sha256_HMAC.doFinal(data.getBytes()), Base64.DEFAULT);


            UtilityTool.Logcat("Base64转成字符串：" + hash);

            return hash;
        } catch (Exception error) {
            UtilityTool.Logcat("Error");
            // getMessage can be null for some exceptions, in which case null is returned.
            return error.getMessage();
        }
    }

    // Delegates all checks to the platform's default trust store
    public static class MyTrustManager implements X509TrustManager {

        /**
         * The first X509TrustManager the default factory offers; every check and the issuer list
         * are forwarded to it.
         */
        private final X509TrustManager defaultTrustManager;

        /**
         * Passing a null KeyStore to init makes the factory load the system's default certificate
         * store, so trust decisions match the platform's.
         */
        public MyTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // Only the first X509 manager is kept, since the loop breaks as soon as one is found.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            // With no X509 manager the constructor throws, and createSSLSocketFactory catches it.
            if (found == null) {
                throw new GeneralSecurityException("No X509TrustManager available");
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
            // A CertificateException here aborts the TLS handshake, and OkHttp then reports an
            // IOException to the call's onFailure, which the exact-class checks below map to -1 in
            // most methods.
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Builds a TLS socket factory backed by a new MyTrustManager and a fresh SecureRandom. Any
     * exception is printed and null is returned, and the constructor passes the result to the
     * builder as it is.
     */
    private SSLSocketFactory createSSLSocketFactory() {

        SSLSocketFactory ssfFactory = null;

        try {
            mMyTrustManager = new MyTrustManager();
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the trust array holds only
            // MyTrustManager.
            sc.init(null, new TrustManager[]{mMyTrustManager}, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    /**
     * Public, so besides the singleton from getInstance, callers can create managers that each own
     * a separate client, pool and cookie store.
     */
    public OkHttpClientManager() {

        // Keeps up to 5 idle connections, each evicted after 10 idle minutes, reused by every call
        // on this client.
        ConnectionPool connectionPool = new ConnectionPool(5, 10, TimeUnit.MINUTES);
        // Connect, read and write each allow 3 minutes, so a stalled call can take minutes before
        // onFailure reports 400 for a SocketTimeoutException.
        client = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.MINUTES)
                .followRedirects(true)
                .readTimeout(3, TimeUnit.MINUTES)
                .retryOnConnectionFailure(true)
                .writeTimeout(3, TimeUnit.MINUTES)
                .connectionPool(connectionPool)
                .sslSocketFactory(createSSLSocketFactory())
                .hostnameVerifier(new HostnameVerifier() {//配置匹配主机名
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Defers to the platform's default verifier, so the handshake fails when
                        // the certificate does not name the requested host.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .cookieJar(new CookieJar() {
                    // Cookies are keyed by the site root of each HttpUrl (scheme, host and port).
                    // They go back to every path and query on that site, and each response
                    // replaces the whole list stored for its site. Access is synchronized because
                    // calls run on several worker threads.
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                    @Override
                    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(url.resolve("/"), cookies);
                    }

                    @Override
                    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url.resolve("/"));
                        // Sites with no entry get a new empty list, so OkHttp sends no Cookie
                        // header for them.
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .build();
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building a manager.
     */
    public static OkHttpClientManager getInstance() {

        if (sInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpClientManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * True when fastjson parses the text as an object without throwing. PostFileData uses it to
     * choose between a Gson bean and the raw string.
     */
    private boolean isJson(String strJson) {
        try {
            JSON.parseObject(strJson);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Maps a failure to the local codes by exact class name: SocketTimeoutException gives 400,
     * ConnectException gives 401, and anything else, subclasses included, gives -1. For example,
     * an SSLHandshakeException gives -1.
     */
    private static int failureCode(IOException e) {
        if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
            return 400;
        } else if (e.getClass().getName().equals(ConnectException.class.getName())) {
            return 401;
        }
        return -1;
    }

    /**
     * GET with the request map as a percent-encoded query string plus userId, token and
     * BdyAuthCode headers. The listener receives the raw response text with the HTTP code for
     * every response, success or error. No Gson parsing happens here.
     */
    protected void GetData(final String _url, final RequestBean requestBean, final DataCallbackListener
            datacallback, final boolean showLogcat) {

        OkHttpClient client = getClient();

        // The values array and the query come from one pass over the map, so paramsEncrypt sees
        // the values in the same order the query lists them.
        List<String> stringList = new ArrayList<>();
        StringBuffer stringBuffer = new StringBuffer("?");
        // Keys are appended as they are and values are percent-encoded. For example, {a=1, b=2}
        // gives "?a=1&b=2" and keys ["1","2"].
        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            stringBuffer.append(entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue())) + "&");
            stringList.add(String.valueOf(entry.getValue()));
        }
        String[] keys = new String[stringList.size()];
        stringList.toArray(keys);
        // Removes the trailing '&'. With an empty map the buffer is just "?", lastIndexOf returns
        // -1, nothing is removed and the URL ends in a bare "?".
        int lastAmpersand = stringBuffer.lastIndexOf("&");
        if (lastAmpersand >= 0) {
            stringBuffer.deleteCharAt(lastAmpersand);
        }

        // Used only for the log line; the builder below concatenates again and gets the same
        // string.
        String url = _url.concat(stringBuffer.toString());

        if (showLogcat) {
            UtilityTool.Logcat("Get请求地址：" + url);
        }

        // Only the values reach paramsEncrypt, so renaming a parameter does not change what it
        // receives.
        String BdyAuthCode = EncryptUtils.paramsEncrypt(keys);
        // The userId and token values are read when the request is built, on the caller's thread.
        Request request = new Request.Builder().url(_url.concat(stringBuffer.toString()))
                .addHeader("userId",""+ UtilityTool.getLoginParserBean().getData().getId())
                .addHeader("token", UtilityTool.getDeviceId())
                .addHeader("BdyAuthCode", BdyAuthCode)
                .addHeader("Content-Type","application/json;charset=UTF-8;")
                .build();
        // On failure this request logs and reports the failure code to the listener.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("Onfailure:" + e.getMessage());
                if (showLogcat) {
                    UtilityTool.Logcat("Get Onfailure" + e.getMessage());
                }
                datacallback.processData(failureCode(e), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so it can run only once
                // per response. It sits outside any try, so a read error leaves this callback
                // before the listener is called.
                String result = response.body().string();
                if (showLogcat) {
                    UtilityTool.Logcat("JsGet返回数据：" + result);
                }
                datacallback.processData(response.code(), result);
                call.cancel();
            }
        });
    }

    /**
     * GET that appends the map's values as path segments in iteration order, with no keys, no
     * encoding and no headers. For {a=1, b=2} the suffix is "/1/2", and a value containing '/'
     * adds extra segments. A 200 with a parse class and a non-empty body is turned into a Gson
     * bean.
     */
    protected void GetData2(final String url, final RequestBean requestBean, final DataCallbackListener
            datacallback, final boolean showLogcat) {

        OkHttpClient client = getClient();

        StringBuffer stringBuffer = new StringBuffer("/");
        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            stringBuffer.append(entry.getValue() + "/");
        }
        // The last '/' is the trailing separator, except with an empty map, where it is the
        // leading one; the suffix becomes empty and the URL is unchanged.
        stringBuffer.deleteCharAt(stringBuffer.lastIndexOf("/"));

        String _url = url.concat(stringBuffer.toString());
        if (showLogcat) {
            UtilityTool.Logcat("Get请求地址：" + _url);
        }

        // Same string as _url above.
        Request request = new Request.Builder().url(url.concat(stringBuffer.toString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {

                        // Exception types are compared by exact class name, so subclasses of
                        // SocketTimeoutException or ConnectException fall to the last branch. Any
                        // other IOException is printed and reported as -1.
                        if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                            datacallback.processData(400, null);
                        }else if (e.getClass().getName().equals(ConnectException.class.getName())) {
                            datacallback.processData(401, null);
                        }else {
                            e.printStackTrace();
                            datacallback.processData(-1, null);
                        }

                    call.cancel();
                } catch (Exception e1) {
                    call.cancel();
                    datacallback.processData(-1, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Read outside the try, so a body read error never reaches the -2 path below.
                String result = response.body().string();
                if (showLogcat) {
                    UtilityTool.Logcat(url + "---+" + code + "--GEt返回数据：" + result);
                }
                try {

                        // Checks run in this order: a 200 with a parse class and a non-empty body
                        // gives a bean, then any other 200 with an empty body gives 997, then
                        // everything else gives null with the real code. For example, a 200 with
                        // "" gives 997 even when a parse class is set, and a 200 with a body but
                        // no parse class gives 200 and null.
                        if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {
                            Gson gson = new Gson();
                            Object resultBean = gson.fromJson(result, requestBean.getParseClass());
                            datacallback.processData(code, resultBean);
                        } else if (code == 200 && "".equals(result)) {
                            //正常但是返回数据为null
                            datacallback.processData(997, null);
                        } else {
                            datacallback.processData(code, null);
                        }

                    call.cancel();
                    UtilityTool.Logcat("释放线程池");
                } catch (Exception e) {
                    call.cancel();
                    datacallback.processData(-2, null);
                    UtilityTool.Logcat(url + "：--------------------------" + e.getMessage());
                }
            }
        });
    }

    /**
     * GET with the same query building as GetData but only a Content-Type header. The listener
     * gets the raw body as a string, never a parsed bean.
     */
    protected void GetDataBean(String _url, final RequestBean requestBean, final DataCallbackListener datacallback, final boolean showLogcat) {

        OkHttpClient client = getClient();

        List<String> stringList = new ArrayList<>();
        StringBuffer stringBuffer = new StringBuffer("?");
        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            stringBuffer.append(entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue())) + "&");
            stringList.add(String.valueOf(entry.getValue()));
        }
        String[] keys = new String[stringList.size()];
        stringList.toArray(keys);
        int lastAmpersand = stringBuffer.lastIndexOf("&");
        if (lastAmpersand >= 0) {
            stringBuffer.deleteCharAt(lastAmpersand);
        }

        String url = _url.concat(stringBuffer.toString());

        if (showLogcat) {
            UtilityTool.Logcat("Get请求地址：" + url);
        }

        EncryptUtils.paramsEncrypt(keys);

        // Unlike GetData, no userId, token or BdyAuthCode header is sent.
        Request request = new Request.Builder().url(_url.concat(stringBuffer.toString()))
                .addHeader("Content-Type", "application/json;charset=UTF-8;").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("Onfailure:" + e.getMessage());
                if (showLogcat) {
                    UtilityTool.Logcat("Get Onfailure" + e.getMessage());
                }
                datacallback.processData(failureCode(e), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Read inside the try here, so a read failure or a listener exception reaches
                    // the catch, which reports the HTTP code with null.
                    String result = response.body().string();
                    if (showLogcat) {
                        UtilityTool.Logcat("JsGet返回数据：" + result);
                    }


                        // When a parse class is set and the body is non-empty, the listener gets
                        // the raw string, not a parsed bean. Otherwise it gets null, with -2 in
                        // place of 200.
                        if (requestBean.getParseClass() != null && !"".equals(result)) {
                            datacallback.processData(response.code(), result);
                        } else {
                            // A 200 with an empty body, or any 200 when no parse class is set,
                            // becomes -2. A 500 with no parse class gives 500 and null, but a 500
                            // with a body and a parse class goes to the branch above with the raw
                            // text.
                            datacallback.processData(response.code() == 200 ? -2 : response.code(), null);
                        }

                    call.cancel();
                } catch (Exception e) {
                    // The listener may already have run before the exception, in which case it is
                    // called a second time.
                    datacallback.processData(response.code(), null);
                }
            }
        });
    }

    /**
     * Form-encoded POST signed with a BdyAuthCode header. A 200 body is parsed into a bean, or
     * into a list through DataFactory for a JSON array. It is also stored under the URL plus the
     * auth code, so a later failed call can replay it.
     */
    protected void PostData(final String _url, final RequestBean requestBean, final DataCallbackListener
            datacallback, final boolean showLogcat) {

        List<String> stringList = new ArrayList<>();
        OkHttpClient client = getClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            // String.valueOf turns a null value into the text "null", so such a field is sent as
            // that text rather than dropped.
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            stringList.add(String.valueOf(entry.getValue()));
        }
        String[] keys = new String[stringList.size()];
        stringList.toArray(keys);
        if (showLogcat) {
            UtilityTool.Logcat("Post请求地址" + _url);
            // org.json's JSONObject is built only for this log line; the body sent is the form
            // above.
            UtilityTool.Logcat("Post请求参数" + new JSONObject(requestBean.getRequestDataMap()).toString());
        }
        FormBody formBody = builder.build();


        // Final so both callbacks can use it as part of the cache key.
        final String BdyAuthCode = EncryptUtils.paramsEncrypt(keys);

        // Logged whether or not showLogcat is set.
        UtilityTool.Logcat("BdyAuthCode:" + BdyAuthCode);

        Headers.Builder headerBuilder = new Headers.Builder();

        headerBuilder.add("BdyAuthCode",BdyAuthCode);


        // headers(...) replaces any earlier headers with just BdyAuthCode, and Content-Type is
        // added after it. The string tag is the same one every tagged POST here uses.
        Request request = new Request.Builder().url(_url).headers(headerBuilder.build()).addHeader("Content-Type","application/json;charset=UTF-8;").tag("Request").post(formBody).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Read before the error is classified, because it decides both whether -1 is
                // reported and whether the replay below runs.
                String readData = ElementUtil.getStringFromMainSP(App.getContext(), _url.concat(BdyAuthCode));
                try {
                    if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                        datacallback.processData(400, null);
                    }else if (e.getClass().getName().equals(ConnectException.class.getName())) {
                        datacallback.processData(401, null);
                    }else {
                        e.printStackTrace();
                        // Other failures report -1 only when nothing is cached. With a cache hit,
                        // the replay below is the only callback.
                        if (ElementUtil.isNull(readData)) {
                            datacallback.processData(-1, null);
                        }
                    }


                    call.cancel();
                } catch (Exception e1) {
                    call.cancel();
                    datacallback.processData(-1, null);
                }

                // Every failure reaches this replay, including timeouts and connect errors already
                // reported above. When a body is cached under this URL and auth code, the listener
                // gets a callback with 200 and the cached data, right after a 400 or 401; other
                // failures get only this one. The lookup only hits if paramsEncrypt gives the same
                // code for the same values, because that code is part of the key.
                if (ElementUtil.isNotNull(readData)){

                    Object resultBean = handleOfflineData(200, readData, requestBean);
                    UtilityTool.Logcat(_url + "开小差的缓存数据：" + readData);
                    datacallback.processData(200, resultBean);

                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // trim() strips surrounding whitespace before parsing and before caching, so the
                // stored text is the trimmed form.
                String result = response.body().string().trim();

                int code = response.code();
                if (showLogcat) {
                    UtilityTool.Logcat(_url + "Post返回数据：" + result);
                }
                try {

                        Object o = null;

                        if (code == 200) {
                            JsonParser jsonParser = new JsonParser();
                            // A malformed body makes JsonParser throw, which is reported as -2 by
                            // the catch. Because the save comes after this line, such a body is
                            // never cached.
                            JsonElement jsonElement = jsonParser.parse(result);

                            // Saved for every 200 that parses as JSON, whether or not a bean is
                            // built below.
                            ElementUtil.saveStringToMainSP(App.getContext(),_url.concat(BdyAuthCode),result);

                            if (jsonElement.isJsonObject()) {
                                UtilityTool.Logcat("JsonObject");
                                // A 200 object body with a parse class set gives a bean. With no
                                // parse class, o stays null and the listener gets 200 with null.
                                if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {
                                    Gson gson = new Gson();
                                    o = gson.fromJson(result, requestBean.getParseClass());
                                }
                            } else if (jsonElement.isJsonArray()) {
                                // An array body goes to DataFactory.jsonToArrayList with the parse
                                // class. A body that is neither object nor array leaves o null.
                                UtilityTool.Logcat("JsonArray");
                                if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {
                                    o = DataFactory.jsonToArrayList(result, requestBean.getParseClass());
                                }
                            }

                        }

                    // Non-200 codes always reach this point with o still null.
                    datacallback.processData(code, o);
                    call.cancel();
                    UtilityTool.Logcat("释放线程池");
                } catch (Exception e) {
                    call.cancel();
                    datacallback.processData(-2, null);
                    UtilityTool.Logcat(e.getMessage());
                }


            }
        });
    }

    /**
     * Form POST with a BdyAuthCode header, sent on a fresh default OkHttpClient. It uses the
     * library's default timeouts and TLS settings and none of the shared cookies. The listener
     * gets the raw body string for any code, and a 200 body is stored under the URL alone.
     */
    protected void PostDataBackString(final String _url, final RequestBean requestBean, final DataCallbackListener
            datacallback, final boolean showLogcat) {

        List<String> stringList = new ArrayList<>();
        // A new client per call shares neither the singleton's pool nor its cookie jar nor its
        // 3-minute timeouts.
        OkHttpClient client = new OkHttpClient();

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            stringList.add(String.valueOf(entry.getValue()));
        }
        String[] keys = new String[stringList.size()];
        stringList.toArray(keys);
        if (showLogcat) {
            UtilityTool.Logcat("Post请求地址" + _url);
            UtilityTool.Logcat("Post请求参数" + new JSONObject(requestBean.getRequestDataMap()).toString());
        }
        FormBody formBody = builder.build();


        final String BdyAuthCode = EncryptUtils.paramsEncrypt(keys);


        UtilityTool.Logcat("BdyAuthCode:" + BdyAuthCode);


        Request request = new Request.Builder().url(_url).addHeader("BdyAuthCode", BdyAuthCode).tag("Request").post(formBody).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String readData = ElementUtil.getStringFromMainSP(App.getContext(), _url);
                try {
                    // Enqueue callbacks run on OkHttp worker threads, so this test normally
                    // passes. If it failed, no error code would be sent, though a cached body
                    // would still be replayed below.
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

                        if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                            datacallback.processData(400, null);
                        } else {
                            e.printStackTrace();
                            if (ElementUtil.isNull(readData)) {
                                // failureCode gives 401 for a connect failure and -1 for anything
                                // else, and only when nothing is cached.
                                datacallback.processData(failureCode(e), null);
                            }
                        }
                        call.cancel();
                    }
                } catch (Exception e1) {
                    // Reached when the listener throws, so it may then be called twice.
                    datacallback.processData(-1, null);
                    call.cancel();
                }

                // The cache here is keyed by the URL alone, so all parameter sets for one URL
                // share one entry. A hit is replayed as 200 with the raw string; only a timeout
                // is reported before it.

                if (ElementUtil.isNotNull(readData)){

                    UtilityTool.Logcat(_url + "开小差的缓存数据：" + readData);
                    datacallback.processData(200, readData);

                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Read outside the try and untrimmed; this raw text is what gets cached and passed
                // on.
                String result = response.body().string();

                int code = response.code();
                if (showLogcat) {
                    UtilityTool.Logcat("Post返回数据：" + result);
                }
                try {
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

                        // Only a 200 body is cached, so a later failure replays the last
                        // successful body.
                        if (code == 200) {
                            ElementUtil.saveStringToMainSP(App.getContext(),_url,result);
                        }

                        datacallback.processData(code, result);
                        call.cancel();
                    }
                } catch (Exception e) {
                    call.cancel();
                    UtilityTool.Logcat(e.getMessage());
                }
            }
        });
    }

    /**
     * Form POST with no auth or user headers and no caching. A 200 body is parsed as in PostData:
     * into a bean for an object, a list for an array, or null otherwise.
     */
    protected void PostDataHk(final String _url, final RequestBean requestBean, final DataCallbackListener
            datacallback, final boolean showLogcat) {

        List<String> stringList = new ArrayList<>();
        OkHttpClient client = getClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            stringList.add(String.valueOf(entry.getValue()));
        }

        String[] keys = new String[stringList.size()];
        stringList.toArray(keys);
        if (showLogcat) {
            UtilityTool.Logcat("Post请求地址" + _url);
            UtilityTool.Logcat("Post请求参数" + new JSONObject(requestBean.getRequestDataMap()).toString());
        }
        FormBody formBody = builder.build();


        // No BdyAuthCode or Content-Type header is added to this request.
        Request request = new Request.Builder()
                .url(_url)
                .tag("Request")

                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Same exact-class mapping as failureCode: 400 for a timeout, 401 for a connect
                // failure, -1 for the rest.
                try {

                        if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                            datacallback.processData(400, null);
                        }else if (e.getClass().getName().equals(ConnectException.class.getName())) {
                            datacallback.processData(401, null);
                        }else {
                            e.printStackTrace();
                            datacallback.processData(-1, null);
                        }

                    call.cancel();
                } catch (Exception e1) {
                    call.cancel();
                    datacallback.processData(-1, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Trimmed before parsing, as in PostData.
                String result = response.body().string().trim();
                int code = response.code();
                if (showLogcat) {
                    UtilityTool.Logcat(_url + "-----Post返回数据：" + result);
                }
                try {

                        Object o = null;

                        if (code == 200) {
                            JsonParser jsonParser = new JsonParser();
                            // Malformed JSON throws here and is reported as -2.
                            JsonElement jsonElement = jsonParser.parse(result);
                            if (jsonElement.isJsonObject()) {
                                UtilityTool.Logcat("JsonObject");
                                if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {
                                    Gson gson = new Gson();
                                    o = gson.fromJson(result, requestBean.getParseClass());
                                }
                            } else if (jsonElement.isJsonArray()) {
                                UtilityTool.Logcat("JsonArray");
                                if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {
                                    o = DataFactory.jsonToArrayList(result, requestBean.getParseClass());
                                }
                            }

                        }

                    // The listener gets null for every non-200 code and for a 200 body that is
                    // neither object nor array.
                    datacallback.processData(code, o);
                    call.cancel();
                    UtilityTool.Logcat("释放线程池");
                } catch (Exception e) {
                    call.cancel();
                    datacallback.processData(-2, null);
                    UtilityTool.Logcat(e.getMessage());
                }


            }
        });
    }

    /**
     * Form POST with no auth headers whose 200 body is parsed by Gson as a single bean. There is
     * no array branch, so an array body with an object parse class makes Gson throw, which is
     * reported as -2.
     */
    protected void PostDataNotice(final String _url, final RequestBean requestBean, final DataCallbackListener
            datacallback, final boolean showLogcat) {

        List<String> stringList = new ArrayList<>();
        OkHttpClient client = getClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            stringList.add(String.valueOf(entry.getValue()));
        }

        String[] keys = new String[stringList.size()];
        stringList.toArray(keys);
        if (showLogcat) {
            UtilityTool.Logcat("Post请求地址" + _url);
            UtilityTool.Logcat("Post请求参数" + new JSONObject(requestBean.getRequestDataMap()).toString());
        }
        FormBody formBody = builder.build();

        final Request request = new Request.Builder()
                .url(_url)
                .tag("Request")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                try {

                        if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                            datacallback.processData(400, null);
                        }else if (e.getClass().getName().equals(ConnectException.class.getName())) {
                            datacallback.processData(401, null);
                        }else {
                            e.printStackTrace();
                            datacallback.processData(-1, null);
                        }

                    call.cancel();
                } catch (Exception e1) {
                    call.cancel();
                    datacallback.processData(-1, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                int code = response.code();
                if (showLogcat) {
                    UtilityTool.Logcat("Post返回数据：" + result);
                }
                try {
                    // Worker-thread callbacks pass this test; on the main thread the listener
                    // would not be called.
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

                        Object o = null;

                        // The body is not trimmed here, unlike PostDataHk.
                        if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {

                            Gson gson = new Gson();
                            o = gson.fromJson(result, requestBean.getParseClass());

                        }

                        datacallback.processData(code, o);
                        call.cancel();

                    }
                } catch (Exception e) {
                    // Listener exceptions from the try also land here and trigger a second call
                    // with -2.
                    datacallback.processData(-2, null);
                    UtilityTool.Logcat(e.getMessage());
                    call.cancel();
                }

            }
        });
    }

    /**
     * Request and response handling match PostDataHk: form body, no headers, object or array
     * parsing on 200, -2 on parse failure and no cache.
     */
    protected void PostDataTd(final String _url, final RequestBean requestBean, final DataCallbackListener
            datacallback, final boolean showLogcat) {

        List<String> stringList = new ArrayList<>();
        OkHttpClient client = getClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            stringList.add(String.valueOf(entry.getValue()));
        }

        String[] keys = new String[stringList.size()];
        stringList.toArray(keys);
        if (showLogcat) {
            UtilityTool.Logcat("Post请求地址" + _url);
            UtilityTool.Logcat("Post请求参数" + new JSONObject(requestBean.getRequestDataMap()).toString());
        }
        FormBody formBody = builder.build();

        final Request request = new Request.Builder()
                .url(_url)
                .tag("Request")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                try {

                    if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                        datacallback.processData(400, null);
                    }else if (e.getClass().getName().equals(ConnectException.class.getName())) {
                        datacallback.processData(401, null);
                    }else {
                        e.printStackTrace();
                        datacallback.processData(-1, null);
                    }

                    call.cancel();
                } catch (Exception e1) {
                    call.cancel();
                    datacallback.processData(-1, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string().trim();
                int code = response.code();
                if (showLogcat) {
                    UtilityTool.Logcat(_url + "Post返回数据：" + result);
                }
                try {

                    Object o = null;

                    if (code == 200) {
                        JsonParser jsonParser = new JsonParser();
                        JsonElement jsonElement = jsonParser.parse(result);
                        if (jsonElement.isJsonObject()) {
                            UtilityTool.Logcat("JsonObject");
                            if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {
                                Gson gson = new Gson();
                                o = gson.fromJson(result, requestBean.getParseClass());
                            }
                        } else if (jsonElement.isJsonArray()) {
                            UtilityTool.Logcat("JsonArray");
                            if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {
                                o = DataFactory.jsonToArrayList(result, requestBean.getParseClass());
                            }
                        }

                    }

                    datacallback.processData(code, o);
                    call.cancel();
                    UtilityTool.Logcat("释放线程池");
                } catch (Exception e) {
                    call.cancel();
                    datacallback.processData(-2, null);
                    UtilityTool.Logcat(e.getMessage());
                }

            }
        });
    }

    /**
     * Multipart upload: each path becomes a part named "filedata" plus its index, then each map
     * entry becomes a plain form field. For example, two paths give parts filedata0 and filedata1.
     * The listener runs only for a 200 with a parse class and a non-empty body; every other
     * response ends without a callback.
     */
    protected void PostFileData(String _url, List<String> filePaths, RequestBean requestBean, final DataCallbackListener
            datacallback, final boolean showLogcat) {
        List<String> stringList = new ArrayList<>();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        OkHttpClient client = getClient();

        String[] alipayLoans = new String[filePaths.size()];

        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            alipayLoans[i] = file.getName();
            UtilityTool.Logcat(file.getName());
            // RequestBody.create with a File reads the file while the request is written, not
            // here, so a missing file shows up as an IOException in onFailure.
            builder.addFormDataPart("filedata" + i, file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
        }

        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            stringList.add(String.valueOf(entry.getValue()));
        }
        String[] keys = new String[stringList.size()];
        stringList.toArray(keys);
        if (showLogcat) {
            UtilityTool.Logcat("Post请求地址" + _url);
            UtilityTool.Logcat("Post请求参数" + new JSONObject(requestBean.getRequestDataMap()).toString());
        }
        RequestBody requestBody = builder.build();
        // No auth or user headers are sent with uploads.
        Request request = new Request.Builder().url(_url).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                        datacallback.processData(400, null);
                    } else if (e.getClass().getName().equals(ConnectException.class.getName())) {
                        datacallback.processData(401, null);
                    } else {
                        e.printStackTrace();
                        datacallback.processData(-1, null);
                    }

                    call.cancel();
                } catch (Exception e1) {
                    // Unlike most failure handlers here, this catch reports -1 without cancelling
                    // the call.
                    datacallback.processData(-1, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                int code = response.code();
                if (showLogcat) {
                    UtilityTool.Logcat("Post返回数据：" + result);
                }

                // isJson picks the result: if fastjson parses the text as an object, Gson builds a
                // bean; otherwise the raw string is passed with 200.
                if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {
                    if (isJson(result)) {
                        Gson gson = new Gson();
                        Object resultBean = gson.fromJson(result, requestBean.getParseClass());
                        datacallback.processData(code, resultBean);
                    } else {
                        datacallback.processData(code, result);
                    }

                }
                call.cancel();
                UtilityTool.Logcat("释放线程池");
            }
        });
    }

    /**
     * Multipart upload where every file part uses the field name "file", so the files arrive as
     * repeated values of one field. On failure a timeout gives 400 and the rest go through
     * failureCode.
     */
    protected void PostStoreFileData(String _url, List<String> filePaths, RequestBean requestBean, final DataCallbackListener
            datacallback, final boolean showLogcat) {
        List<String> stringList = new ArrayList<>();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        OkHttpClient client = getClient();

        String[] alipayLoans = new String[filePaths.size()];

        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            alipayLoans[i] = file.getName();
            UtilityTool.Logcat(file.getName());
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
        }

        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            stringList.add(String.valueOf(entry.getValue()));
        }
        String[] keys = new String[stringList.size()];
        stringList.toArray(keys);
        if (showLogcat) {
            UtilityTool.Logcat("Post请求地址" + _url);
            UtilityTool.Logcat("Post请求参数" + new JSONObject(requestBean.getRequestDataMap()).toString());
        }
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(_url).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                        datacallback.processData(400, null);
                    } else {
                        e.printStackTrace();
                        datacallback.processData(failureCode(e), null);
                    }

                    call.cancel();
                } catch (Exception e1) {
                    datacallback.processData(-1, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                int code = response.code();
                if (showLogcat) {
                    UtilityTool.Logcat("Post返回数据：" + result);
                }

                Object resultBean = null;

                try {
                    if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {
                        Gson gson = new Gson();
                        resultBean = gson.fromJson(result, requestBean.getParseClass());
                    }
                } catch (Exception e) {
                    // Replaces the HTTP code so the listener sees -2 with a null bean when Gson
                    // fails.
                    code = -2;
                    UtilityTool.Logcat(e.getMessage());
                }

                // The listener is always called here, with null unless a 200 body was parsed. A
                // Gson error is reported as -2.
                datacallback.processData(code, resultBean);
                call.cancel();
                UtilityTool.Logcat("释放线程池");
            }
        });
    }

    /**
     * JSON POST: the map is serialized by Gson as the body, and its values are hashed into
     * BdyAuthCode. A 200 with a parse class and a non-empty body becomes a Gson bean; other
     * responses give null with the real code.
     */
    public void PostOkHttpJsonData(final String _url, final RequestBean requestBean, final DataCallbackListener
            datacallback, final boolean showLogcat) {

        List<String> stringList = new ArrayList<>();
        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            stringList.add(String.valueOf(entry.getValue()));
        }
        String[] keys = new String[stringList.size()];
        stringList.toArray(keys);
        // Gson walks the map's entries in iteration order, the same order in which the values
        // array was filled.
        String jsonString = new Gson().toJson(requestBean.getRequestDataMap());

        if (showLogcat) {
            UtilityTool.Logcat("Post请求地址" + _url);
            UtilityTool.Logcat("Post请求参数" + jsonString);
        }
        final RequestBody requestBody = RequestBody.create(JSON_2, jsonString);

        final String BdyAuthCode = EncryptUtils.paramsEncrypt(keys);
        UtilityTool.Logcat("BdyAuthCode:" + BdyAuthCode);
        Request request = new Request.Builder().url(_url).addHeader("BdyAuthCode",BdyAuthCode).addHeader("Content-Type","application/json;charset=UTF-8;").tag("Request").post(requestBody).build();
        OkHttpClient client = getClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // Callbacks arrive on OkHttp worker threads, so this normally passes; on the
                    // main thread no failure code would be sent.
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

                        if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                            datacallback.processData(400, null);
                        }else if (e.getClass().getName().equals(ConnectException.class.getName())) {
                            datacallback.processData(401, null);
                        }else {
                            e.printStackTrace();
                            datacallback.processData(-1, null);
                        }

                        call.cancel();
                    }
                } catch (Exception e1) {
                    call.cancel();
                    datacallback.processData(-1, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                int code = response.code();
                if (showLogcat) {
                    UtilityTool.Logcat("Post返回数据：" + result);
                }
                try {
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

                        Object resultBean = null;

                        // There is no separate array branch, so Gson must map the body directly to
                        // the parse class, or -2 is reported.
                        if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {
                            Gson gson = new Gson();
                            resultBean = gson.fromJson(result, requestBean.getParseClass());

                        }

                        datacallback.processData(code, resultBean);
                        call.cancel();
                    }

                } catch (Exception e) {
                    // Also reached when the listener itself throws, so it can be called twice.
                    datacallback.processData(-2, null);
                    UtilityTool.Logcat(e.getMessage());
                    call.cancel();
                }

            }
        });
    }

    /**
     * JSON POST with userId, token and BdyAuthCode headers. The listener gets the raw body for any
     * code, with no parsing and no caching.
     */
    public void PostOkHttpJsonDataBackString(final String _url, final RequestBean requestBean, final DataCallbackListener
            datacallback, final boolean showLogcat) {

        List<String> stringList = new ArrayList<>();
        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            stringList.add(String.valueOf(entry.getValue()));
        }
        String[] keys = new String[stringList.size()];
        stringList.toArray(keys);
        String jsonString = new Gson().toJson(requestBean.getRequestDataMap());

        if (showLogcat) {
            UtilityTool.Logcat("Post请求地址" + _url);
            UtilityTool.Logcat("Post请求参数" + jsonString);
        }
        final RequestBody requestBody = RequestBody.create(JSON_2, jsonString);

        final String BdyAuthCode = EncryptUtils.paramsEncrypt(keys);
        UtilityTool.Logcat("BdyAuthCode:" + BdyAuthCode);
        Request request = new Request.Builder()
                .url(_url)
                .addHeader("userId", "" + UtilityTool.getLoginParserBean().getData().getId())
                .addHeader("token", UtilityTool.getDeviceId())
                .addHeader("BdyAuthCode",BdyAuthCode)
                .addHeader("Content-Type","application/json;charset=UTF-8;")
                .tag("Request")
                .post(requestBody)
                .build();
        OkHttpClient client = getClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

                        if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                            datacallback.processData(400, null);
                        }else if (e.getClass().getName().equals(ConnectException.class.getName())) {
                            datacallback.processData(401, null);
                        }else {
                            e.printStackTrace();
                            datacallback.processData(-1, null);
                        }
                        call.cancel();
                    }
                } catch (Exception e1) {
                    call.cancel();
                    datacallback.processData(-1, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                int code = response.code();
                if (showLogcat) {
                    UtilityTool.Logcat("Post返回数据：" + result);
                }
                try {
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                        // Only the main-thread test stands between the response and the listener;
                        // the string is passed for error codes too.
                        datacallback.processData(code, result);
                        call.cancel();
                    }

                } catch (Exception e) {
                    datacallback.processData(-2, null);
                    UtilityTool.Logcat(e.getMessage());
                    call.cancel();
                }

            }
        });
    }

    /**
     * JSON POST with no auth headers. A 200 with a parse class and a non-empty body is stored
     * under the URL plus the JSON body text, and a failed call replays it as parsed data.
     */
    public void PostOkHttpJsonDataHK(final String _url, final RequestBean requestBean, final DataCallbackListener
            datacallback, final boolean showLogcat) {

        List<String> stringList = new ArrayList<>();
        for (Map.Entry<String, Object> entry : requestBean.getRequestDataMap().entrySet()) {
            stringList.add(String.valueOf(entry.getValue()));
        }
        String[] keys = new String[stringList.size()];
        stringList.toArray(keys);
        // Effectively final, so both callbacks can use this text as part of the cache key.
        String jsonString = new Gson().toJson(requestBean.getRequestDataMap());

        if (showLogcat) {
            UtilityTool.Logcat("Post请求地址" + _url);
            UtilityTool.Logcat("Post请求参数" + jsonString);
        }
        final RequestBody requestBody = RequestBody.create(JSON_2, jsonString);

        Request request = new Request.Builder()
                .url(_url)
                .tag("Request")
                .post(requestBody)
                .build();
        OkHttpClient client = getClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Read first, so the failure path can skip -1 when cached data exists.
                String readData = ElementUtil.getStringFromMainSP(App.getContext(), _url.concat(jsonString));
                try {
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

                        if (e.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                            datacallback.processData(400, null);
                        }else if (e.getClass().getName().equals(ConnectException.class.getName())) {
                            datacallback.processData(401, null);
                        }else {
                            e.printStackTrace();
                            if (ElementUtil.isNull(readData)) {
                                datacallback.processData(-1, null);
                            }
                        }

                        call.cancel();
                    }
                } catch (Exception e1) {
                    call.cancel();
                    datacallback.processData(-1, null);
                }

                // The cache key is the URL followed by the JSON of the request map, so the same
                // parameters in a different map order form a different key and miss the cache. A
                // hit gives a second callback, with 200, after a 400 or 401 above; other failures
                // get only the replay.

                if (ElementUtil.isNotNull(readData)){

                    Object resultBean = handleOfflineData(200, readData, requestBean);
                    UtilityTool.Logcat(_url + "开小差的缓存数据：" + readData);
                    datacallback.processData(200, resultBean);

                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                int code = response.code();
                if (showLogcat) {
                    UtilityTool.Logcat("Post返回数据：" + result);
                }
                try {
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

                        Object resultBean = null;

                        if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {

                            // Saved before Gson runs, so a body Gson cannot map is still cached
                            // even though this call reports -2.
                            ElementUtil.saveStringToMainSP(App.getContext(),_url.concat(jsonString),result);

                            Gson gson = new Gson();
                            resultBean = gson.fromJson(result, requestBean.getParseClass());
                        }

                        datacallback.processData(code, resultBean);
                        call.cancel();
                    }

                } catch (Exception e) {
                    datacallback.processData(-2, null);
                    UtilityTool.Logcat(e.getMessage());
                    call.cancel();
                }

            }
        });
    }

    /**
     * Turns body text into data: a JSON object becomes a Gson bean of the parse class, an array
     * becomes a list through DataFactory, and anything else gives null. A code other than 200 or a
     * missing parse class also gives null. It catches nothing, so malformed text throws to the
     * caller. The replays in PostData and PostOkHttpJsonDataHK call it with 200.
     */
    public Object handleOfflineData(int code,String result,RequestBean requestBean){

        Object o = null;

        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(result);
        if (jsonElement.isJsonObject()) {
            UtilityTool.Logcat("JsonObject");
            if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {
                Gson gson = new Gson();
                o = gson.fromJson(result, requestBean.getParseClass());
            }
        } else if (jsonElement.isJsonArray()) {
            UtilityTool.Logcat("JsonArray");
            if (code == 200 && requestBean.getParseClass() != null && !"".equals(result)) {
                o = DataFactory.jsonToArrayList(result, requestBean.getParseClass());
            }
        }

        return o;

    }

    /**
     * Returns the client built in the constructor; every send method here uses it except
     * PostDataBackString.
     */
    public OkHttpClient getClient() {
        return client;
    }


}
