/*
 * Encrypts and decrypts byte arrays of any length with an RSA public key by cutting them into
 * blocks that each go through one doFinal call. The key arrives as a Base64 string of an
 * X.509-encoded public key. The cipher is rebuilt from it on every call, and the per-block outputs
 * are concatenated in order. The block sizes, 117 bytes in and 128 bytes out, match PKCS#1 v1.5
 * padding on a 1024-bit key, so both methods expect a key of that size.
 */
package com.zalbevan.os.shell.device;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
    public static RsaUtils instance;

    /**
     * Lazily creates the shared instance under the class lock. The object holds no state, so all
     * callers share it freely.
     */
    public static synchronized RsaUtils getInstance() {
        if (instance == null) {
            instance = new RsaUtils();
        }
        return instance;
    }

    /**
     * 公钥解密
     *
     * @param binaryData 解密数据
     * @param publicKey  公钥
     */
    public byte[] decryptByPublicKey(byte[] binaryData, String publicKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // An empty or null key returns null instead of throwing. Key, padding and block errors
        // propagate as the declared checked exceptions.
        if (!TextUtils.isEmpty(publicKey)) {
            byte[] binaryKeyData = Base64.decode(publicKey.getBytes(), Base64.NO_WRAP);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(binaryKeyData);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey puk = keyFactory.generatePublic(spec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, puk);
            int inputLen = binaryData.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段解密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > 128) {
                    cache = cipher.doFinal(binaryData, offSet, 128);
                } else {
                    cache = cipher.doFinal(binaryData, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the block count rather than incremented, so it
                // always stays a multiple of 128.
                offSet = i * 128;
            }
            byte[] result = out.toByteArray();
            out.close();
            return result;
        } else {
            return null;
        }
    }

    /**
     * 公钥加密
     *
     * @param binaryData 加密数据
     * @param publicKey  公钥
     */
    public byte[] encryptByPublicKey(byte[] binaryData, String publicKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (!TextUtils.isEmpty(publicKey)) {
            byte[] binaryKeyData = Base64.decode(publicKey.getBytes(), Base64.NO_WRAP);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(binaryKeyData);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey puk = keyFactory.generatePublic(spec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, puk);
            int inputLen = binaryData.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 117 is 128 minus the 11 bytes PKCS#1 v1.5 padding needs. For example, 300 input
            // bytes are split 117, 117, 66 and produce three 128-byte blocks, 384 bytes in all,
            // which decryptByPublicKey splits back on 128-byte boundaries.
            int MAX_ENCRYPT_BLOCK = 117;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(binaryData, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(binaryData, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] result = out.toByteArray();
            out.close();
            return result;
        } else {
            return null;
        }
    }

}
