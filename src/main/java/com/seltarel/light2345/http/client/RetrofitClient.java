/*
 * Keeps one process-wide client holder that builds and caches a single OkHttpClient and a FastJson
 * converter factory, and creates Retrofit service proxies from them with an RxJava2 call adapter.
 * init must run with a Context before getInstance or either static createService is called,
 * because those read the static instance directly. The shared client is built lazily on the first
 * getOkHttpClient call, using the interceptors and cookie jar registered up to that moment, so
 * those must be added first. Per-call interceptors given to createService are layered onto a
 * derived copy of the shared client, leaving the cached one as it was.
 */
package com.seltarel.light2345.http.client;

import android.content.Context;

import com.seltarel.light2345.http.fastjson.FastJsonConverterFactory;
import com.seltarel.light2345.http.ssl.TrustManagerHolder;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit 客户端
 */
public class RetrofitClient {

    /**
     * 网络连接超时时间
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 10;

    /**
     * Stays null until init runs; getInstance returns it as is and does no lazy creation.
     */
    private static RetrofitClient instance;
    private Context context;
    /**
     * 自定义 Interceptor 集合
     */
    private Set<Interceptor> interceptors;
    /**
     * Retrofit 的转换器工厂
     */
    private Converter.Factory retrofit;

    /**
     * Built once by getOkHttpClient and then reused by every createService call that passes
     * interceptors or passes none.
     */
    private OkHttpClient okHttpClient;

    /**
     * Read only inside buildClient, so a jar set after the shared client exists is not applied to
     * it.
     */
    private CookieJar cookieJar;

    /**
     * The interceptor set starts empty rather than null, so applyInterceptors normally iterates
     * over an empty set.
     */
    private RetrofitClient(Context context) {
        this.context = context;
        this.interceptors = new HashSet<>();
    }


    public static RetrofitClient getInstance() {
        return instance;
    }

    /**
     * Synchronized on the class, so concurrent first calls still create one instance; later calls
     * keep the first Context and ignore theirs.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RetrofitClient(context);
        }
    }

    /**
     * 获取 Retrofit 的转换器工厂
     */
    public Converter.Factory getRetrofit() {
        // Created on first use without locking and then returned to both createService overloads.
        if (retrofit == null) {
            retrofit = FastJsonConverterFactory.create();
        }
        return retrofit;
    }

    /**
     * 获取 OkHttpClient
     */
    public OkHttpClient getOkHttpClient() {
        // Double-checked: the outer test skips locking once the client exists, and the inner test
        // stops a second thread from building another client after waiting for the lock.
        if (okHttpClient == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    okHttpClient = buildClient();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * 创建 OkHttpClient 实例
     */
    public OkHttpClient createOkHttpClient() {
        // Builds a new, uncached client with the same SSL, hostname and timeout settings as
        // buildClient, but with no registered interceptors and no cookie jar.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        applySslSocketFactory(builder);
        applyHostnameVerifier(builder);

        //设置连接超时时间
        builder.connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        //设置读取超时时间
        builder.readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        //设置写入超时时间
        builder.writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * 动态添加 Interceptor
     */
    private void applyInterceptors(OkHttpClient.Builder builder) {
        // The order of interceptors follows HashSet iteration, so no ordering among registered
        // interceptors can be relied on.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
    }

    /**
     * Each call builds a new Retrofit; with no interceptors the shared client is used unchanged,
     * otherwise a derived client from getClientWithInterceptors is used.
     */
    public static <T> T createService(String baseUrl, Class<T> serviceClass, Interceptor... interceptors) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(instance.getRetrofit())
                .client(instance.getClientWithInterceptors(interceptors))
                .build()
                .create(serviceClass);
    }

    /**
     * 设置自定义的 SSLSocketFactory
     */
    private void applySslSocketFactory(OkHttpClient.Builder builder) {
        // Both start null so that if obtaining or initialising the context throws, nothing is set
        // and OkHttp keeps its default socket factory; OkHttp needs the factory and trust manager
        // as a matching pair.
        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager trustManager = null;

        try {
            // 使用自定义的信任管理器
            trustManager = TrustManagerHolder.trustManager;

            // The context is initialised with no key managers, so no client certificate is
            // offered, and with a null SecureRandom, so the default source is used.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }
    }

    /**
     * 设置 HostnameVerifier
     */
    private void applyHostnameVerifier(OkHttpClient.Builder builder) {
        // The default verifier is looked up on every verify call, so a later
        // HttpsURLConnection.setDefaultHostnameVerifier change is picked up by clients already
        // built.
        builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
    }

    /**
     * Only the converter factory comes from the instance; the caller's client is used as given,
     * though init must still have run.
     */
    public static <T> T createService(String baseUrl, Class<T> serviceClass, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(instance.getRetrofit())
                .client(client)
                .build()
                .create(serviceClass);
    }

    /**
     * True for Retrofit's HttpException, which marks a non-2xx response; false for I/O errors,
     * other exceptions and null.
     */
    public static boolean isHttpException(Throwable throwable) {
        return throwable instanceof HttpException;
    }

    /**
     * Takes effect only if called before the shared client is first built.
     */
    public void setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    /**
     * Adding the same interceptor object again leaves the set unchanged, because it is a HashSet.
     */
    public void addInterceptor(Interceptor interceptor) {
        if (interceptors == null) {
            synchronized (this) {
                interceptors = new HashSet<>();
            }
        }
        interceptors.add(interceptor);
    }

    /**
     * A null set argument makes addAll throw NullPointerException; duplicates already present are
     * dropped.
     */
    public void addInterceptors(Set<Interceptor> interceptors) {
        if (this.interceptors == null) {
            synchronized (this) {
                this.interceptors = new HashSet<>();
            }
        }
        this.interceptors.addAll(interceptors);
    }

    /**
     * With two interceptors passed in, the derived client keeps the shared client's interceptors
     * first and adds these two after them in argument order; newBuilder shares its connection pool
     * and dispatcher with the shared client.
     */
    public OkHttpClient getClientWithInterceptors(Interceptor... interceptors) {
        if (interceptors == null || interceptors.length == 0) {
            return getOkHttpClient();
        }
        OkHttpClient.Builder builder = this.getOkHttpClient().newBuilder();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    /**
     * 构建 OkHttpClient
     */
    public OkHttpClient buildClient() {
        // Interceptors are added before the SSL, hostname verifier and cookie settings; all three
        // timeouts use the same ten-second value.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //添加拦截器
        applyInterceptors(builder);
        //设置SSL证书
        applySslSocketFactory(builder);
        //设置域名校验
        applyHostnameVerifier(builder);
        //cookie
        applyCookieJar(builder);

        //设置连接超时时间
        builder.connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        //设置读取超时时间
        builder.readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        //设置写入超时时间
        builder.writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * With no jar set, OkHttp keeps its default jar, which stores no cookies.
     */
    private void applyCookieJar(OkHttpClient.Builder builder) {
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }
    }
}
