/*
 * Reads and writes rows of the clean_filter table through FilterDbHelper, opening a database
 * handle in each method and closing it before returning. Each row holds a file name, path, size
 * and type, and the type is stored as an ITEMTYPE ordinal. queryJunkItems turns the rows of one
 * type into JunkItems and merges rows that share a file name. queryAllWithTitles calls it for
 * every type except TITLE and puts a TITLE header item ahead of each group that has rows.
 */
package com.melrevik.libclean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevik.libclean.utils.NullCheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterDao {

    private final FilterDbHelper dbHelper;

    public FilterDao(Context context) {
        dbHelper = new FilterDbHelper(context);
    }

    /**
     * Returns false only when SQLiteDatabase.insert reports -1. An exception thrown while opening
     * or inserting is caught and leaves the result true.
     */
    public boolean insertFilter(ContentValues values) {
        boolean result = true;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            long row = db.insert("clean_filter", null, values);
            db.close();
            if (row == -1) {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Grouping by file_name leaves one cursor row per distinct name, so two rows for a.apk under
     * different paths count once.
     */
    public int getFilterCount() {
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query("clean_filter", new String[]{"file_path"},
                null, null, "file_name", null, null);
        if (c != null) {
            count = c.getCount();
            c.close();
        }

        db.close();
        return count;
    }

    /**
     * Removes every row whose file_path equals path exactly. When no row matches, nothing is
     * deleted and no error is raised.
     */
    public void deleteFilter(String path) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete("clean_filter", "file_path=?",
                new String[]{path});
        db.close();
    }

    /**
     * A null type yields an empty list, but TITLE yields null, so callers must handle both cases.
     * queryAllWithTitles skips TITLE and also checks for null.
     */
    public ArrayList<JunkItem> queryJunkItems(ITEMTYPE itemType) {
        ArrayList<JunkItem> items = new ArrayList<>();
        if (NullCheckUtils.anyNull(itemType)) {
            return items;
        }
        if (itemType == ITEMTYPE.TITLE) {
            return null;
        }
        // The column stores the ordinal, so reordering the ITEMTYPE constants would change which
        // stored rows match.
        int type = itemType.ordinal();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "clean_filter",
                new String[]{"file_name", "file_path",
                        "file_size", "file_type"},
                "file_type=?", new String[]{type + ""}, null, null, null);

        // Keyed by file name so that rows with the same name merge into one JunkItem, while the
        // list keeps the order in which names first appear.
        HashMap<String, JunkItem> itemMapJunkItem = new HashMap<>();

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String filename = cursor.getString(0);
                    String path = cursor.getString(1);
                    long size = cursor.getLong(2);

                    JunkItem junkItem;
                    if (itemMapJunkItem.containsKey(filename) && itemMapJunkItem.get(filename) != null) {
                        junkItem = itemMapJunkItem.get(filename);
                    } else {
                        junkItem = new JunkItem();
                        junkItem.paths = new ArrayList<>();
                        itemMapJunkItem.put(filename, junkItem);
                        items.add(junkItem);
                    }

                    // Rows (a.apk, /x, 10) and (a.apk, /y, 20) give one item with paths [/x, /y]
                    // and size 20, because each row overwrites size with its own value.
                    junkItem.name = filename;
                    junkItem.paths.add(path);
                    junkItem.size = size;
                    junkItem.type = itemType;
                }
            }
        } catch (Throwable ex) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable ex) {
            }

            try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Throwable ex) {
            }
        }

        return items;
    }

    /**
     * True when at least one row has exactly this file_path.
     */
    public boolean hasFilter(String path) {
        boolean exist = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query("clean_filter", new String[]{"file_path"},
                "file_path=?", new String[]{path}, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                exist = true;
            }
            c.close();
        }

        db.close();
        return exist;
    }

    /**
     * Builds a flat list. For CACHE, for example, it adds a TITLE item named 缓存 whose count equals
     * the number of cache items, followed by those items. Types outside the switch still get a
     * header, with a null name. Types with no rows add nothing.
     */
    public List<JunkItem> queryAllWithTitles() {
        List<JunkItem> items = new ArrayList<>();
        ITEMTYPE[] types = ITEMTYPE.values();
        for (int i = 0; i < types.length; i++) {
            if (types[i] == ITEMTYPE.TITLE) {
                continue;
            }
            List<JunkItem> junkItems = queryJunkItems(types[i]);
            if (junkItems != null && junkItems.size() > 0) {
                JunkItem junkItem = new JunkItem();
                switch (types[i]) {
                    case CACHE:
                        junkItem.name = "缓存";
                        break;
                    case REMAIN:
                        junkItem.name = "残留文件";
                        break;
                    case APKFILE:
                        junkItem.name = "安装包";
                        break;
                }
                junkItem.type = ITEMTYPE.TITLE;
                junkItem.count = junkItems.size();

                items.add(junkItem);
                items.addAll(junkItems);
            }
        }
        return items;
    }
}
