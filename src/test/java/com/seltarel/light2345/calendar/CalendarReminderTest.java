package com.seltarel.light2345.calendar;

import static com.seltarel.light2345.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.seltarel.light2345.AppTestSupport;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.main.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.seltarel.light2345.BackendTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * With the cloud config's calendar switch on and the user's reminder enabled, the main screen
 * writes the backend's sign-in schedules (Calendar/remind) into the device's calendar: the app's
 * own calendar, one event a schedule, each with its reminder.
 */
@RunWith(BackendTestRunner.class)
public class CalendarReminderTest {

    @After
    public void newProcess() throws Exception {
        AppTestSupport.newProcess();
    }

    @Test
    public void mainScreenWritesTheSignInSchedulesToTheCalendar() {
        AppBackend.start();
        CalendarStore calendar = Robolectric.setupContentProvider(CalendarStore.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarHelper.setLocalStatus(true);

        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !calendar.rows("reminders").isEmpty());

        assertEquals(1, calendar.rows("calendars").size());
        assertFalse(calendar.rows("events").isEmpty());
        assertEquals(calendar.rows("events").size(), calendar.rows("reminders").size());
    }

    /** The device's calendar provider: the rows inserted into each of its tables. */
    public static class CalendarStore extends ContentProvider {
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        synchronized List<ContentValues> rows(String table) {
            return new ArrayList<>(tables.getOrDefault(table, new ArrayList<>()));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<ContentValues> rows = rows(uri.getLastPathSegment());
            Set<String> columns = new LinkedHashSet<>();
            columns.add("_id");
            for (ContentValues row : rows) {
                columns.addAll(row.keySet());
            }
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
            for (ContentValues row : rows) {
                List<Object> values = new ArrayList<>();
                for (String column : columns) {
                    values.add(row.get(column));
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = tables.computeIfAbsent(uri.getLastPathSegment(), t -> new ArrayList<>());
            ContentValues row = new ContentValues(values);
            row.put("_id", rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
