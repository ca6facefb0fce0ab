/*
 * Provides content URIs for the app's main process, one authority per index, and answers requests
 * on them. Insert is handed to ProxyUriInserter and query to ProcessBridge.queryManagerBinder,
 * with all request arguments except the insert URI and values ignored. Update and delete report
 * zero rows, and getType reports no type.
 */
package com.galdetix.magician.loader.process.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.loader.ipc.ProcessBridge;
import com.galdetix.magician.loader.ipc.ProxyUriInserter;

/**
 * Insert wakes this process and query hands over the manager's binder; the other operations
 * return 0 or null.
 */
public class MainContentProvider extends ContentProvider {
    /**
     * The encoded index is appended straight to this base, so each index gets its own authority.
     */
    static final String authorityBase = RuntimeEnv.getInstance().getPackageName() + ".magician.p.main";

    @Override
    public boolean onCreate() {
        return true;
    }

    // Negative indexes are encoded with an "N" prefix instead of a minus sign.
    public static Uri buildUri(int index) {
        String indexStr = "";
        if (index < 0) {
            indexStr += "N";
            index *= -1;
        }
        indexStr += index;
        return Uri.parse("content://" + authorityBase + indexStr + "/main");
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return ProxyUriInserter.insert(uri, values);
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(@NonNull Uri url, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The URI, projection, selection and sort order are not consulted; every query returns the
        // same bridge result.
        return ProcessBridge.queryManagerBinder();
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

}
