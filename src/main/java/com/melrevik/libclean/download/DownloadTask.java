/*
 * Downloads one URL to a file on a background thread, retrying with backoff and reporting each
 * stage as a DownloadEvent sent through the DataCenter handler as message 23. run holds a partial
 * wake lock and calls tryDownload until it returns false; each attempt builds a fresh
 * DownloadRequest, waits according to retryCount, then executeRequest follows redirects, parses
 * headers and streams the body into the file in 4096-byte chunks. Failures surface as
 * StopRequestException statuses that handleError maps either to another attempt or to a final
 * failure event. Stream closes and disconnects are handed to one shared single-thread executor.
 */
package com.melrevik.libclean.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.PowerManager;
import android.os.WorkSource;
import android.text.TextUtils;

import com.melrevik.libclean.R;
import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.log.Logger;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CryptoUtils;
import com.melrevik.libclean.utils.NullCheckUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Download a single file. Executed asynchronously on threads.
 */
public class DownloadTask implements Runnable {

    /**
     * Attempts stop once retryCount exceeds this, that is on the twentieth counted retry, with
     * status 499.
     */
    private static final int MAX_RETRIES = 19;
    /**
     * Number of times that we've tried to reach the server for a given
     * download.
     */
    private int retryCount = 0;
    public static final String POST_PARAMS = "post_params";

    /**
     * Caps failureCount, not HTTP redirects: once more than 20 failures counted by handleError
     * (412, 489, 498) accumulate, the next attempt stops with status 702.
     */
    private static final int MAX_REDIRECTS = 20;
    /**
     * A retryCount below this waits 2^retryCount seconds; up to SHORT_RETRY_LIMIT it waits 8 s,
     * and up to MAX_RETRIES 60 s.
     */
    private static final int EXPONENTIAL_BACKOFF_LIMIT = 3;
    private static final int SHORT_RETRY_LIMIT = 16;
    private static final String TAG = DownloadTask.class.getSimpleName();
    /**
     * Static, so every task shares this one thread; stream closes and disconnects queued here run
     * one at a time, off the download thread.
     */
    private static final java.util.concurrent.ExecutorService EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();

    private final String url;
    private final String filePath;
    private DownloadRequest request;
    private final FileSpaceAllocator storage;
    private final NetworkMonitor networkMonitor;
    private final Context context;
    /**
     * Overwritten by every post method; only the most recently sent Message is kept.
     */
    private Message message;
    private final boolean wifiOnly;
    private int failureCount;

    /**
     * A null context falls back to the application context from AppContextHolder.
     */
    public DownloadTask(Context context, String url, String filePath, boolean wifiOnly) {
        if (context == null) {
            this.context = AppContextHolder.getContext();
        } else {
            this.context = context;
        }
        storage = new FileSpaceAllocator();
        networkMonitor = NetworkMonitor.getInstance();
        this.url = url;
        this.filePath = filePath;
        this.wifiOnly = wifiOnly;
    }

    /**
     * Event states used by this class are 1 start, 2 progress, 3 final failure, 4 complete and 5
     * headers.
     */
    private void postStartMessage() {
        DownloadEvent event = new DownloadEvent();
        event.url = url;
        event.state = 1;
        message =
                DataCenter.getInstanceFromContext(context).getHandler()
                        .obtainMessage(23);
        message.obj = event;
        message.sendToTarget();
    }

    /**
     * Runs one attempt and returns whether run should call again. Backoff example: retryCount 1
     * waits 2000 ms, 2 waits 4000 ms, 3 to 16 wait 8000 ms, 17 to 19 wait 60000 ms, and 20 throws
     * 499, which handleError treats as final.
     */
    @SuppressLint("NewApi")
    private boolean tryDownload() {
        boolean needRetry = false;
        try {
            // A new request on each attempt means byte counters and header values start from their
            // initial values every time.
            request = new DownloadRequest(url, filePath);
            if (failureCount > MAX_REDIRECTS) {
                throw new StopRequestException(702,
                        "This download couldn't be completed because"
                                + " there were too many dels");
            }

            // retryCount belongs to the task, not the request, so it keeps growing across
            // attempts.
            if (retryCount > 0) {
                final long timeout;
                if (retryCount < EXPONENTIAL_BACKOFF_LIMIT) {
                    timeout = (1 << retryCount) * 1000L;
                } else if (retryCount <= SHORT_RETRY_LIMIT) {
                    timeout = 8000;
                } else if (retryCount <= MAX_RETRIES) {
                    timeout = 60000;
                } else {
                    throw new StopRequestException(499,
                            "This download couldn't be completed because"
                                    + " there were too many retries");
                }
                // wait requires holding the monitor; this class never calls notify, so the wait
                // runs to its timeout unless interrupted, and an interrupt just ends it early.
                synchronized (this) {
                    try {
                        wait(timeout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            executeRequest(request);
            postCompleteMessage();
        } catch (StopRequestException error) {
            needRetry = handleError(error.getFinalStatus(), error);
        } catch (Throwable e) {
            // 491 falls to the default case in handleError, so any unexpected throwable ends the
            // download.
            needRetry = handleError(491, e);
        }
        return needRetry;
    }

    /**
     * Throws 492 only when an existing file cannot be removed; an empty path or a missing file
     * does nothing.
     */
    private void deleteExistingFile(final String path) throws StopRequestException {
        if (!TextUtils.isEmpty(path)) {
            final File file = new File(path);
            if (file.exists() && !file.delete()) {
                throw new StopRequestException(492,
                        "The file can not be deleted!");
            }
        }
    }

    /**
     * Clears the notifier's stored value for this url and file, then sends state 4 with the path
     * held in the request rather than the one given to the constructor.
     */
    private void postCompleteMessage() {
        DownloadNotifier2.getInstance().forgetValue(url, filePath);
        DownloadEvent event = new DownloadEvent();
        event.url = url;
        event.state = 4;
        event.filePath = request.filePath;
        message =
                DataCenter.getInstanceFromContext(context).getHandler()
                        .obtainMessage(23);
        message.obj = event;
        message.sendToTarget();
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        // Connectivity is checked once before the wake lock is taken; with no connected network a
        // final 194 with the network error text is posted and no attempt starts.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        postStartMessage();
        final NetworkInfo networkInfo = networkMonitor.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            postFinalStatus(194, loadString(R.string.item_net_error));
            return;
        }
        final PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        boolean retry = true;

        try {
            // The empty WorkSource is set before acquire, and finally releases the lock even if an
            // attempt throws.
            wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.setWorkSource(new WorkSource());
            wakeLock.acquire();
            while (retry) {
                retry = tryDownload();
            }
        } finally {
            if (wakeLock != null) {
                wakeLock.release();
            }
            // deleteOnFinish is set only by handleError for a 404, so that case leaves no partial
            // file behind.
            if (request != null && request.deleteOnFinish) {
                if (!TextUtils.isEmpty(request.filePath)) {
                    final File file = new File(request.filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the URL one character at a time, percent-encoding in UTF-8 each character that
     * CryptoUtils.needsEncoding flags. Any exception, including a malformed result, returns the
     * original URL unchanged.
     */
    private URL encodeUrl(final URL originUrl) {
        String encodedUrl;
        try {
            String oriUrl = originUrl.toString();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < oriUrl.length(); i++) {
                char now = oriUrl.charAt(i);
                if (CryptoUtils.needsEncoding(now)) {
                    builder.append(URLEncoder.encode(String.valueOf(now), "utf-8"));
                } else {
                    builder.append(now);
                }
            }
            encodedUrl = builder.toString();
            return new URL(encodedUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originUrl;
    }

    /**
     * The target is opened in append mode, so bytes go after anything already in the file;
     * executeRequest deletes it first so it starts empty. Failing to get the input stream is 495,
     * retried; other IO errors, including opening the file, are 492, which ends the download.
     */
    private void readResponseBody(final DownloadRequest request, final HttpURLConnection conn)
            throws StopRequestException {
        if (NullCheckUtils.anyNull(request, conn)) {
            return;
        }
        InputStream in = null;
        FileOutputStream osw = null;
        FileDescriptor fd = null;
        try {
            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                throw new StopRequestException(495, e);
            }
            final FileOutputStream fos = new FileOutputStream(request.filePath, true);
            osw = fos;
            fd = fos.getFD();
            transferStream(request, in, osw);
        } catch (IOException e) {
            throw new StopRequestException(492, e);
        } finally {
            // Flush, then sync the descriptor so data reaches the device, then close; errors here
            // are only printed, so an exception from the body still propagates.
            try {
                //when download error ,IOException may be occurred.
                if (osw != null) {
                    osw.flush();
                }
                if (fd != null) {
                    fd.sync();
                }
                if (osw != null) {
                    osw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The input stream is closed later on EXECUTOR, after this method has returned.
            final InputStream input = in;
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Makes up to five connection passes, counted in redirectCount after reset sets it to 0; each
     * redirect status resolves Location against the current URL and loops, and if all five
     * redirect the method throws 497. Only 200 reads the body; 206 and 416 delete the file and
     * throw 489, which handleError retries from scratch.
     */
    private void executeRequest(final DownloadRequest request) throws StopRequestException {
        if (request == null) {
            return;
        }
        request.reset();
        deleteExistingFile(request.filePath);
        if (request.currentBytes == request.totalBytes) {
            return;
        }
        while (request.redirectCount++ < 5) {
            HttpURLConnection conn = null;
            try {
                waitForNetwork();
                // Encoding runs on every pass, including on a URL just taken from a redirect's
                // Location.
                request.url = encodeUrl(request.url);
                conn = (HttpURLConnection) request.url.openConnection();
                // Redirects are followed by hand so each hop goes through waitForNetwork, encoding
                // and the five-pass cap.
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                addRequestHeaders(conn);

                final int responseCode = conn.getResponseCode();
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        handleConnection(request, conn);
                        readResponseBody(request, conn);
                        return;
                    case HttpURLConnection.HTTP_PARTIAL:
                        deleteExistingFile(request.filePath);
                        throw new StopRequestException(489, "Expected OK, but received partial");
                    case HttpURLConnection.HTTP_SEE_OTHER:
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case 307: // temporary redirect
                        final String location = conn.getHeaderField("Location");
                        try {
                            request.url = new URL(request.url, location);
                        } catch (MalformedURLException e) {
                            throw new StopRequestException(400, e);
                        }
                        break;
                    // 412 deletes the file and throws 412, which handleError counts as a failure
                    // and retries.
                    case HttpURLConnection.HTTP_PRECON_FAILED:
                        if (!TextUtils.isEmpty(request.filePath)) {
                            final File file = new File(request.filePath);
                            if (file.exists() && !file.delete()) {
                                throw new StopRequestException(492, "The file can not be deleted");
                            }
                        }
                        throw new StopRequestException(412,
                                "The precondition given in one or more of the request header fields evaluated to " +
                                        "false when it was tested on the server");
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        throw new StopRequestException(404,
                                "The server has not found anything matching the requested URI");
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        throw new StopRequestException(503, conn.getResponseMessage());
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        throw new StopRequestException(500,
                                conn.getResponseMessage());
                    case 416: // requested range not satisfiable
                        deleteExistingFile(request.filePath);
                        throw new StopRequestException(489, "Requested range not satisfiable");
                    default:
                        throw new StopRequestException(responseCode, "Unhandled HTTP response: " +
                                responseCode);
                }
            } catch (IOException e) {
                throw new StopRequestException(495, e);
            } finally {
                // Disconnect is queued on EXECUTOR after every pass, including the successful one
                // after the body has been read.
                final HttpURLConnection toDisconnect = conn;
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (toDisconnect != null) {
                            toDisconnect.disconnect();
                        }
                    }
                });
            }
        }
        throw new StopRequestException(497, "Too many redirects");
    }

    /**
     * Returns at once if NetworkStateProvider reports a connected or connecting network; otherwise
     * checks NetworkMonitor after 3 s and again after 2 more, throwing 195 if still offline.
     * Whenever a network is found while wifiOnly is set, a non-Wi-Fi type throws 196. handleError
     * ends the download on both 195 and 196, so a loss during transfer is final.
     */
    private void waitForNetwork() throws StopRequestException {
        final NetworkInfo networkInfo = NetworkStateProvider.getInstance().getActiveNetworkInfo2();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            if (wifiOnly && ConnectivityManager.TYPE_WIFI != networkInfo.getType()) {
                throw new StopRequestException(196, "queued_for_wifi");
            }
            return;
        }
        synchronized (this) {
            try {
                wait(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        final NetworkInfo networkInfo1 = networkMonitor.getActiveNetworkInfo();
        if (networkInfo1 == null || !networkInfo1.isConnectedOrConnecting()) {
            synchronized (this) {
                try {
                    wait(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            final NetworkInfo networkInfo2 = networkMonitor.getActiveNetworkInfo();
            if (networkInfo2 == null || !networkInfo2.isConnectedOrConnecting()) {
                throw new StopRequestException(195, "waiting_for_network");
            }
            if (wifiOnly && ConnectivityManager.TYPE_WIFI != networkInfo2.getType()) {
                throw new StopRequestException(196, "queued_for_wifi");
            }
        } else if (wifiOnly && ConnectivityManager.TYPE_WIFI != networkInfo1.getType()) {
            throw new StopRequestException(196, "queued_for_wifi");
        }
    }

    /**
     * A contentLength of -1 skips the check; otherwise the bytes written must match it exactly,
     * e.g. 1000 of 1024 bytes deletes the file and throws 489, which is retried.
     */
    private void verifyContentLength(final DownloadRequest request) throws StopRequestException {
        if (NullCheckUtils.anyNull(request)) {
            return;
        }
        final long contentLength = request.contentLength;
        final boolean mismatchedLength = contentLength != -1 && request.currentBytes != contentLength;
        if (mismatchedLength) { // Unable to resume.
            deleteExistingFile(request.filePath);
            throw new StopRequestException(489, "mismatched content length; unable to resume");
        }
    }

    /**
     * Loops read, network check, write, count and progress until readChunk returns -1; calling
     * waitForNetwork for each chunk means a connection loss mid-transfer ends the download.
     */
    private void transferStream(DownloadRequest request, InputStream in, OutputStream out)
            throws StopRequestException {
        if (NullCheckUtils.anyNull(request, in, out)) {
            return;
        }

        boolean handledFirstWritten = false;
        final byte[] data = new byte[4096];
        while (true) {
            final int bytesRead = readChunk(data, in);
            if (bytesRead == -1) { // End of stream
                verifyContentLength(request);
                return;

            }
            waitForNetwork();
            handledFirstWritten = true;
            writeChunk(request, data, bytesRead, out);
            request.currentBytes += bytesRead;
            postProgress(request);
        }
    }

    /**
     * Throttles state 2 events: more than 20480 bytes and more than 50 ms must both have passed
     * since the last one. Both marks start at 0, so with full chunks the first event follows the
     * sixth 4096-byte chunk, at 24576 bytes.
     */
    private void postProgress(DownloadRequest request) {
        if (request == null) {
            return;
        }
        final long now = System.currentTimeMillis();
        final long currentBytes = request.currentBytes;
        final long bytesDelta = currentBytes - request.lastNotifiedBytes;
        final long timeDelta = now - request.lastNotifiedTime;

        if (bytesDelta > 20480L &&
                timeDelta > 50L) {
            request.lastNotifiedBytes = currentBytes;
            request.lastNotifiedTime = now;
            DownloadEvent event = new DownloadEvent();
            event.url = url;
            event.state = 2;
            event.currentBytes = request.currentBytes;
            event.totalBytes = request.totalBytes;
            message =
                    DataCenter.getInstanceFromContext(context).getHandler()
                            .obtainMessage(23);
            message.obj = event;
            message.sendToTarget();
        }
    }

    /**
     * Posts all headers as a state 5 event first, then records disposition and location. A
     * text/html content type is treated as a network problem (195) and ends the download. Any
     * Transfer-Encoding makes the length unknown; then only chunked may continue without a size,
     * and any other response of unknown size deletes the file and throws 489 for a retry.
     */
    private void parseResponseHeaders(final DownloadRequest request, final HttpURLConnection conn)
            throws StopRequestException {
        if (NullCheckUtils.anyNull(request, conn)) {
            return;
        }
        final Map<String, List<String>> headers = conn.getHeaderFields();
        postHeaders(headers);
        request.contentDisposition = conn.getHeaderField("Content-Disposition");
        request.contentLocation = conn.getHeaderField("Content-Location");
        if (request.mimeType == null) {
            request.mimeType = ResponseHeaderParser.normalizeMimeType(conn.getContentType());
            if ("text/html".equals(request.mimeType)) {
                throw new StopRequestException(195, "waiting_for_network");
            }
        }
        final String transferEncoding = conn.getHeaderField("Transfer-Encoding");
        if (transferEncoding == null) {
            request.contentLength = ResponseHeaderParser.getHeaderLong(conn, "Content-Length", -1);
        } else {
            Logger.info(TAG, "Ignoring Content-Length since Transfer-Encoding is also defined");
            request.contentLength = -1;
        }
        // totalBytes mirrors contentLength, so progress events carry -1 for chunked transfers.
        request.totalBytes = request.contentLength;

        final boolean noSizeInfo = request.contentLength == -1 &&
                (transferEncoding == null || !"chunked".equalsIgnoreCase(transferEncoding));
        if (noSizeInfo) {
            deleteExistingFile(request.filePath);
            throw new StopRequestException(489, "don't know size of this download, giving up");
        }
    }

    /**
     * Checks space for this chunk and that the file still exists (498, retried) before writing. A
     * first IOException triggers ensureFreeSpaceForPath and one more write; a second fails with
     * 492, which ends the download.
     */
    private void writeChunk(DownloadRequest request, byte[] data, int bytesRead, OutputStream out)
            throws StopRequestException {
        if (NullCheckUtils.anyNull(request, out)) {
            return;
        }
        storage.checkSpaceForPath(request.filePath, bytesRead);
        final File lockFile = new File(request.filePath);
        if (!lockFile.exists()) {
            throw new StopRequestException(498,
                    "The file is deleted");
        }
        boolean errorHasOccurred = false;
        do {
            try {
                out.write(data, 0, bytesRead);
                return;
            } catch (IOException error) {
                if (errorHasOccurred) {
                    throw new StopRequestException(492, "Failed to write data: " + error);
                }
                errorHasOccurred = true;
            }
            storage.ensureFreeSpaceForPath(request.filePath, bytesRead);
        } while (true);
    }

    /**
     * An IOException whose message is exactly "unexpected end of stream" counts as end of data, so
     * verifyContentLength then decides whether the file is complete; other read errors are 495 and
     * retried.
     */
    private int readChunk(byte[] data, InputStream in) throws StopRequestException {
        if (in == null) {
            return -1;
        }
        try {
            return in.read(data);
        } catch (IOException e) {
            final boolean isEOFException = (null != e.getMessage() && e.getMessage()
                    .equals("unexpected end of stream"));
            if (isEOFException) {
                return -1;
            } else {
                throw new StopRequestException(495, "Failed reading response: " + e, e);
            }
        }
    }

    /**
     * Headers must be parsed before generateSaveFile so the request holds length and type, and the
     * network is checked again before the body is read.
     */
    private void handleConnection(DownloadRequest request, HttpURLConnection conn) throws StopRequestException {
        parseResponseHeaders(request, conn);
        ResponseHeaderParser.generateSaveFile(request, storage);
        waitForNetwork();
    }

    private void postHeaders(Map<String, List<String>> headerFields) {
        DownloadEvent event = new DownloadEvent();
        event.url = url;
        event.state = 5;
        event.headers = headerFields;
        message =
                DataCenter.getInstanceFromContext(context).getHandler()
                        .obtainMessage(23);
        message.obj = event;
        message.sendToTarget();
    }

    /**
     * A User-Agent already set is kept; identity encoding asks for an uncompressed body so the
     * bytes written can match Content-Length.
     */
    private void addRequestHeaders(HttpURLConnection conn) {
        if (conn == null) {
            return;
        }
        if (conn.getRequestProperty("User-Agent") == null) {
            conn.addRequestProperty("User-Agent", UserAgentConfig.USER_AGENT);
        }
        conn.setRequestProperty("Accept-Encoding", "identity");
    }

    /**
     * Maps a stop status to retry or finish. 400, 500, 495 and 503 always retry and increment
     * retryCount, which drives backoff and the 499 cap; 412, 489 and 498 retry and increment
     * failureCount toward the 702 cap. Every other status is final with status left at 194, or 490
     * for 404, so postFinalStatus sends an event for each final status.
     */
    private boolean handleError(final int finalStatus, final Throwable e) {
        boolean retry = false;
        int status = 194;
        String msg = "";
        switch (finalStatus) {
            case 195:
                msg = loadString(R.string.item_net_error);
                break;
            case 400:
            case 500:
            case 495:
            case 503:
                if (++retryCount > 2) {
                    status = 197;
                    msg = loadString(R.string.item_retry);
                } else {
                    status = finalStatus;
                }
                retry = true;
                break;
            case 412:
                status = 192;
                failureCount++;
                retry = true;
                break;
            case 498:
                failureCount++;
                status = finalStatus;
                retry = true;
                break;
            case 404:
                status = 490;
                break;
            case 492:
                msg = loadString(R.string.item_file_error);
                break;
            case 196:
                msg = loadString(R.string.item_queued_for_wifi);
                break;
            case 489:
                failureCount++;
                status = finalStatus;
                retry = true;
                break;
            case 497:
                msg = loadString(R.string.item_redirect_error);
                break;
            case 198:
                msg = loadString(R.string.item_space_error);
                break;
            case 702:
                break;
            default:
        }
        // A 404 marks the file for deletion once run finishes.
        if (status == 490) {
            request.deleteOnFinish = true;
        }
        if (!retry) {
            postFinalStatus(status, msg);
        }
        return retry;
    }

    /**
     * Only 490 and 194 produce an event; these are the statuses handleError and run pass on a
     * final failure. The notifier's value for this url and file is cleared first.
     */
    private void postFinalStatus(int state, String errorMsg) {
        if (state == 490 || state == 194) {
            DownloadNotifier2.getInstance().forgetValue(url, filePath);
            DownloadEvent event = new DownloadEvent();
            event.url = url;
            event.state = 3;
            event.status = state;
            event.errorMsg = errorMsg;
            message =
                    DataCenter.getInstanceFromContext(context).getHandler()
                            .obtainMessage(23);
            message.obj = event;
            message.sendToTarget();
        }
    }

    private String loadString(int id) {
        return context.getString(id);
    }
}
