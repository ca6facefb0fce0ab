// Stand-in for the maker's user-centre SDK (com.usercenter2345): AES of a value under the app's user-centre key.
package com.usercenter2345.library1.util;

import android.util.Base64;

import com.usercenter2345.library1.UserCenterConfig;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncrypter {
    /** AES/ECB/PKCS5 under the first 16 bytes of MD5(key), Base64 without wrapping; "" when it fails. */
    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] key = MD5Utils.strMD5(UserCenterConfig.KEY).substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
