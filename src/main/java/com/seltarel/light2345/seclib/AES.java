/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, carrying the
 * ciphertext as Base64 text bytes. encrypt returns Base64 bytes of the ciphertext, and decrypt
 * expects that same Base64 form and returns the plain bytes. Both build their key through
 * createKeySpec, so the same raw key always yields the same 32-byte AES key.
 */
package com.seltarel.light2345.seclib;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding加密解密算法
 */
public class AES {
    /**
     * AES/ECB/PKCS5Padding 解密
     */
    public static byte[] decrypt(byte[] bytes, byte[] key) {
        // Null or empty data or key returns null before any cipher work.
        if (null == bytes || bytes.length == 0 || null == key || key.length == 0) {
            return null;
        }
        SecretKeySpec keySpec = createKeySpec(key);
        if (null == keySpec) {
            return null;
        }
        try {
            if (null != keySpec) {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
                cipher.init(Cipher.DECRYPT_MODE, keySpec);

                // Input is Base64-decoded before decryption, so raw ciphertext bytes will not
                // decrypt here. Any decode or padding failure falls to the catch and yields null.
                byte[] out = cipher.doFinal(Base64.decode(bytes, Base64.DEFAULT));
                if (null != out && out.length > 0) {
                    bytes = out;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bytes;
    }

    /**
     * AES/ECB/PKCS5Padding 加密
     */
    public static byte[] encrypt(byte[] bytes, byte[] key) {
        if (null == bytes || bytes.length == 0 || null == key || key.length == 0) {
            return null;
        }

        SecretKeySpec keySpec = createKeySpec(key);
        if (null == keySpec) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            if (null != keySpec) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                byte[] out = cipher.doFinal(bytes);
                if (null != out && out.length > 0) {
                    // Base64.DEFAULT wraps lines and ends with a newline, so the output is not a
                    // single unbroken token.
                    bytes = Base64.encode(out, Base64.DEFAULT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    private static SecretKeySpec createKeySpec(byte[] key) {
        if (null == key || key.length == 0) {
            return null;
        }
        try {
            byte[] buf = new byte[32];
            //用'0'补位至32字节
            Arrays.fill(buf, Integer.valueOf('0').byteValue());
            // Keys longer than 32 bytes are truncated. A 10-byte key keeps its 10 bytes followed
            // by 22 '0' characters, giving a 256-bit key.
            System.arraycopy(key, 0, buf, 0, Math.min(key.length, buf.length));

            SecretKeySpec keySpec = new SecretKeySpec(buf, "AES");
            return keySpec;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
