package com.galdetix.gamezonesdk.seclib;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 页面数据加解密（AES/CBC，结果 Base64）
 */
public class SecService {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String secret = "game_sdk";

    public static String encrypt(String content) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * The same encryption under a caller's key (the reporting SDK's project key).
     */
    public static String encrypt(android.content.Context context, String content, String key, String project) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String content) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE);
        return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        return cipher(mode, secret);
    }

    private static Cipher cipher(int mode, String secret) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        System.arraycopy(digest, 16, iv, 0, 16);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
