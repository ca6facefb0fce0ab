/*
 * Builds TLS socket factories for the SDK's connections. createSocketContext asks
 * createKeyManagers and createTrustManagers for managers. When no trust managers come back, it
 * falls back to fallbackTrustManager, which delegates each check to the platform's default trust
 * store through systemTrustManager. It returns the socket factory together with the trust manager
 * it was built with. The helpers return null instead of throwing when given no input or when
 * loading fails, and that null is what drives the fallback.
 */
package com.galdetix.gamezonesdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    // Used when no custom certificates are given; checks against the system trust store
    public static X509TrustManager fallbackTrustManager = new X509TrustManager() {

        // An empty array means this manager names no accepted issuers of its own.
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        public void checkClientTrusted(X509Certificate[] certs,
                                       String authType) throws CertificateException {
            // The system trust manager is looked up anew on each check, and its
            // CertificateException propagates, which rejects the peer.
            systemTrustManager().checkClientTrusted(certs, authType);
        }
        public void checkServerTrusted(X509Certificate[] certs,
                                       String authType) throws CertificateException {
            systemTrustManager().checkServerTrusted(certs, authType);
        }
    };

    public static HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            // Defers to whatever verifier HttpsURLConnection holds as its default at call time.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Initializing the factory with a null KeyStore selects the platform's default trusted
     * certificates; the first X509TrustManager it offers is returned.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager t : factory.getTrustManagers()) {
                if (t instanceof X509TrustManager) {
                    return (X509TrustManager) t;
                }
            }
        } catch (Exception e) {
            // Lookup failures are wrapped so the callers above see them as certificate rejections.
            throw new CertificateException(e);
        }
        throw new CertificateException("No system X509TrustManager");
    }

    /**
     * Builds a TLS SSLContext from the managers below. With the null key stream, null password and
     * empty certificate array set here, createKeyManagers and createTrustManagers both return
     * null. The context therefore has no client key managers and uses fallbackTrustManager.
     */
    public static SslContextHolder createSocketContext() {
        KeyManager[] km = null;
        InputStream[] sis = new InputStream[0];
        try {
            InputStream fis = null;
            String pass = null;
            km = createKeyManagers(fis, pass);
            TrustManager[] tm = createTrustManagers(sis);

            X509TrustManager trustManager = null;
            // When managers do come back, the first X509TrustManager among them is used.
            if (tm != null) {
                for (TrustManager t : tm) {
                    if (t instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) t;
                        break;
                    }
                }
            } else {
                trustManager = fallbackTrustManager;
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the provider pick its default source.
            sslContext.init(km, new TrustManager[] { trustManager }, null);
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();

            // Keeps the trust manager beside the factory, so a caller can hand both to a client
            // that needs them together.
            SslContextHolder context = new SslContextHolder();
            context.socketFactory = socketFactory;
            context.trustManager = trustManager;
            return context;
        } catch (NoSuchAlgorithmException e) {
            // Missing TLS support and a rejected init are both treated as unrecoverable and
            // rethrown as AssertionError.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
    }


   /**
    * Loads a BKS key store from the stream, using the same password for the store and for its
    * keys, and returns its key managers. Null input or any load failure returns null.
    */
   public static KeyManager[] createKeyManagers(InputStream keyIn, String password) {
        if (keyIn == null || password == null) {
            return null;
        }
        KeyManager[] myKeyManagers = null;
        try {
            KeyStore keyStore  = KeyStore.getInstance("BKS");
            keyStore.load(keyIn, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password.toCharArray());
            myKeyManagers = keyManagerFactory.getKeyManagers();
        } catch (Exception e){
            e.printStackTrace();
        }
        return myKeyManagers;
    }

    public static TrustManager[] createTrustManagers(InputStream... source) {
        // No streams gives null, which makes createSocketContext use the fallback.
        if (source == null || source.length <= 0) {
            return null;
        }
        TrustManager[] myTrustManagers = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from null creates an empty store that will hold only the given certificates.
            keyStore.load(null);
            int index = 0;
            for (InputStream is : source) {
                // Each certificate is stored under its position as the alias, so the first is "0"
                // and the second "1"; its stream is closed once it has been read.
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(is));
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            myTrustManagers = trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            // A certificate that fails to parse aborts the whole build, and null is returned.
            e.printStackTrace();
        }

        return myTrustManagers;
    }

    /**
     * Pairs the socket factory with the trust manager that produced it.
     */
    public static class SslContextHolder {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

}
