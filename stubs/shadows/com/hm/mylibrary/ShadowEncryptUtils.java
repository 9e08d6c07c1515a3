/*
 * Stand-in for the natives of libauth (System.loadLibrary("auth") in com.hm.mylibrary.EncryptUtils),
 * as a Robolectric shadow on the test class path. init gives the stand-in server's own RSA public
 * key and paramsEncrypt signs with the stand-in server's own secret (both made for the stand-in
 * server, read from data/rsa_public.txt and data/sign_secret.txt); nothing of the real library's
 * key or secret.
 */
package com.hm.mylibrary;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@Implements(EncryptUtils.class)
public class ShadowEncryptUtils {

    /** The stand-in server's RSA public key, Base64 of its X.509 encoding. */
    @Implementation
    protected static String init(Context context) {
        return readData("rsa_public.txt");
    }

    /** Base64(HMAC-SHA256(secret, values joined with "&" in their order)). */
    @Implementation
    protected static String paramsEncrypt(String[] params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    sb.append('&');
                }
                sb.append(params[i]);
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(readData("sign_secret.txt").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Class path resource /data/name first, then the file stubs/server/data/name. */
    private static String readData(String name) {
        try (InputStream in = ShadowEncryptUtils.class.getResourceAsStream("/data/" + name)) {
            byte[] bytes = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs/server/data", name));
            return new String(bytes, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new IllegalStateException("data/" + name + " not found", e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
