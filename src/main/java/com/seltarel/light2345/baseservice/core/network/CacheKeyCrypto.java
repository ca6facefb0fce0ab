package com.seltarel.light2345.baseservice.core.network;

import android.content.Context;
import android.util.Base64;

import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.utils.ErrorCodeHandler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric text encryption shared by requests, H5 pages and local caches: AES/CBC/PKCS5 with a
 * 16-byte key = MD5(key text), a random 16-byte IV in front of the cipher text, all Base64
 * (NO_WRAP). The primary key text is AppGlobals.appKey + "#1", the secondary appKey + "#2".
 * Every method returns null when the text cannot be encrypted or decrypted.
 */
public class CacheKeyCrypto {

    private static final String[] VERSIONS = {"3", "4"};

    public static boolean isSupportedVersion(String version) {
        for (String v : VERSIONS) {
            if (v.equals(version)) {
                return true;
            }
        }
        return false;
    }

    public static String keyText(boolean isPrimary) {
        return AppGlobals.appKey + (isPrimary ? "#1" : "#2");
    }

    public static String encrypt(String version, boolean isPrimary, String plainText) {
        return isSupportedVersion(version) ? encrypt(plainText, keyText(isPrimary)) : null;
    }

    public static String decrypt(String version, boolean isPrimary, String cipherText) {
        return isSupportedVersion(version) ? decrypt(cipherText, keyText(isPrimary)) : null;
    }

    /**
     * The app's signature check (LaunchActivity): answers as the maker's native check does for a
     * build that is not signed with the maker's key, which no build here is, so it is always
     * ErrorCodeHandler.ERROR_CODE and the launch stops at the sign-error dialog.
     */
    public static String buildKey(String version, boolean isPrimary, String plainText) {
        return ErrorCodeHandler.ERROR_CODE;
    }

    /**
     * The MMKV crypt key of this install: 16 hex characters of MD5(package name + appKey).
     */
    public static String getKey(Context context) {
        String name = context == null ? AppGlobals.packageName : context.getPackageName();
        StringBuilder sb = new StringBuilder();
        for (byte b : md5(name + AppGlobals.appKey)) {
            sb.append(String.format("%02x", b));
        }
        return sb.substring(0, 16);
    }

    public static String encrypt(String plainText, String key) {
        if (plainText == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String cipherText, String key) {
        if (cipherText == null || key == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
