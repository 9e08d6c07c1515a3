/*
 * Stand-in server side of the libauth natives: checks the BdyAuthCode signature made by
 * ShadowEncryptUtils.paramsEncrypt and decrypts passwords made by EncryptUtils.EncryptPassword,
 * with the stand-in server's own key pair and secret (data/rsa_private.txt, data/sign_secret.txt).
 */
package com.hm.moveztian.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthCheck {

    /** RSA-1024: every encrypted block is 128 bytes. */
    private static final int BLOCK = 128;

    /** True when header is Base64(HMAC-SHA256(secret, values joined with "&" in order)). */
    static boolean checkSignature(String header, List<String> values) {
        if (header == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(readData("sign_secret.txt").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal(String.join("&", values).getBytes(StandardCharsets.UTF_8));
            byte[] given = Base64.getDecoder().decode(header.trim());
            return MessageDigest.isEqual(expected, given);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Plain text of EncryptUtils.EncryptPassword: standard Base64 (NO_WRAP) of 128-byte
     * RSA/ECB/PKCS1Padding blocks, each holding up to 117 bytes of the UTF-8 password. Null when it
     * does not decrypt.
     */
    static String decryptPassword(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] src = Base64.getDecoder().decode(base64.trim());
            if (src.length == 0 || src.length % BLOCK != 0) {
                return null;
            }
            byte[] keyBytes = Base64.getDecoder().decode(readData("rsa_private.txt"));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < src.length; off += BLOCK) {
                out.write(cipher.doFinal(src, off, BLOCK));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Class path resource /data/name first, then the file stubs/server/data/name. */
    private static String readData(String name) throws IOException {
        try (InputStream in = AuthCheck.class.getResourceAsStream("/data/" + name)) {
            byte[] bytes;
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                bytes = out.toByteArray();
            } else {
                bytes = Files.readAllBytes(Paths.get("stubs/server/data", name));
            }
            return new String(bytes, StandardCharsets.UTF_8).trim();
        }
    }
}
