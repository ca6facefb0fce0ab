package com.zenretec.cleansdk.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.melrevik.libclean.ShadowSecurityAppInfo;
import com.melrevik.libclean.pic.similar.BitmapBO;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.zenretec.cleansdk.CleanTestSupport;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.os.MConstants;
import com.zenretec.cleansdk.pic.similar.SimilarPicCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, application = Application.class, shadows = ShadowSecurityAppInfo.class)
public class SimilarPicCleanTest {

    /** The device's media library: the pictures the test put on the card, newest first. */
    public static class MediaProvider extends CleanTestSupport.QueryOnlyProvider {
        static final List<File> PICTURES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : PICTURES) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? file.getPath()
                            : MediaStore.Images.Media.SIZE.equals(projection[i]) ? file.length() : file.lastModified() / 1000;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    /** A 64x64 picture, dark on the left and light on the right, the edge sharp or blurred over blur pixels; noise: random grays. */
    private static File picture(File file, boolean noise, int blur, long time) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int gray = noise ? random.nextInt(256) : blur == 0 ? (x < 32 ? 0 : 255) : Math.max(0, Math.min(255, (x - 32 + blur / 2) * 255 / blur));
                bitmap.setPixel(x, y, 0xff000000 | gray << 16 | gray << 8 | gray);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
        MediaProvider.PICTURES.add(file);
        return file;
    }

    /**
     * The native graphics runtime closes decoded files through Robolectric's descriptor hook, which
     * reads java.io internals: what the JVM flag --add-opens java.base/java.io would allow.
     */
    private static void openJavaIo() throws Throwable {
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Field implLookup = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
        Method base = unsafe.getClass().getMethod("staticFieldBase", Field.class);
        Method offset = unsafe.getClass().getMethod("staticFieldOffset", Field.class);
        Method get = unsafe.getClass().getMethod("getObject", Object.class, long.class);
        MethodHandles.Lookup lookup = (MethodHandles.Lookup) get.invoke(unsafe, base.invoke(unsafe, implLookup), offset.invoke(unsafe, implLookup));
        lookup.findVirtual(Module.class, "implAddOpensToAllUnnamed", MethodType.methodType(void.class, String.class))
                .invoke(Object.class.getModule(), "java.io");
    }

    @Test
    public void similarGroupKeepsTheSharpestAndDeletesTheRestToTheRecycleBin() throws Throwable {
        openJavaIo();
        File sd = CleanTestSupport.setUpSdk();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.PICTURES.clear();
        long now = System.currentTimeMillis();
        File sharp = picture(new File(sd, "DCIM/Camera/a.png"), false, 0, now);
        File soft = picture(new File(sd, "DCIM/Camera/b.png"), false, 16, now - 5000);
        File other = picture(new File(sd, "DCIM/Camera/c.png"), true, 0, now - 10000);
        // The native graphics runtime looks up its buffer classes once: on this thread, not a scan worker's.
        BitmapFactory.decodeFile(other.getPath()).copyPixelsToBuffer(ByteBuffer.allocate(64 * 64 * 4));

        PicCleanActivity scan = Robolectric.buildActivity(PicCleanActivity.class).setup().get();
        CleanTestSupport.waitFor(() -> !JunkSimilarPicManage.getInstance().getSimilarPics().isEmpty());
        List<SimilarPicBO> groups = JunkSimilarPicManage.getInstance().getSimilarPics();
        assertEquals(1, groups.size());
        List<BitmapBO> pics = groups.get(0).getSamePics();
        assertEquals(2, pics.size());
        assertEquals(sharp.getPath(), pics.get(0).path);
        assertTrue(pics.get(0).isBestPic());
        assertFalse(pics.get(1).isBestPic());

        // The similar card opens the similar-pictures screen.
        View root = scan.getWindow().getDecorView();
        PicCleanTest.layOut(root);
        View card = PicCleanTest.findText(root, scan.getString(R.string.pic_similar));
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent intent = shadowOf(scan).getNextStartedActivity();
        assertEquals(SimilarPicCleanActivity.class.getName(), intent.getComponent().getClassName());
        SimilarPicCleanActivity similar = Robolectric.buildActivity(SimilarPicCleanActivity.class, intent).setup().get();
        // The best picture is kept: only the soft copy is selected.
        assertTrue(pics.get(1).status);
        assertFalse(pics.get(0).status);
        similar.findViewById(R.id.btn_bottom_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        CleanTestSupport.waitFor(() -> !soft.exists());
        assertTrue(sharp.exists());
        assertTrue(other.exists());
        File[] recycled = new File(MConstants.PIC_RECYCLE_BIN_DIR).listFiles();
        assertEquals(1, recycled.length);
        assertTrue(recycled[0].getName().endsWith(".zsrecycle"));
        // The only group is gone, so the screen hands on to the result page.
        assertTrue(similar.isFinishing());
        assertEquals(PicCleanOverActivity.class.getName(),
                shadowOf(similar).getNextStartedActivity().getComponent().getClassName());
    }
}
