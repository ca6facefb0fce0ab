package com.galdetix.magician.loader.ipc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.IBinder;

import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.process.component.MainContentProvider;

/**
 * Reaches the other processes through their MainContentProvider: a query of the main process's
 * provider hands over the manager's binder, an insert into a process's provider wakes it.
 */
public class ProcessBridge {

    /**
     * Asks the main process's provider (index -1) for the manager's binder; null when it has none.
     */
    static IBinder getManagerBinder(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MainContentProvider.buildUri(-1), null, null, null, null);
            return BinderCursor.getBinder(cursor);
        } catch (Throwable thr) {
            MagicianLog.printErrStackTrace("ProcessBridge", thr);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The provider side of getManagerBinder: a cursor carrying this process's manager binder.
     */
    public static Cursor queryManagerBinder() {
        ProcessManager manager = ProcessEnvironment.getProcessManager();
        return BinderCursor.create(manager == null ? null : manager.getBinder());
    }

    /**
     * Starts the process of that index, if needed, by inserting into its provider; true once the
     * process answers that it has registered with the main process.
     */
    static boolean wakeUpProcess(Context context, int index) {
        try {
            return context.getContentResolver().insert(MainContentProvider.buildUri(index), new ContentValues()) != null;
        } catch (Throwable thr) {
            MagicianLog.printErrStackTrace("ProcessBridge", thr);
            return false;
        }
    }
}
