/*
 * Sends report data through one thread pool and one OkHttp client that every ReportSender it
 * creates shares, and builds the common header for each request. Direct report calls make a new
 * sender per call, while batchObject routes items through one ReportBatcher per module. The
 * client's event listener stamps start and queue times on calls tagged with a ReportRecord and
 * dispatches status 0.
 */
package com.seltarel.light2345.bigdatasdk;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.util.DeviceInfo2;

import com.seltarel.light2345.bigdatasdk.model.ReportRecord;
import com.seltarel.light2345.bigdatasdk.model.ReportRequestInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.Util;

class ReportManager {

    private ReportSDKClient client;
    private OkHttpClient httpClient;
    private ExecutorService executor;
    private ReportRequestInfo.CommonHeader commonHeader;

    /**
     * Batchers are held as weak keys with the module as value, so lookup by module is a linear
     * scan. A batcher that nothing else references, such as a pending flush task, can be
     * collected, and the next batchObject for its module then creates a new one.
     */
    private WeakHashMap<ReportBatcher, String> batchers = new WeakHashMap<>();

    public ReportManager(ReportSDKClient client) {

        this.client = client;

        // Because the work queue is unbounded, ThreadPoolExecutor never grows past its two core
        // threads, so the maximum of five is not reached. The threads are non-daemon and named
        // from "ReportQueue".
        executor = new ThreadPoolExecutor(
                2, 5, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                Util.threadFactory("ReportQueue", false));

        ensureHttpClient();
    }

    @SuppressWarnings("unchecked")
    private <T> T findBatcher(String module) {
        Set<Map.Entry<ReportBatcher, String>> entries = batchers.entrySet();
        for (Map.Entry<ReportBatcher, String> entry : entries) {
            String value = entry.getValue();
            if (module != null && module.equals(value)) {
                return (T) entry.getKey();
            }
        }
        return null;
    }

    private void markCallStart(ReportRecord tag) {
        if (tag == null) {
            return;
        }

        if (ReportSDKBuild.DEBUG) {
            ReportLogger.debug("onCallStart, tag=" + tag);
        }

        long t = System.currentTimeMillis();

        tag.startTime = t;
        // Queue time is the wait between creating the record and starting the call, e.g. created
        // at 1000 ms and started at 1250 ms gives 250. requestTime is reset here and set again
        // only when a response or failure arrives.
        tag.queueTime = t - tag.createTime;
        tag.requestTime = 0;

        ReportStatusDispatcher.dispatch(client, tag, 0);
    }

    private void handleCallStart(Call call) {
        Request request = call.request();
        if (request == null) {
            return;
        }

        Object obj = request.tag();
        if (obj == null) {
            return;
        }

        if (obj instanceof ReportRecord) {
            ReportRecord tag = (ReportRecord) obj;
            markCallStart(tag);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void ensureHttpClient() {
        if (httpClient == null) {
            // callStart fires for every call this client makes, and handleCallStart ignores any
            // call whose request tag is not a ReportRecord.
            httpClient = HttpClientFactory.create(new EventListener() {
                @Override
                public void callStart(Call call) {
                    super.callStart(call);
                    handleCallStart(call);
                }
            });
        }
    }

    public synchronized <T> void reportObject(final String module, final T data) {
        ReportSender emitter = new ReportSender(client, executor);
        emitter.sendObject(module, data);
    }

    public synchronized void reportString(final String module, final String data) {
        ReportSender emitter = new ReportSender(client, executor);
        emitter.sendString(module, data);
    }

    /**
     * The sender clears the passed list after serializing it, so the caller should not rely on its
     * contents afterwards.
     */
    public synchronized void reportList(final String module, final List data) {
        ReportSender emitter = new ReportSender(client, executor);
        emitter.sendList(module, data);
    }

    @SuppressWarnings("unused")
    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            ensureHttpClient();
        }
        return httpClient;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> void batchObject(final String module, final T data) {
        if (batchers.containsValue(module)) {
            ReportBatcher<T> batcher = findBatcher(module);
            if (batcher != null) {
                batcher.add(data);
            }
        } else {
            ReportBatcher<T> batcher = new ReportBatcher<>(client, executor, module);
            batchers.put(batcher, module);
            batcher.add(data);
        }
    }

    public ReportRequestInfo.CommonHeader getCommonHeader() {

        Context context = client.getContext();

        if (commonHeader == null) {

            ReportRequestInfo.CommonHeader header = new ReportRequestInfo.CommonHeader();

            header.os = "Android";
            header.os_version = android.os.Build.VERSION.RELEASE;
            header.os_sdk_int = String.valueOf(android.os.Build.VERSION.SDK_INT);
            header.package_name = context.getPackageName();

            // App version name and code fall back to values read from the package when the client
            // gives none, and channel and uid default to empty strings. All of these are captured
            // only on the first build, so later changes on the client are not picked up.
            String app_version = client.getAppVersion();
            if (TextUtils.isEmpty(app_version)) {
                app_version = DeviceInfo2.getVersionName(context, header.package_name);
            }

            String app_version_code = client.getAppVersionCode();
            if (TextUtils.isEmpty(app_version_code)) {
                app_version_code = DeviceInfo2.getVersionCode(context, header.package_name);
            }

            header.app_version = app_version;
            header.app_version_code = app_version_code;

            header.model = android.os.Build.MODEL;
            header.brand = android.os.Build.BRAND;

            String channel_header = client.getChannel();
            if (TextUtils.isEmpty(channel_header)) {
                channel_header = "";
            }
            header.channel_header = channel_header;

            String uid = client.getUid();
            if (TextUtils.isEmpty(uid)) {
                uid = "";
            }
            header.uid = uid;

            header.local_id = new ReportRequestInfo.CommonHeader.LocalId();

            this.commonHeader = header;
        }

        ReportRequestInfo.CommonHeader.LocalId local_id = commonHeader.local_id;

        // The local id fields are refilled on each call while they are empty, so a lookup that
        // returned nothing earlier is retried.
        if (TextUtils.isEmpty(local_id.imei)) {
            local_id.imei = DeviceInfo2.getImei(context);
        }

        if (TextUtils.isEmpty(local_id.wmac)) {
            local_id.wmac = DeviceInfo2.getWifiMac();
        }

        if (TextUtils.isEmpty(local_id.imsi)) {
            local_id.imsi = DeviceInfo2.getImsi(context);
        }

        HeaderInterceptor interceptor = client.getHeaderInterceptor();
        // The interceptor receives the cached header object itself, so any changes it makes carry
        // into later calls; its return value is used as the header for this call.
        if (interceptor != null) {
            return interceptor.getCommonParams(commonHeader);
        }

        return commonHeader;
    }
}
