package com.zensanor.transferee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TransfereeTest {

    /**
     * Delivers a small PNG for every url but "missing", which fails.
     */
    private static class FileImageLoader implements ImageLoader {
        final File dir;
        final List<String> requested = new ArrayList<>();

        FileImageLoader(File dir) {
            this.dir = dir;
        }

        @Override
        public void loadSource(String url, SourceCallback callback) {
            requested.add(url);
            callback.onStart();
            if ("missing".equals(url)) {
                callback.onDelivered(0, null);
                return;
            }
            File file = new File(dir, url + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLUE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            callback.onProgress(100);
            callback.onDelivered(1, file);
        }

        @Override
        public File getCache(String url) {
            return null;
        }

        @Override
        public File getCacheDir() {
            return dir;
        }

        @Override
        public void clearCache() {
        }
    }

    @Test
    public void opensTheViewerAtTheIndexWithTheLoadedImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileImageLoader loader = new FileImageLoader(activity.getCacheDir());
        Transferee transferee = Transferee.create(activity);

        transferee.apply(TransferConfig.build()
                .setSourceImageList(Arrays.asList("a", "b", "missing"))
                .setNowThumbnailIndex(1)
                .setIndexIndicator(new NumberIndexIndicator())
                .setImageLoader(loader)
                .create()).show();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(transferee.isShown());
        ImageView page1 = findImage(dialog, 1);
        assertNotNull(page1);
        Bitmap shown = ((BitmapDrawable) page1.getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
        assertEquals(ImageView.ScaleType.FIT_CENTER, page1.getScaleType());
        assertTrue(loader.requested.contains("b"));

        // the page of the image that failed shows the error drawable at its own size
        ImageView page2 = findImage(dialog, 2);
        assertEquals(ImageView.ScaleType.CENTER, page2.getScaleType());
        assertFalse(page2.getDrawable() instanceof BitmapDrawable);

        transferee.destroy();
        assertFalse(dialog.isShowing());
        assertFalse(transferee.isShown());
    }

    private static ImageView findImage(Dialog dialog, int position) {
        TransferLayout layout = findLayout(dialog.getWindow().getDecorView());
        return layout.transAdapter.getImage(position);
    }

    private static TransferLayout findLayout(android.view.View view) {
        if (view instanceof TransferLayout) {
            return (TransferLayout) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TransferLayout found = findLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
