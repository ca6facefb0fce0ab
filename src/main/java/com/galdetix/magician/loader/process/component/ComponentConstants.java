/*
 * Routes every ContentProvider data call to a patch provider picked by the request URI's
 * authority, looking it up through a PatchProviderHelper built from the subclass's authority
 * prefix. onCreate first registers the patch authorities on this provider, so the platform sends
 * requests for those authorities here. Each data method asks the helper for the target, returns -1
 * or null when none resolves, and otherwise returns the target's own result. Memory callbacks
 * reach only targets the helper has already created and cached.
 */
package com.galdetix.magician.loader.process.component;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;

import com.galdetix.magician.loader.api.RuntimeEnv;

public abstract class ComponentConstants extends ContentProvider {
    /**
     * Evaluated when the class is first loaded, so RuntimeEnv must already report the package name
     * by then.
     */
    public static final String proxyPrefix = RuntimeEnv.getInstance().getPackageName() + ".magician.proxy.";
    /**
     * The app's own processes are named "<package>:<name>".
     */
    public static final String PROCESS_NAME_PREFIX = RuntimeEnv.getInstance().getPackageName() + ":";

    /**
     * One helper per proxy instance, holding that proxy's cache of target providers keyed by
     * authority.
     */
    private PatchProviderHelper helper;

    /**
     * The prefix becomes the first authority in the list set in onCreate; for example, prefix "p"
     * with patch authorities "x" and "y" yields "p;x;y".
     */
    protected ComponentConstants(String authorityPrefix) {
        helper = new PatchProviderHelper(authorityPrefix);
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] contentValues) {
        // The first call for an authority creates and caches its target, and later calls reuse it;
        // -1 means no patch provider matched.
        ContentProvider provider = helper.getProvider(uri);
        if (provider == null) {
            return -1;
        }
        return provider.bulkInsert(uri, contentValues);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        ContentProvider provider = helper.getProvider(uri);
        if (provider == null) {
            return -1;
        }
        return provider.delete(uri, selection, selectionArgs);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        ContentProvider provider = helper.getProvider(uri);
        if (provider == null) {
            return null;
        }
        return provider.getType(uri);
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        ContentProvider provider = helper.getProvider(uri);
        if (provider == null) {
            return null;
        }
        return provider.insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        // Injection failures are caught inside the helper, so creation still reports success and
        // later calls simply find no target.
        helper.injectAuthorities(this);
        return true;
    }

    @Override
    public void onLowMemory() {
        // Providers that were never requested are not created just to receive this callback.
        helper.trimLowMemory();
        super.onLowMemory();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTrimMemory(int level) {
        helper.trimMemory(level);
        super.onTrimMemory(level);
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        ContentProvider provider = helper.getProvider(uri);
        if (provider == null) {
            return null;
        }
        return provider.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentProvider provider = helper.getProvider(uri);
        if (provider == null) {
            return -1;
        }
        return provider.update(uri, values, selection, selectionArgs);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder, CancellationSignal cancellationSignal) {
        // The cancellation signal is passed through unchanged, so the target can abort a long
        // query.
        ContentProvider provider = helper.getProvider(uri);
        if (provider == null) {
            return null;
        }
        return provider.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }
}
