/*
 * Delivers download status changes to registered callbacks, keyed by download URL. The singleton
 * registers itself with DataCenter as an observer when it is first created. update() receives Pair
 * messages, and for the status-change key it looks up the callbacks stored for the task's url and
 * posts each notification to the DataCenter handler. registerCallback adds a callback only the
 * first time a (uri, value) pair is seen, tracked in seenValues. recordDelivered fills
 * deliveredValues, and forgetValue clears the pair from both sets so it can be registered again.
 * The inner collections are keyed by hashCode, so different strings with equal hashes count as one
 * entry.
 */
package com.melrevik.libclean.download;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.collection.SparseArrayCompat;

import com.melrevik.libclean.datacenter.BaseDataCenter;
import com.melrevik.libclean.datacenter.CleanObserver;
import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.utils.AppContextHolder;

/**
 * 下载通知类
 */

public class DownloadNotifier2 implements CleanObserver {
    /**
     * Holder idiom: INSTANCE is created, and the observer registered, the first time getInstance
     * touches SingletonHolder. Class initialisation in the JVM runs this once.
     */
    private static class SingletonHolder {
        private static final DownloadNotifier2 INSTANCE = new DownloadNotifier2();
    }

    public static DownloadNotifier2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Download URL to its callbacks, keyed by callback.hashCode(). Registering the same object
     * again under a new value just replaces its own entry.
     */
    private final ArrayMap<String, SparseArrayCompat<DownloadFileCallback>> callbacksByUri = new ArrayMap<String, SparseArrayCompat<DownloadFileCallback>>();
    /**
     * Per-URL set of values already accepted by registerCallback, keyed by value.hashCode().
     */
    private final ArrayMap<String, SparseArrayCompat<String>> seenValues = new ArrayMap<String, SparseArrayCompat<String>>();
    /**
     * Per-URL set of values passed to recordDelivered. It is exposed through getDeliveredMap and
     * cleared per pair by forgetValue.
     */
    private final ArrayMap<String, SparseArrayCompat<String>> deliveredValues = new ArrayMap<String, SparseArrayCompat<String>>();

    private DownloadNotifier2() {
        DataCenter.getInstanceFromContext(AppContextHolder.getContext()).addObserver(this);
    }

    /**
     * After this, registerCallback with the same uri and value will store a callback again.
     */
    void forgetValue(@NonNull String uri, @NonNull String value) {
        removeEntry(uri, value, seenValues);
        removeDelivered(uri, value);
    }

    /**
     * markSeen runs before the null check, so a call with a null callback still uses up the pair,
     * and later calls with that pair are ignored whatever callback they pass.
     */
    public void registerCallback(@NonNull String uri, @NonNull String value, DownloadFileCallback callback) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(value)) return;

        boolean retval = markSeen(uri, value);
        if (!retval) return;

        if (null == callback) return;

        int key = callback.hashCode();
        // The existing array for the uri is reused. A new one is made when there is none or the
        // stored entry is null.
        if (callbacksByUri.containsKey(uri)) {
            SparseArrayCompat<DownloadFileCallback> callbacks = callbacksByUri.get(uri);
            if (null != callbacks) {
                callbacks.put(key, callback);
                return;
            }
        }

        SparseArrayCompat<DownloadFileCallback> callbacks = new SparseArrayCompat<DownloadFileCallback>();
        callbacks.put(key, callback);
        callbacksByUri.put(uri, callbacks);
    }

    /**
     * Returns true and records the value when it is new for this uri. Returns false when either
     * string is empty or a value with the same hash is already stored.
     */
    private boolean markSeen(@NonNull String uri, @NonNull String value) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(value)) return false;
        boolean isEmpty = !seenValues.containsKey(uri);

        SparseArrayCompat<String> seenSubValues = seenValues.get(uri);
        int key = value.hashCode();
        if (isEmpty) {
            seenSubValues = new SparseArrayCompat<String>();
            seenSubValues.put(key, value);
            seenValues.put(uri, seenSubValues);
        } else {
            if (null != seenSubValues.get(key)) return false;

            seenSubValues.put(key, value);
        }

        return true;
    }

    private void removeDelivered(@NonNull String uri, @NonNull String value) {
        removeEntry(uri, value, deliveredValues);
    }

    boolean hasSeen(@NonNull String uri, @NonNull String value) {
        return isSeen(uri, value);
    }

    /**
     * Presence is judged by value.hashCode() alone; the stored string is not compared with value.
     */
    private boolean isSeen(@NonNull String uri, @NonNull String value) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(value)) return false;

        if (!seenValues.containsKey(uri)) return false;
        SparseArrayCompat<String> seenSubValues = seenValues.get(uri);
        int key = value.hashCode();
        if (null == seenSubValues.get(key)) return false;

        return true;
    }

    /**
     * Unlike markSeen, a repeat call for a pair already recorded changes nothing and reports
     * nothing.
     */
    void recordDelivered(@NonNull String uri, @NonNull String value) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(value)) return;

        boolean isEmpty = !deliveredValues.containsKey(uri);
        SparseArrayCompat<String> deliveredSubValues = deliveredValues.get(uri);
        int key = value.hashCode();
        if (isEmpty) {
            deliveredSubValues = new SparseArrayCompat<String>();
            deliveredSubValues.put(key, value);
            deliveredValues.put(uri, deliveredSubValues);
        } else {
            if (null == deliveredSubValues.get(key)) {
                deliveredSubValues.put(key, value);
            }
        }
    }

    /**
     * Returns the live field, so changes made through it affect what registerCallback and hasSeen
     * see.
     */
    public ArrayMap<String, SparseArrayCompat<String>> getSeenMap() {
        return this.seenValues;
    }

    ArrayMap<String, SparseArrayCompat<String>> getDeliveredMap() {
        return this.deliveredValues;
    }

    @Override
    public void update(BaseDataCenter observable, Object data) {
        // The second element is cast to DownloadTask2, so a Pair with the status-change key but
        // another payload type throws ClassCastException.
        if (!(data instanceof Pair)) return;
        Pair dataObj = (Pair) data;
        if ("pref.download.file.status.change".equals(dataObj.first)) {
            DownloadTask2 task = (DownloadTask2) dataObj.second;
            if (null != task) {
                dispatchStatus(task);
            }
        }
    }

    private void dispatchStatus(final DownloadTask2 task) {
        if(task==null){
            return;
        }
        // Lookup is by task.url, so the uri passed to registerCallback must equal the task's url
        // for notifications to reach it.
        if (!callbacksByUri.containsKey(task.url)) return;

        final SparseArrayCompat<DownloadFileCallback> callbacks = callbacksByUri.get(task.url);
        if (null == callbacks || callbacks.size() == 0) {
            callbacksByUri.remove(task.url);
            return;
        }

        // Each callback gets its own Runnable posted to the DataCenter handler. Delivery happens
        // later on that handler's thread, not inside update.
        for (int index = 0; index < callbacks.size(); index++) {
            final DownloadFileCallback callback = callbacks.valueAt(index);
            final int key = callbacks.keyAt(index);
            if (null == callback) {
                callbacks.removeAt(index);
                continue;
            }

            DataCenter.getInstanceFromContext(AppContextHolder.getContext()).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // 1: start, 2: progress, 3: failure, 4: success
                    switch (task.state) {
                        case 1:
                            callback.onDownloadStart();
                            break;
                        case 2:
                            callback.onDownloading(task.totalBytes, task.startTime);
                            break;
                        // States 3 and 4 end the download: the callback is removed before it is
                        // called, so it gets no further events for this url.
                        case 3:
                            callbacks.remove(key);
                            callback.onDownloadFailure(task.retryCount, task.fileName);
                            break;
                        case 4:
                            callbacks.remove(key);
                            callback.onDownloadSuccess(task.filePath);
                            break;
                        default:
                            break;
                    }

                    // Once the last callback is gone the url entry is dropped, and the next
                    // registerCallback for it builds a fresh array.
                    if (callbacks.size() == 0) {
                        callbacksByUri.remove(task.url);
                    }
                }
            });
        }

        // This runs before any posted Runnable, so it sees only removals made in the loop above.
        if (callbacks.size() == 0) {
            callbacksByUri.remove(task.url);
        }
    }

    /**
     * Removes the value by hash and drops the uri key once its set is empty. For seenValues and
     * deliveredValues, a present key therefore always has at least one value.
     */
    private void removeEntry(String uri, String value, ArrayMap<String, SparseArrayCompat<String>> arrayMap) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(value) || null == arrayMap) return;

        if (!arrayMap.containsKey(uri)) return;
        SparseArrayCompat<String> seenSubValues = arrayMap.get(uri);
        if (null == seenSubValues) return;
        int key = value.hashCode();
        seenSubValues.remove(key);
        if (seenSubValues.size() == 0) {
            arrayMap.remove(uri);
        }
    }
}
