package com.valnelix.downloads;

import sdk.downloads.util.CursorUtils;
import sdk.downloads.util.DownloadEnvironment;
import sdk.downloads.util.DownloadLog;
import sdk.downloads.util.ProcessUtils;
import sdk.downloads.util.StatusCodes;
import sdk.downloads.util.stats.StatsReporter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadManager {

    /**
     * Each status is a single bit, so several can be OR-ed into the mask that
     * Query.setFilterByStatus takes; for example 12 = STATUS_PAUSED | STATUS_SUCCESSFUL selects
     * paused and finished rows.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;
    public static final int STATUS_CANCELED = 32;
    /**
     * These are the reasons EntityCursor reports for failed rows whose raw code is not an HTTP
     * 4xx/5xx code; reasonToString prints those HTTP codes as plain numbers.
     */
    public static final int ERROR_CANNOT_RESUME = 1008;
    public static final int ERROR_DEVICE_NOT_FOUND = 1007;
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;
    public static final int ERROR_INSUFFICIENT_SPACE = 1006;
    public static final int ERROR_TOO_MANY_REDIRECTS = 1005;
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    public static final int ERROR_UNKNOWN = 1000;
    /**
     * These are the reasons reported for paused rows. PAUSED_BY_USER has the same value 4 as
     * STATUS_PAUSED, so a reason only has meaning next to its status.
     */
    public static final int PAUSED_BY_USER = 4;
    public static final int PAUSED_QUEUED_FOR_WIFI = 3;
    public static final int PAUSED_UNKNOWN = 5;
    public static final int PAUSED_WAITING_FOR_NETWORK = 2;
    public static final int PAUSED_WAITING_TO_RETRY = 1;
    // The "reason" column is a placeholder; its value is derived from the status by EntityCursor.
    public static final String[] COLUMNS = new String[]{"_data", "uri", "hash_code", "status", "allowed_network_types", "hint", "total_bytes", "current_bytes", "bytes_per_sec", "retry_limit", "numfailed", "firstmod", "lastmod", "mimetype", "'placeholder' AS reason"};
    /**
     * Guards only the creation of sInstance in getInstance.
     */
    public static final Object sLock = new Object();
    /**
     * Read by isDebugEnabled to decide whether toasts and extra logs are produced; setDebug also
     * swaps the global logger.
     */
    public static final AtomicBoolean sDebug = new AtomicBoolean(false);
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance;
     * onTrimMemory sets it back to null, so the next getInstance builds a new manager.
     */
    public static volatile DownloadManager sInstance = null;
    /**
     * Maps the hashCode of a trimmed URI string to its notifier. Callers' threads and the
     * main-thread NotifyCallback both touch it, so every access synchronizes on the array itself.
     */
    public final SparseArray<DownloadNotifier> mNotifiers = new SparseArray<DownloadNotifier>();
    public final ContentResolver mResolver;
    /**
     * Built lazily and cached by getBaseUri from mPackageName.
     */
    public Uri mBaseUri;
    public Context mContext;
    /**
     * Backs mWorkerHandler; onTrimMemory quits it, after which work posted to that handler is no
     * longer processed.
     */
    public HandlerThread mHandlerThread;
    public Handler mWorkerHandler;
    public Handler mMainHandler;
    /**
     * Lets initDownloadStatus post the sync message only once per manager instance.
     */
    public final AtomicBoolean mInitialized;
    /**
     * Starts at 5 and can be changed only once, through setMaxConcurrentDownloadsAllowed.
     */
    public volatile int mMaxConcurrentDownloads;
    /**
     * Used as the provider authority. It defaults to the app package plus ".downloads";
     * setPackageName stores its argument verbatim with no suffix.
     */
    public String mPackageName;
    /**
     * Set after the first accepted call to setMaxConcurrentDownloadsAllowed, so any later call is
     * ignored.
     */
    public final AtomicBoolean mMaxConcurrentSet;

    /**
     * A null context throws before any field is set. Otherwise the application context is stored,
     * so the manager does not hold an activity, and the worker thread and both handlers are
     * created before the environment is initialised.
     */
    public DownloadManager(Context context) {
        this.mMaxConcurrentDownloads = 5;
        if (context == null) {
            throw new IllegalArgumentException("Ctx is null!");
        } else {
            this.mContext = context.getApplicationContext();
            this.mResolver = context.getContentResolver();
            StatsReporter.init(context);
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                // For example the package "com.example.app" gives the authority
                // "com.example.app.downloads". With an empty package name mPackageName stays null,
                // and getBaseUri and every query then return null.
                this.mPackageName = packageName + ".downloads";
            }

            // The thread must be started before getLooper, because HandlerThread.getLooper returns
            // null for a thread that is not alive.
            this.mHandlerThread = new HandlerThread("Downloader-NotifyThread");
            this.mHandlerThread.start();
            this.mWorkerHandler = new Handler(this.mHandlerThread.getLooper(), new DownloadManager.WorkerCallback());
            this.mMainHandler = new Handler(context.getMainLooper(), new DownloadManager.NotifyCallback());
            this.mInitialized = new AtomicBoolean(false);
            this.mMaxConcurrentSet = new AtomicBoolean(false);
            DownloadEnvironment.init(this.mContext);
        }
    }

    /**
     * Static bridge used by WorkerCallback; it behaves exactly like queryCursor, and the caller
     * closes the returned cursor.
     */
    public static Cursor runQuery(DownloadManager downloadManager, Query query) {
        return downloadManager.queryCursor(query);
    }

    public static boolean isDebugEnabled() {
        return sDebug.get();
    }

    /**
     * Double-checked locking: only the context passed by the call that creates the instance is
     * used, and contexts passed to later calls are ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new DownloadManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Any value not listed, including HTTP codes from the reason column, comes back as its number;
     * for example 404 gives "404". dispatchAdapter builds statistics event names from this text.
     */
    public static String reasonToString(int reason) {
        switch (reason) {
            case PAUSED_WAITING_TO_RETRY:
                return "PAUSED_WAITING_TO_RETRY";
            case PAUSED_WAITING_FOR_NETWORK:
                return "PAUSED_WAITING_FOR_NETWORK";
            case PAUSED_QUEUED_FOR_WIFI:
                return "PAUSED_QUEUED_FOR_WIFI";
            case PAUSED_BY_USER:
                return "PAUSED_BY_USER";
            case PAUSED_UNKNOWN:
                return "PAUSED_UNKNOWN";
            case ERROR_UNKNOWN:
                return "ERROR_UNKNOWN";
            case ERROR_FILE_ERROR:
                return "ERROR_FILE_ERROR";
            case ERROR_UNHANDLED_HTTP_CODE:
                return "ERROR_UNHANDLED_HTTP_CODE";
            case ERROR_HTTP_DATA_ERROR:
                return "ERROR_HTTP_DATA_ERROR";
            case ERROR_TOO_MANY_REDIRECTS:
                return "ERROR_TOO_MANY_REDIRECTS";
            case ERROR_INSUFFICIENT_SPACE:
                return "ERROR_INSUFFICIENT_SPACE";
            case ERROR_DEVICE_NOT_FOUND:
                return "ERROR_DEVICE_NOT_FOUND";
            case ERROR_CANNOT_RESUME:
                return "ERROR_CANNOT_RESUME";
            default:
                return Integer.toString(reason);
        }
    }

    /**
     * Values outside the six STATUS_* bits come back as their decimal number.
     */
    public static String statusToString(int status) {
        switch (status) {
            case STATUS_PENDING:
                return "STATUS_PENDING";
            case STATUS_RUNNING:
                return "STATUS_RUNNING";
            case STATUS_PAUSED:
                return "STATUS_PAUSED";
            case STATUS_SUCCESSFUL:
                return "STATUS_SUCCESSFUL";
            case STATUS_FAILED:
                return "STATUS_FAILED";
            case STATUS_CANCELED:
                return "STATUS_CANCELED";
            default:
                return Integer.toString(status);
        }
    }

    /**
     * Sets the row's raw status to 490, which EntityCursor maps to STATUS_CANCELED, and zeroes its
     * speed. The notifier is stored only when at least one row changed, so a URI that could not be
     * canceled leaves no notifier behind.
     */
    public void cancelDownload(String uri, DownloadNotifier notifier) {
        if (!TextUtils.isEmpty(uri)) {
            // Trimmed so that both the selection and the hash key match the trimmed form that
            // Request writes.
            uri = uri.trim();
            ContentValues values = new ContentValues();
            values.put("status", 490);
            values.put("bytes_per_sec", 0);

            try {
                // Only downloads that are neither finished (200) nor already canceled (490) are affected.
                String selection = buildUriSelection(new String[]{uri}) + " AND (status != ? AND status != ? )";
                // Arguments fill the placeholders in order: the URI for the uri clause, then 200
                // and 490 for the two status exclusions.
                String[] selectionArgs = new String[]{uri, String.valueOf(200), String.valueOf(490)};
                int updated = this.mResolver.update(this.getBaseUri(), values, selection, selectionArgs);
                if (updated != 0) {
                    if (notifier != null) {
                        synchronized (this.mNotifiers) {
                            // Keyed by the same value that Request writes to the hash_code column,
                            // the hashCode of the trimmed URI string, so NotifyCallback can find
                            // this notifier.
                            this.mNotifiers.put(uri.hashCode(), notifier);
                        }
                    }
                } else if (isDebugEnabled()) {
                    // Messages with what -2147483647 carry a String that NotifyCallback shows as a
                    // toast, and only while debug is on.
                    this.mMainHandler.obtainMessage(-2147483647, this.mContext.getString(R.string.not_support_cancel)).sendToTarget();
                }
            } catch (Throwable e) {
                // Provider failures are logged and swallowed, so the caller gets no sign that the
                // cancel failed.
                DownloadLog.error("Downloader", e);
            }

        }
    }

    /**
     * Deletes every row whose uri equals the trimmed argument and drops its notifier only if
     * something was deleted. The statistics event is still sent when nothing matched or the delete
     * threw.
     */
    public void clearDownloadRecordIfExists(String uri) {
        if (uri != null) {
            uri = uri.trim();
            if (!TextUtils.isEmpty(uri)) {
                try {
                    int deleted = this.mResolver.delete(this.getBaseUri(), buildUriSelection(new String[]{uri}), new String[]{uri});
                    if (deleted > 0) {
                        synchronized (this.mNotifiers) {
                            this.mNotifiers.remove(uri.hashCode());
                        }
                    }
                } catch (Throwable e) {
                    DownloadLog.error("Downloader", e);
                }

                StatsReporter.onEvent("delete_download");
            }
        }
    }

    /**
     * Ensures the download runs whatever row exists. With no row it inserts; a pending or running
     * row is left alone; a finished row whose file still exists changes nothing in the provider
     * and only reports success; any other row is set back to pending. A null cursor, from a failed
     * query or a missing base URI, goes straight to insert.
     */
    public void forceDownload(Request request, DownloadNotifier notifier) {
        if (request != null) {
            ContentValues values = request.toContentValues();
            // Request already trimmed this value, so it matches the stored uri column without
            // trimming again.
            String uri = values.getAsString("uri");
            Integer hashCode = values.getAsInteger("hash_code");
            Cursor cursor = this.queryCursor((new Query()).setFilterByUri(uri));

            try {
                if (cursor == null || !cursor.moveToFirst()) {
                    if (cursor != null) {
                        // An empty result still triggers a delete by uri before the insert below.
                        this.clearDownloadRecordIfExists(uri);
                    }
                } else {
                    DownloadEntity entity = entityFromCursor(cursor);
                    // Pending or running downloads are left untouched.
                    if (entity.mStatus != STATUS_PENDING && entity.mStatus != STATUS_RUNNING) {
                        // The file counts as missing when _data is empty or no file exists at that
                        // path.
                        boolean fileMissing = TextUtils.isEmpty(entity.mActualDes) || !(new File(entity.mActualDes)).exists();
                        if (fileMissing) {
                            // The partial data is gone, so the byte count restarts at zero and is
                            // stored together with the pending status below.
                            values.put("current_bytes", 0);
                        } else if (entity.mStatus == STATUS_SUCCESSFUL) {
                            this.putNotifier(hashCode, notifier);
                            // arg1 carries the hash NotifyCallback uses to find the notifier. arg2
                            // = 3 sets both flag bits, so the adapter receives
                            // onDownloadSucceed(true).
                            Message message = this.mMainHandler.obtainMessage(-2147483648, entity);
                            message.arg1 = hashCode;
                            message.arg2 = 3;
                            message.sendToTarget();
                            return;
                        }

                        // 190 maps to STATUS_PENDING. All the new request's values are written
                        // too, so its network types, retry limit, hint and mime type replace the
                        // stored ones.
                        values.put("status", 190);
                        this.putNotifier(hashCode, notifier);
                        String[] selectionArgs = new String[]{uri};
                        this.mResolver.update(this.getBaseUri(), values, buildUriSelection(selectionArgs), selectionArgs);
                        StatsReporter.onEvent("trigger_download");
                    }

                    // Every existing row ends here, so no second row is inserted for the same URI.
                    return;
                }

                // Reached only when the cursor was null or empty.
                this.putNotifier(hashCode, notifier);
                this.mResolver.insert(this.getBaseUri(), values);
                StatsReporter.onEvent("trigger_download");
            } catch (Throwable e) {
                DownloadLog.error("Downloader", e);
            } finally {
                // The finally block also closes the cursor after the early returns above.
                if (cursor != null) {
                    cursor.close();
                }

            }
        }
    }

    public int getMaxConcurrentDownloadsAllowed() {
        return this.mMaxConcurrentDownloads;
    }

    /**
     * Looks the row up by hash_code instead of by uri text and returns Uri.parse of its _data path
     * only when the download finished and the path is set. A plain path such as "/sdcard/a.apk"
     * parses to a Uri with no scheme.
     */
    public Uri getUriForDownloadedFile(String uri) {
        if (uri != null) {
            uri = uri.trim();
            if (!TextUtils.isEmpty(uri)) {
                Query query = (new Query()).setFilterByHash(uri.hashCode());
                Cursor cursor = null;

                try {
                    cursor = this.queryCursor(query);
                    if (cursor == null || !cursor.moveToFirst()) {
                        return null;
                    }

                    // The cursor comes from queryCursor and so is an EntityCursor, which is why
                    // the status can be compared with the public STATUS_SUCCESSFUL.
                    int status = CursorUtils.getInt(cursor, "status");
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    boolean successful = STATUS_SUCCESSFUL == status;
                    if (!successful || path == null) {
                        if (!successful) {
                            DownloadLog.debug("Downloader", "This download is undone!");
                            return null;
                        }

                        DownloadLog.debug("Downloader", "File does not exist!");
                        return null;
                    }

                    return Uri.parse(path);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Posts message 2147483646, which WorkerCallback handles as the startup sync, at most once per
     * manager; a new instance created after onTrimMemory can post it again.
     */
    public void initDownloadStatus() {
        if (!this.mInitialized.get()) {
            this.mInitialized.set(true);
            this.mWorkerHandler.obtainMessage(2147483646).sendToTarget();
        }
    }

    /**
     * At level 80 or higher this manager is torn down: queued worker and main messages are
     * dropped, the worker thread quits, notifiers are cleared, the environment is released and the
     * singleton is reset. Callers need to obtain a fresh manager through getInstance afterwards.
     */
    public void onTrimMemory(int level) {
        if (level >= 80) {
            this.mWorkerHandler.removeCallbacksAndMessages(null);
            this.mHandlerThread.quit();
            this.mMainHandler.removeCallbacksAndMessages(null);
            synchronized (this.mNotifiers) {
                this.mNotifiers.clear();
            }

            DownloadEnvironment.release();
            sInstance = null;
        }
    }

    /**
     * Writes raw status 193, which maps to PAUSED_BY_USER, and zero speed. For example raw 194 is
     * paused with reason PAUSED_WAITING_TO_RETRY and may be paused, while raw 195, waiting for
     * network, is refused.
     */
    public void pauseDownload(String uri, DownloadNotifier notifier) {
        DownloadLog.debug("DOWNLOADSTEP", "step 1:pauseDownload");
        if (!TextUtils.isEmpty(uri)) {
            uri = uri.trim();
            Query query = (new Query()).setFilterByUri(uri);
            Cursor cursor = this.queryCursor(query);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int status = CursorUtils.getInt(cursor, "status");
                    // The reason value comes from the column EntityCursor computes, so it is one
                    // of the PAUSED_* or ERROR_* values, or 0.
                    int reason = cursor.getInt(cursor.getColumnIndexOrThrow("reason"));
                    // Only pending, running or retry-waiting downloads can be paused.
                    if (status != STATUS_PENDING && status != STATUS_RUNNING && (status != STATUS_PAUSED || reason != PAUSED_WAITING_TO_RETRY)) {
                        if (isDebugEnabled()) {
                            this.mMainHandler.obtainMessage(-2147483647, this.mContext.getString(R.string.can_not_pause)).sendToTarget();
                            Log.e("Downloader", "Failed Status: " + statusToString(status) + " Relative reason: " + reasonToString(reason));
                        }

                        return;
                    }

                    ContentValues values = new ContentValues();
                    values.put("status", 193);
                    values.put("bytes_per_sec", 0);

                    try {
                        if (notifier != null) {
                            synchronized (this.mNotifiers) {
                                this.mNotifiers.put(uri.hashCode(), notifier);
                            }
                        }

                        this.mResolver.update(this.getBaseUri(), values, buildUriSelection(new String[]{uri}), new String[]{uri});
                    } catch (Throwable e) {
                        DownloadLog.error("Downloader", e);
                    }
                } else if (isDebugEnabled()) {
                    // No row exists for this URI, so there is nothing to pause.
                    this.mMainHandler.obtainMessage(-2147483647, this.mContext.getString(R.string.can_not_action)).sendToTarget();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the matching rows as entities in the query's sort order. toEntityList reads and
     * closes the cursor. The result is null when the base URI, the query or the cursor is null,
     * and an empty list when no rows match.
     */
    public List<DownloadEntity> query(Query query) {
        Uri baseUri = this.getBaseUri();
        if (baseUri != null && query != null) {
            Cursor cursor = query.buildCursor(this.mResolver, COLUMNS, baseUri);
            return cursor == null ? null : (new EntityCursor(cursor)).toEntityList();
        } else {
            return null;
        }
    }

    public void resumeDownload(String uri, DownloadNotifier notifier) {
        // Resumes with the network types already stored for the row.
        this.resumeDownload(uri, false, notifier);
    }

    /**
     * Besides the flag, this sets the logger DownloadLog uses globally: the default logger when
     * enabled, null when disabled.
     */
    public void setDebug(boolean enabled) {
        sDebug.set(enabled);
        if (enabled) {
            DownloadLog.sLogger = DownloadLog.sDefaultLogger;
        } else {
            DownloadLog.sLogger = null;
        }

    }

    public void setMaxConcurrentDownloadsAllowed(int maxDownloads) {
        // Only values from 1 to 5 are accepted, and only the first accepted call counts. For
        // example 0 is ignored without using up the slot, 3 is stored, and a later 2 is ignored.
        if (!this.mMaxConcurrentSet.get() && maxDownloads > 0 && maxDownloads <= 5) {
            this.mMaxConcurrentDownloads = maxDownloads;
            this.mMaxConcurrentSet.set(true);
        }

    }

    /**
     * Inserts a new row only when no row with the same uri exists and, unlike forceDownload, never
     * updates an existing one. A null cursor from a failed query still leads to the insert.
     */
    public void startDownload(Request request, DownloadNotifier notifier) {
        if (request != null) {
            ContentValues values = request.toContentValues();
            String uri = values.getAsString("uri");
            if (!TextUtils.isEmpty(uri)) {
                Cursor cursor = this.queryCursor((new Query()).setFilterByUri(uri));

                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        if (isDebugEnabled()) {
                            this.mMainHandler.obtainMessage(-2147483647, this.mContext.getString(R.string.can_not_start)).sendToTarget();
                        }

                        return;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }

                try {
                    if (notifier != null) {
                        synchronized (this.mNotifiers) {
                            // The same hash_code value is stored in the row, so WorkerCallback's
                            // lookup later matches this key.
                            Integer hashCode = values.getAsInteger("hash_code");
                            this.mNotifiers.put(hashCode, notifier);
                        }
                    }

                    this.mResolver.insert(this.getBaseUri(), values);
                    StatsReporter.onEvent("trigger_download");
                } catch (Throwable e) {
                    DownloadLog.error("Downloader", e);
                }

            }
        }
    }

    /**
     * Null or blank entries are skipped. Removal is by hash, so whatever notifier was registered
     * for the same trimmed URI is dropped.
     */
    public void unregisterNotifiers(String... uris) {
        if (uris != null && uris.length != 0) {
            synchronized (this.mNotifiers) {
                for (String uri : uris) {
                    if (uri != null) {
                        uri = uri.trim();
                        if (!TextUtils.isEmpty(uri)) {
                            this.mNotifiers.remove(uri.hashCode());
                        }
                    }
                }

            }
        }
    }

    /**
     * A null notifier is ignored, so an earlier registration for the same hash stays in place.
     */
    public final void putNotifier(int hashCode, DownloadNotifier notifier) {
        if (notifier != null) {
            synchronized (this.mNotifiers) {
                this.mNotifiers.put(hashCode, notifier);
            }
        }

    }


    /**
     * The value becomes the provider authority as given. Because getBaseUri caches mBaseUri, this
     * only takes effect if it is called before the first provider access.
     */
    public void setPackageName(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            this.mPackageName = packageName;
        }

    }

    /**
     * Only a row that is failed or paused is set to raw status 190 (pending). With wifiOnly the
     * allowed network types become 2 (Request.NETWORK_WIFI); otherwise the stored value is written
     * back unchanged.
     */
    public void resumeDownload(String uri, boolean wifiOnly, DownloadNotifier notifier) {
        if (!TextUtils.isEmpty(uri)) {
            uri = uri.trim();
            Cursor cursor = this.queryCursor((new Query()).setFilterByUri(uri));

            try {
                if (cursor != null && cursor.getCount() > 0) {
                    int networkTypes = -1;
                    if (cursor.moveToFirst()) {
                        int status = CursorUtils.getInt(cursor, "status");
                        networkTypes = cursor.getInt(cursor.getColumnIndexOrThrow("allowed_network_types"));
                        // Only failed or paused downloads can be resumed.
                        if (status != STATUS_FAILED && status != STATUS_PAUSED) {
                            if (isDebugEnabled()) {
                                this.mMainHandler.obtainMessage(-2147483647, this.mContext.getString(R.string.can_not_resume)).sendToTarget();
                                Log.i("Downloader", "Status: " + statusToString(status));
                            }
                            return;
                        }
                    }

                    ContentValues values = new ContentValues();
                    values.put("status", 190);
                    values.put("allowed_network_types", wifiOnly ? 2 : networkTypes);
                    String[] selectionArgs = new String[]{uri};
                    if (notifier != null) {
                        synchronized (this.mNotifiers) {
                            this.mNotifiers.put(uri.hashCode(), notifier);
                        }
                    }

                    // All rows whose uri equals the trimmed argument are updated with the same
                    // values.
                    this.mResolver.update(this.getBaseUri(), values, buildUriSelection(selectionArgs), selectionArgs);
                    StatsReporter.onEvent("trigger_download");
                } else if (isDebugEnabled()) {
                    this.mMainHandler.obtainMessage(-2147483647, this.mContext.getString(R.string.can_not_action)).sendToTarget();
                }
            } catch (Throwable e) {
                DownloadLog.error("Downloader", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }
    }

    /**
     * Wraps the provider cursor in EntityCursor so that status and reason read back as public
     * values. The caller owns the cursor and must close it; null comes back when the base URI, the
     * query or the provider cursor is missing.
     */
    public final Cursor queryCursor(Query query) {
        Uri baseUri = this.getBaseUri();
        if (baseUri != null && query != null) {
            Cursor cursor = query.buildCursor(this.mResolver, COLUMNS, baseUri);
            return cursor == null ? null : new EntityCursor(cursor);
        } else {
            return null;
        }
    }

    /**
     * Builds one "uri = ?" placeholder per argument, joined with OR inside parentheses. For
     * example two URIs give "(uri = ? OR uri = ? )", so the caller must pass the same number of
     * selection arguments; every caller here passes exactly one.
     */
    public static String buildUriSelection(String... uris) {
        StringBuilder builder = new StringBuilder();
        builder.append("(");

        for (int index = 0; index < uris.length; ++index) {
            if (index > 0) {
                builder.append("OR ");
            }

            builder.append("uri").append(" = ? ");
        }

        builder.append(")");
        return builder.toString();
    }

    /**
     * Reads the cursor's current row without moving it, and throws if a column from COLUMNS is
     * missing. Given an EntityCursor, mStatus and mReason hold the mapped public values.
     */
    public static DownloadEntity entityFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else {
            DownloadEntity entity = new DownloadEntity();
            entity.mUri = CursorUtils.getString(cursor, "uri");
            entity.mDestination = cursor.getString(cursor.getColumnIndexOrThrow("hint"));
            entity.mActualDes = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            entity.mStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            entity.mReason = cursor.getInt(cursor.getColumnIndexOrThrow("reason"));
            entity.mTotalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
            entity.mCurrentBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
            entity.mSpeed = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_per_sec"));
            entity.mRetryLimit = cursor.getInt(cursor.getColumnIndexOrThrow("retry_limit"));
            entity.mNumFailed = cursor.getInt(cursor.getColumnIndexOrThrow("numfailed"));
            entity.mFirstModify = cursor.getLong(cursor.getColumnIndexOrThrow("firstmod"));
            entity.mLastModify = cursor.getLong(cursor.getColumnIndexOrThrow("lastmod"));
            entity.mMimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
            return entity;
        }
    }

    public Uri getBaseUri() {
        if (this.mBaseUri == null && !TextUtils.isEmpty(this.mPackageName)) {
            this.mBaseUri = (new Uri.Builder()).scheme("content").authority(this.mPackageName).path("all_downloads").build();
        }

        return this.mBaseUri;
    }

    /**
     * Leaves arg2 at 0, so NotifyCallback reports progress, status and path but calls none of the
     * adapter lifecycle callbacks.
     */
    public void queueStatusUpdate(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            this.mWorkerHandler.obtainMessage(2147483647, uri).sendToTarget();
        }

    }

    public void queueStatusUpdate(String uri, boolean dispatchCallbacks) {
        if (!TextUtils.isEmpty(uri)) {
            Message message = this.mWorkerHandler.obtainMessage(2147483647, uri);
            if (dispatchCallbacks) {
                // WorkerCallback copies this flag into the main-thread message, where bit 1 makes
                // dispatchAdapter run.
                message.arg2 = 1;
            }

            message.sendToTarget();
        }

    }

    /**
     * Calls at most one adapter callback based on the status, and sends the statistics event even
     * when there is no adapter. For example a failed row with raw code 404 sends
     * "download_failed_404" and passes "404" to onDownloadFailed. A status outside the six known
     * values does nothing.
     */
    public final void dispatchAdapter(DownloadEntity entity, boolean alreadyDownloaded, DownloadNotifierAdapter adapter) {
        if (entity != null) {
            if (entity.mStatus == STATUS_PENDING) {
                if (adapter != null) {
                    adapter.onDownloadPending();
                }
            } else if (entity.mStatus == STATUS_RUNNING) {
                StatsReporter.onEvent("start_download");
                if (adapter != null) {
                    adapter.onDownloadStarted();
                }
            } else if (entity.mStatus == STATUS_FAILED) {
                String failedReason = reasonToString(entity.mReason);
                StatsReporter.onEvent("download_failed_" + failedReason);
                if (adapter != null) {
                    adapter.onDownloadFailed(failedReason);
                }
            } else if (entity.mStatus == STATUS_PAUSED) {
                String pausedReason = reasonToString(entity.mReason);
                StatsReporter.onEvent("download_paused_" + pausedReason);
                if (adapter != null) {
                    adapter.onDownloadPaused(pausedReason);
                }
            } else if (entity.mStatus == STATUS_SUCCESSFUL) {
                StatsReporter.onEvent("download_success");
                if (adapter != null) {
                    adapter.onDownloadSucceed(alreadyDownloaded);
                }
            } else if (entity.mStatus == STATUS_CANCELED) {
                StatsReporter.onEvent("download_canceled");
                if (adapter != null) {
                    adapter.onDownloadCancelled();
                }
            }

        }
    }

    public final void notifyPathIfChanged(DownloadEntity entity, DownloadNotifier notifier) {
        if (entity != null && notifier != null && entity.mStatus == STATUS_SUCCESSFUL && (TextUtils.isEmpty(entity.mDestination) || !TextUtils.equals(entity.mActualDes, Uri.parse(entity.mDestination).getPath()))) {
            notifier.notifyPathChange(entity.mActualDes);
        }

    }

    public static String getVersionName() {
        return "v3.0";
    }

    public static int getVersionCode() {
        return 3;
    }

    /**
     * Maps the provider's raw status codes to the public STATUS_* values and derives the "reason" column.
     */
    public static class EntityCursor extends CursorWrapper {

        public EntityCursor(Cursor cursor) {
            super(cursor);
        }

        /**
         * Codes 190 and 192 map to pending and running, 193 to 196 to paused, 200 to successful
         * and 490 to canceled. Every other code becomes STATUS_FAILED, and the assert is only
         * checked when assertions are enabled.
         */
        public final int mapStatus(int rawStatus) {
            switch (rawStatus) {
                case 190:
                    return STATUS_PENDING;
                case 192:
                    return STATUS_RUNNING;
                case 193:
                case 194:
                case 195:
                case 196:
                    return STATUS_PAUSED;
                case 200:
                    return STATUS_SUCCESSFUL;
                case 490:
                    return STATUS_CANCELED;
                default:
                    assert StatusCodes.isError(rawStatus);

                    return STATUS_FAILED;
            }
        }

        /**
         * Goes through getLong so the status and reason rewrites apply to both getters; the long
         * result is narrowed to int.
         */
        @Override
        public int getInt(int columnIndex) {
            return (int) this.getLong(columnIndex);
        }

        /**
         * Columns are picked by name, and the aliased placeholder column reports the name
         * "reason". For example raw 195 gives reason 2 (PAUSED_WAITING_FOR_NETWORK), 404 gives
         * 404, 492 gives ERROR_FILE_ERROR and 488 gives ERROR_UNKNOWN. Pending, running,
         * successful and canceled rows give 0.
         */
        @Override
        public long getLong(int columnIndex) {
            String columnName = this.getColumnName(columnIndex);
            if (columnName.equals("reason")) {
                // Reads through super so the raw provider code is seen before any mapping is
                // applied.
                int rawStatus = super.getInt(super.getColumnIndex("status"));
                int status = this.mapStatus(rawStatus);
                if (status != STATUS_PAUSED) {
                    if (status == STATUS_FAILED) {
                        // HTTP error codes are reported as the reason itself.
                        boolean httpError = 400 <= rawStatus && rawStatus < 488 || 500 <= rawStatus && rawStatus < 600;
                        if (httpError) {
                            return rawStatus;
                        }

                        switch (rawStatus) {
                            case 198:
                                return ERROR_INSUFFICIENT_SPACE;
                            case 199:
                                return ERROR_DEVICE_NOT_FOUND;
                            case 489:
                                return ERROR_CANNOT_RESUME;
                            case 492:
                                return ERROR_FILE_ERROR;
                            case 493:
                            case 494:
                                return ERROR_UNHANDLED_HTTP_CODE;
                            case 495:
                                return ERROR_HTTP_DATA_ERROR;
                            case 497:
                                return ERROR_TOO_MANY_REDIRECTS;
                            default:
                                return ERROR_UNKNOWN;
                        }
                    } else {
                        return 0L;
                    }
                } else {
                    switch (rawStatus) {
                        case 193:
                            return PAUSED_BY_USER;
                        case 194:
                            return PAUSED_WAITING_TO_RETRY;
                        case 195:
                            return PAUSED_WAITING_FOR_NETWORK;
                        case 196:
                            return PAUSED_QUEUED_FOR_WIFI;
                        default:
                            return PAUSED_UNKNOWN;
                    }
                }
            } else {
                // The status column is mapped with mapStatus, and every other column passes
                // through unchanged.
                return columnName.equals("status") ? (long) this.mapStatus(super.getInt(super.getColumnIndex("status"))) : super.getLong(columnIndex);
            }
        }

        /**
         * Reads from the current position to the end, which covers every row for a fresh cursor
         * positioned before the first row. The finally block closes the cursor even when reading
         * throws, so it cannot be used again afterwards.
         */
        public final List<DownloadEntity> toEntityList() {
            ArrayList result = new ArrayList();

            try {
                while (this.moveToNext()) {
                    DownloadEntity entity = entityFromCursor(this);
                    result.add(entity);
                }
            } finally {
                if (!this.isClosed()) {
                    this.close();
                }

            }

            return result;
        }
    }

    /**
     * Holds optional hash, uri and status filters, combined with AND, and sorts by lastmod in
     * descending order unless mOrderDirection is 1.
     */
    public static class Query {
        public Integer mFilterByStatus = null;
        public String mFilterByUri = null;
        public Integer mFilterByHash = null;
        public String mOrderColumn = "lastmod";
        public int mOrderDirection = 2;

        public Query setFilterByHash(int hash) {
            this.mFilterByHash = hash;
            return this;
        }

        public Query setFilterByStatus(int status) {
            this.mFilterByStatus = status;
            return this;
        }

        public Query setFilterByUri(String uri) {
            this.mFilterByUri = uri;
            return this;
        }

        /**
         * Puts filter values directly into the selection text and passes no selection arguments;
         * the uri value is escaped with DatabaseUtils.sqlEscapeString. It returns null for a
         * status mask outside 1 to 63 or when the provider query throws.
         */
        public Cursor buildCursor(ContentResolver resolver, String[] columns, Uri uri) {
            ArrayList where = new ArrayList();
            if (this.mFilterByHash != null) {
                where.add("hash_code='" + this.mFilterByHash + "'");
            }

            if (!TextUtils.isEmpty(this.mFilterByUri)) {
                where.add("uri=" + DatabaseUtils.sqlEscapeString(this.mFilterByUri.trim()));
            }

            if (this.mFilterByStatus != null) {
                // The status filter is a bit mask of the public STATUS_* values.
                boolean validStatus = this.mFilterByStatus >= 1 && this.mFilterByStatus < 64;
                if (!validStatus) {
                    return null;
                }

                ArrayList statusClauses = new ArrayList();
                if ((this.mFilterByStatus & STATUS_PENDING) != 0) {
                    statusClauses.add(this.statusClause("=", 190));
                }

                if ((this.mFilterByStatus & STATUS_RUNNING) != 0) {
                    statusClauses.add(this.statusClause("=", 192));
                }

                if ((this.mFilterByStatus & STATUS_PAUSED) != 0) {
                    statusClauses.add(this.statusClause("=", 193));
                    statusClauses.add(this.statusClause("=", 194));
                    statusClauses.add(this.statusClause("=", 195));
                    statusClauses.add(this.statusClause("=", 196));
                }

                if ((this.mFilterByStatus & STATUS_SUCCESSFUL) != 0) {
                    statusClauses.add(this.statusClause("=", 200));
                }

                if ((this.mFilterByStatus & STATUS_CANCELED) != 0) {
                    statusClauses.add(this.statusClause("=", 490));
                }

                if ((this.mFilterByStatus & STATUS_FAILED) != 0) {
                    // For example a mask of 24 (successful and failed) gives "status='200' OR
                    // (status>='400' AND status<'600')".
                    statusClauses.add("(" + this.statusClause(">=", 400) + " AND " + this.statusClause("<", 600) + ")");
                }

                where.add(this.joinClauses(" OR ", statusClauses));
            }

            // With no filters set, the joined selection is an empty string.
            String selection = this.joinClauses(" AND ", where);
            String direction = this.mOrderDirection == 1 ? "ASC" : "DESC";
            String order = this.mOrderColumn + " " + direction;

            Cursor cursor = null;

            // Provider exceptions are logged and null is returned instead.
            try {
                cursor = resolver.query(uri, columns, selection, null, order);
            } catch (Throwable e) {
                DownloadLog.error("Downloader", e);
            }

            return cursor;
        }

        /**
         * Adds the separator before every clause except the first, and appends the clause in the
         * loop's update step. For example ["a", "b"] with " AND " gives "a AND b", and an empty
         * list gives "".
         */
        public final String joinClauses(String separator, Iterable<String> clauses) {
            StringBuilder builder = new StringBuilder();
            boolean first = true;

            String clause;
            for (Iterator iterator = clauses.iterator(); iterator.hasNext(); builder.append(clause)) {
                clause = (String) iterator.next();
                if (!first) {
                    builder.append(separator);
                }

                first = false;
            }

            return builder.toString();
        }

        /**
         * The value is quoted, so ("=", 190) gives "status='190'".
         */
        public final String statusClause(String operator, int status) {
            return "status" + operator + "'" + status + "'";
        }
    }

    /**
     * Collects the settings for one new download and turns them into a provider row through
     * toContentValues.
     */
    public static class Request {
        public static final int NETWORK_MOBILE = 1;
        public static final int NETWORK_WIFI = 2;
        public Uri mUri;
        public Uri mDestinationUri;
        public Uri mDownloadDir;
        /**
         * Stays -1 until setAllowedNetworkType receives 1 or 2.
         */
        public int mAllowedNetworkType = -1;
        public int mMaxRetries = 5;
        public String mMimeType;

        public Request(String uri) {
            this(Uri.parse(uri));
        }

        public Request(Uri uri) {
            if (uri == null) {
                throw new NullPointerException();
            } else {
                uri = Uri.parse(uri.toString().trim());
                String scheme = uri.getScheme();
                if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
                    this.mUri = uri;
                } else {
                    throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
                }
            }
        }

        /**
         * hash_code is the hashCode of the trimmed URI string, the key used for every notifier
         * lookup. When a destination URI is set but trims to empty, neither a destination nor a
         * download directory is written.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            assert this.mUri != null;

            String uriString = this.mUri.toString().trim();
            values.put("uri", uriString);
            values.put("hash_code", uriString.hashCode());
            String destination = null;
            if (this.mDestinationUri != null) {
                destination = this.mDestinationUri.toString().trim();
                if (!TextUtils.isEmpty(destination)) {
                    values.put("destination", 4);
                    values.put("hint", destination);
                }
            }

            // The download directory is only used when no destination file was given.
            if (destination == null && this.mDownloadDir != null) {
                String downloadDir = this.mDownloadDir.toString().trim();
                if (!TextUtils.isEmpty(downloadDir)) {
                    values.put("destination", 7);
                    values.put("hint", downloadDir);
                }
            }

            if (this.mMimeType != null) {
                String mimeType = this.mMimeType.trim();
                if (!TextUtils.isEmpty(mimeType) && mimeType != null) {
                    values.put("mimetype", mimeType.toString());
                }
            }

            values.put("allowed_network_types", this.mAllowedNetworkType);
            values.put("retry_limit", this.mMaxRetries);
            return values;
        }

        /**
         * Values other than NETWORK_MOBILE and NETWORK_WIFI leave the current setting unchanged.
         */
        public Request setAllowedNetworkType(int networkType) {
            if (networkType == 1 || networkType == 2) {
                this.mAllowedNetworkType = networkType;
            }

            return this;
        }

        public Request setDestinationUri(Uri destinationUri) {
            this.mDestinationUri = destinationUri;
            return this;
        }

        public Request setDownloadDir(Uri downloadDir) {
            this.mDownloadDir = downloadDir;
            return this;
        }

        /**
         * Negative values are ignored; 0 is accepted.
         */
        public Request setMaxRetryNumber(int maxRetries) {
            if (maxRetries >= 0) {
                this.mMaxRetries = maxRetries;
            }

            return this;
        }

        public Request setMimeType(String mimeType) {
            this.mMimeType = mimeType;
            return this;
        }
    }

    /**
     * Runs on the main thread: delivers entity updates to registered notifiers and shows debug toasts.
     */
    public class NotifyCallback implements Handler.Callback {
        public NotifyCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Entity messages carry the notifier hash in arg1 and flag bits in arg2; any other
            // message is handled as a possible debug toast.
            if (msg.what == -2147483648 && msg.obj instanceof DownloadEntity) {
                DownloadEntity entity = (DownloadEntity) msg.obj;
                synchronized (DownloadManager.this.mNotifiers) {
                    // The notifier is called while the lock is held. Java monitors are re-entrant,
                    // so a callback can register or unregister notifiers on this same thread.
                    DownloadNotifier notifier = DownloadManager.this.mNotifiers.get(msg.arg1);
                    if (notifier != null) {
                        DownloadNotifierAdapter adapter = null;
                        if (notifier instanceof DownloadNotifierAdapter) {
                            adapter = (DownloadNotifierAdapter) notifier;
                            // notifyStart fires only when arg2 is exactly 1 and the mapped status
                            // is 2 (STATUS_RUNNING); arg2 = 3 from forceDownload never triggers
                            // it.
                            if ((msg.arg2 == 1) && entity.mStatus == 2) {
                                adapter.notifyStart();
                            }
                            adapter.notifyEntity(entity);
                        }

                        // Progress, then status, then any path change are reported, and adapter
                        // lifecycle callbacks come last when requested.
                        notifier.notifyProgress(entity.mCurrentBytes, entity.mTotalBytes, entity.mSpeed);
                        notifier.notifyStatus(entity.mStatus, entity.mReason);
                        DownloadManager.this.notifyPathIfChanged(entity, notifier);
                        // Bit 1 requests the adapter callbacks, bit 2 marks an already downloaded file.
                        if ((msg.arg2 & 1) != 0) {
                            boolean alreadyDownloaded = (msg.arg2 & 2) != 0;
                            DownloadManager.this.dispatchAdapter(entity, alreadyDownloaded, adapter);
                        }
                    } else {
                        // No notifier is registered for this hash, so the update is dropped.
                        DownloadLog.debug("Downloader", "Recycle Notifier: " + msg.arg1);
                        DownloadManager.this.mNotifiers.delete(msg.arg1);
                    }

                    return true;
                }
            } else {
                if (DownloadManager.isDebugEnabled() && msg.what == -2147483647 && msg.obj instanceof String) {
                    // 0 is Toast.LENGTH_SHORT. All other messages are consumed and ignored by
                    // returning true.
                    Toast.makeText(DownloadManager.this.mContext, (String) msg.obj, 0).show();
                }

                return true;
            }
        }

    }

    /**
     * Runs on the background thread: reads download state and syncs stale statuses at startup.
     */
    public class WorkerCallback implements Handler.Callback {
        public WorkerCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Sets the worker thread to background priority (10) on every message.
            Process.setThreadPriority(10);
            boolean isMainProcess;
            Cursor cursor;
            // Status-update message from queueStatusUpdate: only the first matching row is read
            // and forwarded.
            if (msg.what == 2147483647 && msg.obj instanceof String) {
                String uri = (String) msg.obj;
                Query query = (new Query()).setFilterByUri(uri);
                cursor = DownloadManager.runQuery(DownloadManager.this, query);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Taken from the row's hash_code column, which holds the same value used
                        // to register the notifier.
                        int hashCode = CursorUtils.getInt(cursor, "hash_code");
                        DownloadEntity entity = DownloadManager.entityFromCursor(cursor);
                        DownloadLog.debug("Downloader", entity.toString());
                        Message msgNotify = DownloadManager.this.mMainHandler.obtainMessage(-2147483648, entity);
                        msgNotify.arg1 = hashCode;
                        msgNotify.arg2 = msg.arg2;
                        msgNotify.sendToTarget();
                    }
                    // The entity holds copies of the row's values, so the cursor can be closed
                    // before the main thread handles the message.
                    cursor.close();
                }

                return true;
            } else {
                if (msg.what == 2147483646) {
                    DownloadManager manager = DownloadManager.this;
                    if (manager.mContext == null) {
                        isMainProcess = false;
                    } else {
                        String packageName = manager.mContext.getPackageName();
                        String processName = ProcessUtils.getProcessName(manager.mContext);
                        // Only the process whose name equals the package name runs the sync, so
                        // other processes of the app skip it.
                        isMainProcess = (packageName != null && packageName.equals(processName));
                    }

                    if (isMainProcess) {
                        // 35 = pending | running | canceled
                        cursor = manager.queryCursor((new Query()).setFilterByStatus(35));
                        if (cursor != null) {
                            boolean updated = false;
                            Uri uri = manager.getBaseUri();

                            try {
                                while (cursor.moveToNext()) {
                                    int status = CursorUtils.getInt(cursor, "status");
                                    String downloadUri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
                                    if (!TextUtils.isEmpty(downloadUri)) {
                                        // Downloads left pending or running by a previous process are paused,
                                        // canceled ones are removed.
                                        if (status == STATUS_PENDING || status == STATUS_RUNNING) {
                                            try {
                                                ContentValues values = new ContentValues();
                                                values.put("status", 193);
                                                values.put("bytes_per_sec", 0);
                                                // Each stale row is stamped with the current time as
                                                // it is paused.
                                                values.put("lastmod", System.currentTimeMillis());
                                                // Rows are updated one at a time, so a failure is
                                                // logged and the loop moves on to the next row.
                                                manager.mResolver.update(uri, values, DownloadManager.buildUriSelection(new String[]{downloadUri}), new String[]{downloadUri});
                                                updated = true;
                                            } catch (Throwable e) {
                                                DownloadLog.error("Downloader", e);
                                            }
                                        } else if (status == STATUS_CANCELED) {
                                            try {
                                                manager.mResolver.delete(uri, DownloadManager.buildUriSelection(new String[]{downloadUri}), new String[]{downloadUri});
                                            } catch (Throwable e) {
                                                DownloadLog.error("Downloader", e);
                                            }
                                        }
                                    }
                                }

                                // The statistics event is sent only if at least one pause update
                                // succeeded.
                                if (updated) {
                                    StatsReporter.onEvent("sync_download_status");
                                }

                                DownloadLog.debug("Downloader", "Sync status done");
                            } finally {
                                // The finally block closes the cursor even if the loop throws.
                                cursor.close();
                            }
                        }
                    }
                }

                return true;
            }
        }

    }
}
