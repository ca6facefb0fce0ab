package com.melrevik.libclean.pic.similar;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.galdetix.epermission.EPermission;
import com.melrevik.libclean.executor.AppExecutors;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds groups of similar pictures among the media library's images: pictures taken within a
 * minute of each other whose image hashes differ in fewer than 20 bits. The sharpest picture of a
 * group is marked best when "keep the best picture" is on.
 */
public class JunkSimilarPicManage {

    public interface Callback {
        void onUpdate(List<SimilarPicBO> list, SimilarPicBO bo);

        void onFinish();
    }

    private static final long MAX_TIME_GAP_MS = 60 * 1000L;
    private static final JunkSimilarPicManage INSTANCE = new JunkSimilarPicManage();

    private final List<SimilarPicBO> similarPics = Collections.synchronizedList(new ArrayList<SimilarPicBO>());
    private Callback callback;

    public static JunkSimilarPicManage getInstance() {
        return INSTANCE;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public List<SimilarPicBO> getSimilarPics() {
        return similarPics;
    }

    public void start() {
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                similarPics.clear();
                try {
                    scan(AppContextHolder.getContext());
                } catch (Throwable ignored) {
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    private void scan(Context context) {
        List<BitmapBO> pics = queryPictures(context);
        ImageHasher hasher = new ImageHasher();
        SimilarPicBO group = null;
        BitmapBO previous = null;
        for (BitmapBO pic : pics) {
            Bitmap bitmap = hasher.decodeSampled(pic.path);
            if (bitmap == null) {
                continue;
            }
            pic.score = hasher.computeEdgeScore(bitmap);
            pic.hash = hasher.computeHash(hasher.scaleBitmap(bitmap));
            if (pic.hash == null) {
                continue;
            }
            boolean similar = previous != null && Math.abs(previous.time - pic.time) < MAX_TIME_GAP_MS
                    && hasher.isSimilar(previous.hash, pic.hash, previous.time);
            if (similar) {
                if (group == null) {
                    group = new SimilarPicBO();
                    group.add(previous);
                }
                group.add(pic);
            } else {
                publish(group);
                group = null;
            }
            previous = pic;
        }
        publish(group);
    }

    private void publish(SimilarPicBO group) {
        if (group == null) {
            return;
        }
        if (BestPicPrefs.isKeepBestPic()) {
            BitmapBO best = null;
            for (BitmapBO pic : group.getSamePics()) {
                if (best == null || pic.score > best.score) {
                    best = pic;
                }
            }
            best.setBest(true);
        }
        similarPics.add(group);
        if (callback != null) {
            callback.onUpdate(new ArrayList<>(similarPics), group);
        }
    }

    private static List<BitmapBO> queryPictures(Context context) {
        List<BitmapBO> pics = new ArrayList<>();
        if (!EPermission.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return pics;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                long time = ImageHasher.readExifTime(path);
                if (time <= 0) {
                    time = cursor.getLong(2) * 1000L;
                }
                pics.add(new BitmapBO(path, cursor.getLong(1), time));
            }
        } catch (Throwable ignored) {
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return pics;
    }
}
