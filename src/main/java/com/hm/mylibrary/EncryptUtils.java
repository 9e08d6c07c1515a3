/*
 * Static crypto and encoding helpers: RSA with PKCS#1 padding, Base64 in standard and URL-safe
 * forms, MD5 and SHA digests, and entry points into the native library "auth". The public key
 * comes from the native init method through initContext and stays null until then, so initContext
 * must run before any public-key call. The four RSA methods share one loop: input is cut into
 * chunks that each fit one RSA operation, each chunk goes through doFinal, and the outputs are
 * joined in order.
 */
package com.hm.mylibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptUtils {

    public static final int RsaKeySize = 1024;
    private static String RsaPublicKey;
    private static final String RsaPrivateKey = "test";
    private static final String RSA = "RSA";
    private static final String RsaPadding = "RSA/ECB/PKCS1Padding";
    private static final String UTF8 = "UTF-8";
    /**
     * A 1024-bit key gives 128-byte blocks, and PKCS#1 padding takes 11 bytes, so each encryption
     * chunk holds at most 128 - 11 = 117 plaintext bytes. Each decryption chunk is one whole
     * 128-byte block.
     */
    private static final int MaxEncryptSize = RsaKeySize / 8 - 11;
    private static final int MaxDecryptSize = RsaKeySize / 8;
    /**
     * URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line breaks.
     */
    private static final int UrlSafe_flags = Base64.URL_SAFE | Base64.NO_WRAP;

    /**
     * Digit tables that MD5String indexes by nibble value, in upper or lower case.
     */
    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    private static final char[] HEX_LOWER_CASE = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    static {
        // Loads the native library when the class is first initialized; all native methods below,
        // including the key source for initContext, depend on it.
        System.loadLibrary("auth");
    }

    /**
     * 使用公钥加密
     */
    public static byte[] encryptByPublicKey(byte[] src) throws Exception {
        // RsaPublicKey must hold Base64 X.509 key data, so initContext has to have run first.
        byte[] keyBytes = Base64Decode(RsaPublicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(RsaPadding);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLen = src.length;
        int offSet = 0;
        byte[] data;
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For a 300-byte input the chunks are 117, 117 and 66 bytes, each encrypting to a 128-byte
        // block, so 384 bytes come out.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MaxEncryptSize) {
                data = cipher.doFinal(src, offSet, MaxEncryptSize);
            } else {
                data = cipher.doFinal(src, offSet, inputLen - offSet);
            }
            out.write(data, 0, data.length);
            i++;
            // The offset is recomputed from the chunk count, so it always lands on a multiple of
            // the chunk size.
            offSet = i * MaxEncryptSize;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * 使用公钥解密
     */
    public static byte[] decryptByPublicKey(byte[] src) throws Exception {
        byte[] keyBytes = Base64Decode(RsaPublicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(RsaPadding);
        // Reverses encryptByPrivateKey. The input length must be a multiple of 128 so that every
        // chunk is a whole block, as with the 384 bytes above.
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        int inputLen = src.length;
        int offSet = 0;
        byte[] data;
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MaxDecryptSize) {
                data = cipher.doFinal(src, offSet, MaxDecryptSize);
            } else {
                data = cipher.doFinal(src, offSet, inputLen - offSet);
            }
            out.write(data, 0, data.length);

            i++;
            offSet = i * MaxDecryptSize;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * 使用私钥解密
     */
    public static byte[] decryptByPrivateKey(byte[] src) throws Exception {
        // The private key comes from the RsaPrivateKey constant, decoded from Base64 and parsed as
        // PKCS#8.
        byte[] keyBytes = Base64Decode(RsaPrivateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(RsaPadding);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int inputLen = src.length;
        int offSet = 0;
        byte[] data;
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MaxDecryptSize) {
                data = cipher.doFinal(src, offSet, MaxDecryptSize);
            } else {
                data = cipher.doFinal(src, offSet, inputLen - offSet);
            }
            out.write(data, 0, data.length);
            i++;
            offSet = i * MaxDecryptSize;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * 使用私钥加密
     */
    public static byte[] encryptByPrivateKey(byte[] src) throws Exception {
        byte[] keyBytes = Base64Decode(RsaPrivateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory kf = KeyFactory.getInstance(RSA);
        PrivateKey privateKey = kf.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(RsaPadding);
        // Blocks produced here are the ones decryptByPublicKey takes back apart.
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        int inputLen = src.length;
        int offSet = 0;
        byte[] data;
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MaxEncryptSize) {
                data = cipher.doFinal(src, offSet, MaxEncryptSize);
            } else {
                data = cipher.doFinal(src, offSet, inputLen - offSet);
            }
            out.write(data, 0, data.length);

            i++;
            offSet = i * MaxEncryptSize;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    public static void initContext(Context context) {
        // Stores the key string from the native init; every public-key method reads it afterwards.
        RsaPublicKey = init(context);
    }

    public static byte[] Base64Decode(String urlSafeString) {
        try {
            // Uses DEFAULT flags, not the URL-safe ones. Any decoding error returns null instead
            // of throwing.
            return Base64.decode(urlSafeString, Base64.DEFAULT);
        } catch (Exception ex) {

        }
        return null;
    }

    public static String Base64DecodeToString(String base64) {
        try {
            byte[] base64Bytes = Base64.decode(base64, Base64.DEFAULT);
            String str = new String(base64Bytes, UTF8);
            return str;
        } catch (Exception ex) {

        }
        // On failure the input comes back unchanged, so callers cannot tell decoded text from a
        // failure.
        return base64;
    }

    public static byte[] Base64Encode(byte[] buffer) {
        // NO_WRAP gives a single line with no trailing newline.
        return Base64.encode(buffer, Base64.NO_WRAP);
    }

    @Keep
    public static String Base64EncodeToString(byte[] buffer) {
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * Unlike the rest, these are instance methods. Decoding sits outside the try, so malformed
     * input throws IllegalArgumentException from Base64.decode.
     */
    public String Base64UrlSafeDecode(String base64String) {
        byte[] input = Base64.decode(base64String, UrlSafe_flags);
        try {
            return new String(input, UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(UTF8 + " not supported", e);
        }
    }

    public String Base64UrlSafeEncodeToString(String str) {
        try {
            return Base64.encodeToString(str.getBytes(UTF8), UrlSafe_flags);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(UTF8 + " not supported", e);
        }
    }

    public static String EncryptPassword(String password) {
        // The UTF-8 password is encrypted with the public key and returned as Base64 on one line.
        // Null or empty input, and any exception, give an empty string.
        if (!TextUtils.isEmpty(password)) {
            try {
                byte[] contentBytes = EncryptUtils.encryptByPublicKey(password.getBytes(UTF8));
                return EncryptUtils.Base64EncodeToString(contentBytes);
            } catch (Exception ex) {

            }
        }
        return "";
    }

    @Keep
    public static String strSplice(String[] words) {
        StringBuilder sb = new StringBuilder();
        // A null or empty array gives an empty string; a null element is appended as the text
        // "null".
        if (words != null && words.length != 0) {
            for (String word : words) {
                sb.append(word);
            }
        }
        return sb.toString();
    }

    @Keep
    public static byte[] MD5(byte[] buffer) {
        byte[] result = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(buffer);
            // The result stays null if no MD5 provider is present.
            result = instance.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }

    public static byte[] MD5(String str) {
        // Null or empty text gives null; otherwise the UTF-8 bytes are hashed by the byte
        // overload.
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                byte[] buffer = str.getBytes(UTF8);
                return MD5(buffer);
            } catch (UnsupportedEncodingException e) {
            }
            return null;
        }
    }

    public static byte[] SHA(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                byte[] buffer = str.getBytes(UTF8);
                // Java providers treat "SHA" as SHA-1, so the digest is 20 bytes.
                MessageDigest instance = MessageDigest.getInstance("SHA");
                return instance.digest(buffer);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            }
            return null;
        }
    }

    public static String MD5String(String text, boolean shortString, boolean isLowerCase) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Uses the platform default charset, unlike MD5(String), which uses UTF-8.
            byte[] bytes = text.getBytes();
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update(bytes);
            byte[] res = msgDigest.digest();
            char[] temp = new char[res.length * 2];
            for (int i = 0, k = 0; i < res.length; i++) {
                byte byte0 = res[i];
                if (isLowerCase) {
                    // Each digest byte becomes two hex digits, high nibble first. The mask after
                    // >>> drops the sign-extended bits, so byte 0xAB (-85) gives 'a' then 'b'.
                    temp[k++] = HEX_LOWER_CASE[byte0 >>> 4 & 0x0f];
                    temp[k++] = HEX_LOWER_CASE[byte0 & 0x0f];
                } else {
                    temp[k++] = HEX[byte0 >>> 4 & 0x0f];
                    temp[k++] = HEX[byte0 & 0x0f];
                }
            }
            String str = new String(temp);
            if (shortString) {
                // The short form is characters 8 to 23 of the 32-digit hex string: 16 characters
                // from the middle.
                return str.substring(8, 24);
            } else {
                return str;
            }
        } catch (Exception e) {
            // Any exception gives null, while empty input gives an empty string.
            return null;
        }
    }

    /**
     * Implemented in the native auth library; its result becomes RsaPublicKey through initContext.
     */
    public static native String init(Context context);

    public static native String paramsEncrypt(String[] params);

    public static native byte[] encryptMsg(byte[] paramsStr);

    public static native byte[] decryptMsg(byte[] paramsStr);
}
