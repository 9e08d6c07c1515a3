/*
 * Sends one blocking HTTP request through HttpURLConnection and returns a String: the raw response
 * body on 200 or 201, otherwise a JSON object with "code" and "msg" keys. request builds the URL,
 * method, headers and body from its arguments, reads the response, and routes any thrown exception
 * to paraException, which picks a code and a localized message. Both error paths use the CODE and
 * ERROR_MSG keys, so a caller can recognise an error by parsing for them. The connection is
 * disconnected on every return path.
 */
package com.briradex.eic.utils;

import android.content.Context;
import android.text.TextUtils;

import com.briradex.face.auth.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUtils {

    /**
     * Key names shared by paraException and the non-success branch of request when building the
     * error JSON.
     */
    public static final  String CODE = "code";
    public static final  String ERROR_MSG = "msg";
    /**
     * Fallback timeouts in milliseconds, which request substitutes for any caller value of 1000 or
     * less.
     */
    public static final int CONNECT_TIMEOUT = 3000;
    public static final int READ_TIMEOUT = 3000;

    /**
     * 根据异常获取返回错误信息
     */
    private static String paraException(Context context, Exception e) {
        // The connectivity check runs first, so while offline every exception yields CLS005
        // whatever its type. Otherwise the first matching exception class picks the code, and an
        // unmatched exception falls back to CLS001 with e.toString() as the message. A
        // JSONException while filling the object is only logged, so the returned string may lack
        // keys.
        JSONObject errorObj = new JSONObject();
        try {
            if (!NetworkStateUtils.isConnected()) {
                errorObj.put(CODE, "CLS005");
                errorObj.put(ERROR_MSG, context.getString(R.string.pl_network_connection_failed));
            } else if (e instanceof NoRouteToHostException) {
                errorObj.put(CODE, "CLS003");
                errorObj.put(ERROR_MSG, context.getString(R.string.pl_no_route_to_host));
            } else if (e instanceof UnknownHostException) {
                errorObj.put(CODE, "CLS002");
                errorObj.put(ERROR_MSG, context.getString(R.string.pl_unknown_host));
            } else if (e instanceof SocketTimeoutException) {
                errorObj.put(CODE, "CLS004");
                errorObj.put(ERROR_MSG, context.getString(R.string.pl_socket_timeout));
            } else if (e instanceof ConnectException) {
                errorObj.put(CODE, "CLS006");
                errorObj.put(ERROR_MSG,context.getString(R.string.pl_domain_name_error));
            }  else {
                errorObj.put(CODE, "CLS001");
                errorObj.put(ERROR_MSG, e.toString());
            }
        } catch (JSONException jsonE) {
            LogPrintUtils.e(jsonE);
        }
        return errorObj.toString();
    }

    /**
     * @param host       主机域名
     * @param methodName 接口名
     * @param httpType   请求的类型
     * @param isJsonType 是json参数还是 拼接方式  true:json参数
     */
    public static String request(Context context, String host, String methodName,
                                 HttpType httpType, boolean isJsonType, String jsonParam, LinkedHashMap<String, Object> mapHead,
                                 LinkedHashMap<String, Object> mapParam, int readTimeout, int connectTimeout) {
        // Holds the body text on success; every error path returns from inside the try instead, so
        // result is only read after a 200 or 201.
        String result = null;

        HttpURLConnection httpConn = null;
        // A null header map is replaced by a fresh one, but a non-null map belongs to the caller
        // and is changed in place, so an added deviceOSType header stays in that map after the
        // call.
        if (mapHead == null) {
            mapHead = new LinkedHashMap<>();
        }
        // cp keeps POST when httpType is null or matches none of the branches below.
        String cp = "POST";
        if (!mapHead.containsKey("deviceOSType")) {
            mapHead.put("deviceOSType", "android");
        }
        // Timeouts of 1000 ms or less, including 0 and negatives, fall back to 3000 ms; for
        // example 500 becomes 3000, while NetworkHelp's 30000 default passes unchanged.
        if (readTimeout <= 1000) {
            readTimeout = READ_TIMEOUT;
        }
        if (connectTimeout <= 1000) {
            connectTimeout = CONNECT_TIMEOUT;
        }
        try {

            // For GET, non-null params are concatenated into methodName, or into host when
            // methodName is empty, with values UTF-8 URL-encoded. For example "/user" with {id=7, t=a}
            // gives "/user?id=7&t=a".
            if (httpType == HttpType.GET) {
                cp = "GET";
                if (mapParam != null && !mapParam.isEmpty()) {

                    Iterator<Map.Entry<String, Object>> iter = mapParam.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, Object> entry = iter.next();
                        // Entries with null values are skipped, so they never reach the query
                        // string.
                        if (entry.getValue() != null) {
                            if (!TextUtils.isEmpty(methodName)) {
                                if (methodName.contains("?")) {
                                    methodName = methodName + "&" + entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
                                } else {
                                    methodName = methodName + "?" + entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
                                }
                            } else {
                                if (host.contains("?")) {
                                    host = host + "&" + entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
                                } else {
                                    host = host + "?" + entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
                                }
                            }
                        }
                    }
                }

            } else if (httpType == HttpType.POST) {
                cp = "POST";
            } else if (httpType == HttpType.PUT) {
                cp = "PUT";
            } else if (httpType == HttpType.PATCH) {
                cp = "PATCH";
            } else if (httpType == HttpType.HEAD) {
                cp = "HEAD";
            } else if (httpType == HttpType.MOVE) {
                cp = "MOVE";
            } else if (httpType == HttpType.COPY) {
                cp = "COPY";
            } else if (httpType == HttpType.DELETE) {
                cp = "DELETE";
            } else if (httpType == HttpType.OPTIONS) {
                cp = "OPTIONS";
            } else if (httpType == HttpType.TRACE) {
                cp = "TRACE";
            } else if (httpType == HttpType.CONNECT) {
                cp = "CONNECT";
            }

            // methodName is appended as a plain suffix with no separator, so a host ending in /api
            // plus /user gives .../api/user; the literal text "null" is treated like an empty
            // name.
            if (!TextUtils.isEmpty(methodName) && !"null".equals(methodName)) {
                host = host + methodName;
            }

            URL url = new URL(host);

            httpConn = (HttpURLConnection) url.openConnection();

            // Header values are stringified with String.valueOf. They are set before the
            // Connection and Charset headers below, which therefore override same-named entries,
            // while Content-Type is only added when mapHead lacks it.
            if (!mapHead.isEmpty()) {
                for (Map.Entry<String, Object> entry : mapHead.entrySet()) {
                    httpConn.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }

            httpConn.setRequestMethod(cp);
            // Only GET and HEAD skip the body. Every other method opens the output stream.
            if ("GET".equals(cp) || "HEAD".equals(cp)) {
                httpConn.setReadTimeout(readTimeout);
                httpConn.setConnectTimeout(connectTimeout);
            } else {

                //设置读取超时时间
                httpConn.setReadTimeout(readTimeout);
                //设置连接超时时间
                httpConn.setConnectTimeout(connectTimeout);

                // getOutputStream throws unless doOutput is enabled, so this must precede writing
                // the body.
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
                //设置为Keep-Alive保证数据流畅通
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                //设置字符集编码
                httpConn.setRequestProperty("Charset", "UTF-8");

                if (isJsonType) {

                    if (!mapHead.containsKey("Content-Type")) {
                        httpConn.setRequestProperty("Content-Type", "application/json");
                    }
                    // A non-empty mapParam replaces any jsonParam argument, and each non-null
                    // value is stored as a string, so {n=5} is sent as {"n":"5"}.
                    if (mapParam != null && !mapParam.isEmpty()) {

                        Iterator<Map.Entry<String, Object>> iter = mapParam.entrySet().iterator();
                        JSONObject jsonParams = new JSONObject();
                        while (iter.hasNext()) {
                            Map.Entry<String, Object> entry = iter.next();
                            if (entry != null && entry.getValue() != null) {
                                //把数据存放json字符串
                                jsonParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                            }
                        }
                        if (!TextUtils.isEmpty(jsonParams.toString())) {
                            // 将要上传的内容写入流中
                            jsonParam = jsonParams.toString();
                            // 记得设置长度 这里主要是获取字节长度
                            httpConn.setRequestProperty("Content-Length", String.valueOf(jsonParam.getBytes().length));
                        }

                    } else {
                        if (!TextUtils.isEmpty(jsonParam)) {
                            // 记得设置长度 这里主要是获取字节长度
                            httpConn.setRequestProperty("Content-Length", String.valueOf(jsonParam.getBytes().length));
                        }
                    }

                } else {
                    if (!mapHead.containsKey("Content-Type")) {
                        httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    }
                    if (mapParam != null && !mapParam.isEmpty()) {

                        // Keys and values are URL-encoded and every pair is followed by '&', so
                        // {a=1, b=x y} becomes a=1&b=x+y&; here too a non-empty mapParam replaces
                        // jsonParam.
                        Iterator<Map.Entry<String, Object>> iter = mapParam.entrySet().iterator();
                        StringBuffer params = new StringBuffer();
                        while (iter.hasNext()) {
                            Map.Entry<String, Object> entry = iter.next();
                            params.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                            params.append("=");
                            params.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                            params.append("&");
                        }
                        if (!TextUtils.isEmpty(params)) {
                            // 将要上传的内容写入流中
                            jsonParam = params.toString();
                        }
                    }
                }

                // Request properties can no longer be changed once connected, so all headers have
                // to be set before this call.
                httpConn.connect();
                // 获取URLConnection对象对应的输出流
                OutputStream out = httpConn.getOutputStream();
                // 发送请求参数
                if (!TextUtils.isEmpty(jsonParam)) {
                    out.write(jsonParam.getBytes());
                }
                // flush输出流的缓冲
                out.flush();
                out.close();
            }

            // For GET and HEAD, which never open an output stream, this call sends the request and
            // waits for the status line.
            int responseCode = httpConn.getResponseCode();
            // Only 200 and 201 count as success; other 2xx codes such as 204 go to the error
            // branch.
            if (responseCode == 200 || responseCode == 201) {
                InputStream in = httpConn.getInputStream();
                // Lines are joined without separators, so a multi-line body comes back as one
                // line, decoded with the platform default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                if (in != null) {
                    in.close();
                }
                result = response.toString();

            } else {
                // getErrorStream can return null when the server sent no body, and then msg falls
                // back by status code below.
                InputStream in = httpConn.getErrorStream();
                StringBuilder response = new StringBuilder();
                if (in != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();
                }

                String errorMsg = response.toString();
                // With an empty body, 204 gives the no-response message, 401 an empty message, and
                // any other code the no-route message; a non-empty error body is passed through
                // unchanged as msg.
                if(TextUtils.isEmpty(errorMsg)){
                    switch (responseCode){
                        case HttpURLConnection.HTTP_NO_CONTENT:
                            errorMsg = context.getString(R.string.pl_server_no_response);
                            break;
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            errorMsg = "";
                            break;
                        default:
                            errorMsg = context.getString(R.string.pl_no_route_to_host);
                            break;

                    }
                }
                JSONObject jsonObject = new JSONObject();
                // CODE holds the numeric status here, while paraException stores string codes, so
                // callers must accept both types.
                jsonObject.put(CODE, responseCode);
                jsonObject.put(ERROR_MSG, errorMsg);
                return jsonObject.toString();
            }

        } catch (Exception e) {
            // Any exception, including a malformed URL, an encoding failure or an I/O error, is
            // logged and turned into error JSON instead of being thrown on.
            LogPrintUtils.e(e);
            return paraException(context, e);
        } finally {
            // Runs on every exit, including the early returns in the error branch and in the
            // catch.
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return result;
    }
}
