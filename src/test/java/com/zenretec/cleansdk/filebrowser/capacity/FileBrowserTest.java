package com.zenretec.cleansdk.filebrowser.capacity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.melrevik.libclean.ShadowSecurityAppInfo;
import com.zenretec.cleansdk.CleanTestSupport;
import com.zenretec.cleansdk.filebrowser.capacity.model.BaseFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file browser: the card's files by category (music, videos, pictures by album, documents,
 * archives, APKs), the media library's rows sorted by the query's order, and the recent ones told
 * to the listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = ShadowSecurityAppInfo.class)
public class FileBrowserTest {

    private static final long DAY = 24 * 3600 * 1000L;

    /** The device's media library: a table per kind (audio, video, images), queried as asked. */
    public static class MediaProvider extends CleanTestSupport.QueryOnlyProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"audio", "video", "images"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                        + " _size INTEGER, duration INTEGER, mime_type TEXT, date_modified INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
        }
    }

    private static File file(File file, int bytes, long time, String table, String bucket) throws Exception {
        CleanTestSupport.write(file, bytes);
        file.setLastModified(time);
        if (table != null) {
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            row.put("_display_name", file.getName());
            row.put("title", file.getName());
            row.put("_size", bytes);
            row.put("date_modified", time / 1000);
            row.put("bucket_display_name", bucket);
            MediaProvider.db.insert(table, null, row);
        }
        return file;
    }

    private static String[] paths(List<BaseFileInfo> files) {
        List<String> paths = new ArrayList<>();
        for (BaseFileInfo info : files) {
            paths.add(info.path);
        }
        return paths.toArray(new String[0]);
    }

    @Test
    public void scanSortsTheCardIntoCategories() throws Exception {
        File sd = CleanTestSupport.setUpSdk();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        long now = System.currentTimeMillis();
        File oldSong = file(new File(sd, "Music/b.mp3"), 300, now - 10 * DAY, "audio", null);
        File song = file(new File(sd, "Music/a.mp3"), 200, now - 1000, "audio", null);
        File photo = file(new File(sd, "Pictures/Camera/c.jpg"), 10, now, "images", "Camera");
        File shot = file(new File(sd, "Pictures/Screenshots/s.png"), 20, now, "images", "Screenshots");
        File saved = file(new File(sd, "Pictures/x/p.png"), 30, now, "images", "x");
        File weChat = file(new File(sd, "tencent/MicroMsg/acc/image2/w.jpg"), 40, now, null, null);
        File doc = file(new File(sd, "docs/r.pdf"), 50, now - 10 * DAY, null, null);
        File apk = file(new File(sd, "Download/g.apk"), 60, now, null, null);
        File zip = file(new File(sd, "z.zip"), 70, now, null, null);

        List<String> recent = new ArrayList<>();
        FileScanListener listener = new FileScanListener() {
            @Override
            public void findRecentFile(FileCategory category, BaseFileInfo... files) {
                for (BaseFileInfo info : files) {
                    synchronized (recent) {
                        recent.add(category + ":" + new File(info.path).getName());
                    }
                }
            }

            @Override
            public void onScanTaskFinish() {
            }

            @Override
            public void onScanDone(FileCategory... categories) {
            }

            @Override
            public void onDataChange(FileCategory category) {
            }
        };
        FileBrowser browser = FileBrowser.getInstance();
        browser.add(listener);
        browser.setScanConfig(true, DAY);
        browser.startScan();
        CleanTestSupport.waitFor(() -> browser.isAllScanned() && browser.getCategoryStats(FileCategory.Doc).count == 1);

        // The media library's songs, newest first.
        assertArrayEquals(new String[]{song.getPath(), oldSong.getPath()}, paths(browser.getMusicFiles()));
        assertEquals(500, browser.getCategoryStats(FileCategory.Music).size);
        // Pictures by album: camera, screenshots and WeChat first, then the other folders.
        assertEquals("[相机, 屏幕截图, 微信, x]", browser.getPictureFolders().toString());
        assertEquals(weChat.getPath(), browser.getPictureGroups().get("微信").get(0).path);
        assertEquals(4, browser.getCategoryStats(FileCategory.Picture).count);
        assertEquals(100, browser.getCategoryStats(FileCategory.Picture).size);
        assertArrayEquals(new String[]{doc.getPath()}, paths(browser.getDocFiles()));
        assertArrayEquals(new String[]{apk.getPath()}, paths(browser.getApkFiles()));
        assertArrayEquals(new String[]{zip.getPath()}, paths(browser.getZipFiles()));
        assertEquals(0, browser.getCategoryStats(FileCategory.Video).count);
        // Only files of the last day are told as recent.
        synchronized (recent) {
            recent.sort(null);
            assertEquals("[Apk:g.apk, Music:a.mp3, Picture:c.jpg, Picture:p.png, Picture:s.png, Picture:w.jpg, Zip:z.zip]",
                    recent.toString());
        }
    }

    @Test
    public void workersAddUpTheSizesOfEveryDirectory() throws Exception {
        File sd = CleanTestSupport.setUpSdk();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Forty directories, so the four workers scan at once; a .dat file belongs to no category.
        String[] names = {"a.pdf", "b.docx", "c.xls", "d.apk", "e.zip", "f.rar", "g.7z", "h.dat"};
        FileCategory[] kinds = {FileCategory.Doc, FileCategory.Doc, FileCategory.Doc, FileCategory.Apk,
                FileCategory.Zip, FileCategory.Zip, FileCategory.Zip, null};
        Map<FileCategory, Long> sizes = new HashMap<>();
        for (int d = 0; d < 40; d++) {
            for (int i = 0; i < names.length; i++) {
                int bytes = 100 + d * 10 + i;
                CleanTestSupport.write(new File(sd, "dir" + d + "/" + names[i]), bytes);
                sizes.merge(kinds[i], (long) bytes, Long::sum);
            }
        }
        String[] large = {"dir7/big.zip", "dir21/big.apk", "dir33/big.pdf"};
        long[] lengths = {50L << 20, 20L << 20, 8L << 20};
        FileCategory[] largeKinds = {FileCategory.Zip, FileCategory.Apk, FileCategory.Doc};
        for (int i = 0; i < large.length; i++) {
            try (RandomAccessFile out = new RandomAccessFile(new File(sd, large[i]), "rw")) {
                out.setLength(lengths[i]);
            }
            sizes.merge(largeKinds[i], lengths[i], Long::sum);
        }

        FileBrowser browser = FileBrowser.getInstance();
        browser.setScanConfig(true, DAY);
        browser.resetAll();
        browser.startScan();
        // resetAll empties the stats but leaves the scanners marked done from an earlier scan, so
        // the wait is for this scan's three sums.
        CleanTestSupport.waitFor(() -> browser.getCategoryStats(FileCategory.Doc) != null
                && browser.getCategoryStats(FileCategory.Apk) != null && browser.getCategoryStats(FileCategory.Zip) != null
                && browser.getCategoryStats(FileCategory.Doc).count == 121);

        for (FileCategory kind : new FileCategory[]{FileCategory.Doc, FileCategory.Apk, FileCategory.Zip}) {
            assertEquals(kind.toString(), (long) sizes.get(kind), browser.getCategoryStats(kind).size);
        }
    }
}
