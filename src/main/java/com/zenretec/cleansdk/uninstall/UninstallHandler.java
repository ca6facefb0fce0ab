/*
 * Runs on the looper it is given. For each MSG_UNINSTALL message that carries a package name, it
 * deletes files that package left on external storage. collectResidueFiles looks up the encrypted
 * package name in residue_table and decrypts each stored path. It then prefixes the path with the
 * external storage root and keeps the files that still exist, and deleteResidueFiles deletes them.
 * residueFiles is shared by the two steps and reused across messages, so messages must be handled
 * one at a time, as on a single looper thread.
 */
package com.zenretec.cleansdk.uninstall;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.db.CacheDatabaseHelper;
import com.melrevik.libclean.log.Logger;
import com.melrevik.libclean.permission.PermissionHelper;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CollectionUtils;
import com.melrevik.libclean.utils.CryptoUtils;
import com.melrevik.libclean.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UninstallHandler extends Handler {

    public static final int MSG_UNINSTALL = 1;

    private List<String> residueFiles;

    public UninstallHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg == null) {
            return;
        }

        if (msg.what != MSG_UNINSTALL) {
            return;
        }

        // Messages whose obj is not a String are dropped without any work.
        Object obj = msg.obj;
        if (!(obj instanceof String)) {
            return;
        }

        String packageName = (String) obj;
        Logger.debug("UninstallCleanTask", (Object) packageName);

        // Collecting must finish before deleting, because deleteResidueFiles reads only the list
        // that collection just filled.
        collectResidueFiles(packageName);

        deleteResidueFiles();

    }

    /**
     * 根据残留信息收集残留文件
     *
     * @param packageName 包名
     */
    private void collectResidueFiles(String packageName) {
        // Cleared before the checks, so an early return below leaves the list empty and
        // deleteResidueFiles does not process the previous package's paths again.
        if (residueFiles != null) {
            residueFiles.clear();
        }

        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // Without storage permission or mounted external storage, nothing is collected, so the
        // delete step finds an empty list.
        if (!PermissionHelper.checkStoragePermissions(AppContextHolder.getContext())) {
            return;
        }

        final String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }

        // A new helper is created for each message, and the database is closed in the finally
        // block below.
        SQLiteDatabase db = new CacheDatabaseHelper().getDatabase();
        if (db == null) {
            return;
        }

        Cursor cursor = null;
        try {
            byte[] key = SecurityAppInfo.getSolidKey(AppContextHolder.getContext());
            // A null key is replaced with an empty array so the String constructor does not throw.
            // The query compares this encrypted name with the package column.
            String encryptintPkg = CryptoUtils.encrypt(packageName, new String(key == null ? new byte[0] : key));
            String where = " where package = ?";
            // A null encryption result is sent as an empty string, so the query still runs.
            cursor = db.rawQuery("select * from residue_table" + where,
                    new String[]{encryptintPkg == null ? "" : encryptintPkg.trim()});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final String encryptionString = cursor.getString(cursor.getColumnIndex("encrypted_file_path"));
                    // Stored paths are relative to the external storage root. Example: a root of
                    // /storage/emulated/0 and a decrypted /foo give /storage/emulated/0/foo.
                    String ePath = Environment.getExternalStorageDirectory().toString() +
                            CacheDatabaseHelper.decryptPath(encryptionString);
                    File file = new File(ePath);
                    if (!file.exists()) {
                        continue;
                    }
                    // The list is created on the first match, so it stays null until some package
                    // has a file that exists.
                    if (residueFiles == null) {
                        residueFiles = new ArrayList<>();
                    }
                    residueFiles.add(ePath);
                }
            }
        } catch (Throwable e) {
            // no op.
        } finally {
            // Each close is wrapped on its own, so a failure closing the cursor still lets the
            // database close.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e1) {
                // no op.
            }

            try {
                if (db != null) {
                    db.close();
                }
            } catch (Throwable e1) {
                // no op.
            }
        }
    }

    /**
     * 删除收集到的残留文件
     */
    private void deleteResidueFiles() {
        // A null or empty list means there is nothing left to clean for this package.
        if (CollectionUtils.isEmpty(residueFiles)) {
            return;
        }

        for (String path : residueFiles) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            StorageUtils.deleteFile(new File(path));
        }
    }
}
