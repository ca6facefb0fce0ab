/*
 * Wraps a binder in a one-column cursor with no rows so it can cross processes wherever a Cursor
 * is returned. The binder rides in the cursor's extras bundle as a BinderParcelable stored under
 * the key "binder". The sending side builds the cursor with create, and the receiving side reads
 * the binder back with getBinder.
 */
package com.galdetix.magician.loader.ipc;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class that wraps a binder into a Cursor we can use to transfer the binder between processes.
 * 包装了跨进程传送的binder Cursor类，binder存在extras内。
 */
public class BinderCursor extends MatrixCursor {

    /**
     * The single placeholder column gives MatrixCursor a column set; no rows are added, so only
     * the extras carry data.
     */
    private static final String[] fakeColumns = new String[]{"fake_column"};

    private Bundle extras = new Bundle();

    private BinderCursor(String[] columnNames, IBinder binder) {
        super(columnNames);

        // With a null binder the extras stay empty, and getBinder on the receiving side then
        // returns null.
        if (binder != null) {
            extras.putParcelable("binder", new BinderParcelable(binder));
        }
    }

    static Cursor create(IBinder binder) {
        return new BinderCursor(fakeColumns, binder);
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    static IBinder getBinder(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        Bundle extras = cursor.getExtras();
        // The bundle needs a class loader that knows BinderParcelable before it can unparcel an
        // entry that arrived from another process.
        extras.setClassLoader(BinderCursor.class.getClassLoader());
        BinderParcelable parcelable = extras.getParcelable("binder");
        return parcelable != null ? parcelable.binder : null;
    }

    public static class BinderParcelable implements Parcelable {
        IBinder binder;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeStrongBinder and readStrongBinder are a pair, so the binder crosses as a live
            // object reference and not as copied bytes.
            dest.writeStrongBinder(binder);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        BinderParcelable(IBinder binder) {
            this.binder = binder;
        }

        BinderParcelable(Parcel in) {
            this.binder = in.readStrongBinder();
        }

        public static final Creator<BinderParcelable> CREATOR = new Creator<BinderParcelable>() {
            @Override
            public BinderParcelable createFromParcel(Parcel parcel) {
                return new BinderParcelable(parcel);
            }

            @Override
            public BinderParcelable[] newArray(int i) {
                return new BinderParcelable[i];
            }
        };
    }
}
