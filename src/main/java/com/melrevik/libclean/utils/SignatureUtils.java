/*
 * Computes lowercase hex MD5 digests of signing certificates. It does this for an installed
 * package through the PackageManager, or for an APK file through the certificates on its
 * AndroidManifest.xml entry. Both paths end in md5OfCertificate, so a package's set and its APK's
 * set can be compared directly. Results are sets, so repeated certificates collapse to one entry.
 */
package com.melrevik.libclean.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SignatureUtils {
    /**
     * 获取packageName里的签名信息
     */
    public static HashSet<String> getPackageSignatureHashes(String packageName) throws PackageManager
            .NameNotFoundException {
        HashSet<String> signatureHashes = new HashSet<>();
        // An empty or null name returns an empty set without a query. An unknown name throws
        // NameNotFoundException to the caller.
        if (TextUtils.isEmpty(packageName)) {
            return signatureHashes;
        }
        PackageInfo packageInfo = AppContextHolder.getContext()
                .getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.signatures.length; i++) {
                signatureHashes.add(md5OfCertificate(packageInfo.signatures[i].toByteArray()));
            }
        }

        return signatureHashes;
    }

    public static String md5OfCertificate(byte[] certificateBytes) {
        X509Certificate cert = null;
        // Parses the bytes as an X.509 certificate and hashes its encoding. A parse failure
        // returns null, which callers add to their set as it is.
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certificateBytes));
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(cert.getEncoded());
            return toHex(digest.digest());
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Set<String> getApkSignatureHashes(File file) throws IOException {
        Set<String> md5Signatures = new HashSet<>();
        JarFile jar = null;
        try {
            // Opening a JarFile from a File verifies signatures, which is what lets the entry
            // report its certificates.
            jar = new JarFile(file);
            JarEntry jarEntry = jar.getJarEntry("AndroidManifest.xml");
            final byte[] readBuffer = new byte[8192];
            Certificate[] certs = getEntryCertificates(jar, jarEntry, readBuffer);
            if (certs != null) {
                for (Certificate c : certs) {
                    // Wrapping in Signature and taking its bytes gives md5OfCertificate the same
                    // form as PackageInfo signatures.
                    md5Signatures.add(md5OfCertificate(new Signature(c.getEncoded()).toByteArray()));
                }
            }
        } catch (Exception e) {
            // Any failure leaves the set empty or partly filled instead of throwing. Only close()
            // can throw IOException.
            e.printStackTrace();
        } finally {
            if (jar != null) {
                jar.close();
            }
        }
        return md5Signatures;
    }

    private static String toHex(byte[] value) {
        StringBuilder sb = new StringBuilder();
        if (value != null && value.length > 0) {
            for (int i = 0; i < value.length; i++) {
                // Masking with 0xff stops sign extension, and the padding keeps two digits per
                // byte: -1 gives "ff" and 10 gives "0a".
                String hexString = Integer.toHexString(value[i] & 0xff);
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString);
            }
            return sb.toString().toLowerCase();
        }
        // Empty or null input gives null, not an empty string.
        return null;
    }

    private static Certificate[] getEntryCertificates(JarFile jar, JarEntry je, byte[] readBuffer) {
        if (jar == null || readBuffer == null) {
            return null;
        }
        Certificate[] result = null;
        try {
            InputStream is = jar.getInputStream(je);
            // the entry must be read completely before its certificates are available
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            is.close();
            // An unsigned entry yields null certificates, which getApkSignatureHashes turns into
            // an empty set.
            result = je != null ? je.getCertificates() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }
}
