/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, turning ciphertext into
 * NO_WRAP Base64 and then URL-encoding it so it can travel in a query string. encrypt and decrypt
 * both get their key from buildKey. decrypt reverses encrypt's steps in the opposite order:
 * URL-decode, Base64-decode, decrypt, then read as UTF-8. Both return an empty string instead of
 * throwing, whether the input is empty or any step fails.
 */
package com.zalbevan.os.shell.device;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * 解密
     */
    public static String decrypt(String key, String content) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return "";
        }
        String result = null;
        byte[] data;
        try {
            // URL-decoding must come before Base64-decoding because encrypt applied them in the
            // reverse order; otherwise percent escapes would reach the Base64 decoder.
            data = Base64.decode(URLDecoder.decode(content, "utf-8"), Base64.NO_WRAP); //加密后通过base64转码
            //noinspection resource
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            Key secretKey = buildKey(key);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            data = cipher.doFinal(data); //解密操作
            if (data != null) {
                result = new String(data, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A wrong key, bad padding or malformed Base64 leaves result null, which is turned into an
        // empty string here.
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static Key buildKey(String key) {
        try {
            // The key string's bytes are used directly as key material, so they must be 16, 24 or
            // 32 bytes long; any other length makes cipher.init throw, which the callers catch and
            // turn into an empty result.
            return new SecretKeySpec(key.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 加密
     */
    public static String encrypt(String key, String content) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return "";
        }
        String result = null;
        byte[] data = null;
        try {
            Key secretKey = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            data = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            try {
                result = new String(Base64.encode(data, Base64.NO_WRAP));
                result = URLEncoder.encode(result, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            result = "";
        }
        return result;
    }
}
