/*
 * Builds per-account storage paths under the MicroMsg folders by pairing path templates with
 * account directory names found on external storage. The static initializer fills userDirs once,
 * at class load, from two roots. Each getter then asks CacheScanner for one category of templates
 * and expands them through expandPaths. The other helpers join path arrays, total file sizes and
 * turn a ratio into a whole percent.
 */
package com.melrevik.libclean.tencent.wechat.other;

import android.text.TextUtils;

import com.melrevik.libclean.cache.CacheScanner;
import com.melrevik.libclean.common.StorageUtils;
import com.melrevik.libclean.tencent.model.WareFileInfo;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class WeChatDataPaths {
    /**
     * Account directory names collected at class load and read on every expansion, so an empty
     * list makes each getter return null. Folders created after the class loads are not picked up.
     */
    public static List<String> userDirs = new ArrayList<>();

    static {
        File sdcardRootDirFile = new File(StorageUtils.getExternalStoragePath(), "/tencent/MicroMsg/");
        if (sdcardRootDirFile.exists() && sdcardRootDirFile.isDirectory()) {
            File[] files = sdcardRootDirFile.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Only entries whose name is exactly 32 characters long are taken as account
                    // names; no isDirectory check is made here.
                    if (f.getName().length() == 32) {
                        userDirs.add(f.getName());
                    }
                }
            }
        }
        File sdcardW8newRootDirFile = new File(StorageUtils.getExternalStoragePath(), "/android/data/com.tencent.mm/MicroMsg/");
        if (sdcardW8newRootDirFile.exists() && sdcardW8newRootDirFile.isDirectory()) {
            File[] files = sdcardW8newRootDirFile.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f == null) {
                        continue;
                    }
                    String id = f.getName();
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    if (id != null && id.length() == 32) {
                        // Skips names already taken from the first root, so an account present
                        // under both roots is expanded once.
                        if (userDirs.size() == 0 || userDirs.indexOf(id) == -1) {
                            userDirs.add(id);
                        }
                    }
                }
            }
        }
    }

    public static String[] getRootPaths() {
        // Each getter differs only in the category number it passes to CacheScanner before
        // expansion.
        String[] rootPaths = CacheScanner.getInstance().getPaths(1);
        return expandPaths(rootPaths);
    }

    public static String[] getCachePaths() {
        String[] cachePaths = CacheScanner.getInstance().getPaths(2);
        return expandPaths(cachePaths);
    }

    public static String[] getAvatarPaths() {
        String[] avatarPaths = CacheScanner.getInstance().getPaths(3);
        return expandPaths(avatarPaths);
    }

    public static String[] getImagePaths() {
        String[] imagePaths = CacheScanner.getInstance().getPaths(4);
        return expandPaths(imagePaths);
    }

    public static String[] getVideoPaths() {
        String[] videoPaths = CacheScanner.getInstance().getPaths(5);
        return expandPaths(videoPaths);
    }

    private static String[] expandPaths(String[] originPaths) {
        // Returns null rather than an empty array when there are no accounts or no templates, so
        // callers must check for null.
        if (userDirs.isEmpty() || originPaths == null || originPaths.length == 0) {
            return null;
        }

        List<String> ret = new ArrayList<>();
        for (String path : originPaths) {
            for (String uid : userDirs) {
                // Every *** in a template becomes the account name. Output is grouped by template,
                // then by account, so 2 templates and 3 accounts give 6 paths. A template without
                // *** is repeated once per account.
                ret.add(path.replace("***", uid));
            }
        }
        return ret.toArray(new String[ret.size()]);
    }

    public static <T> T[] concatArrays(T[] a, T[] b) {
        // If either side is null or empty, the other array is returned as it is, without a copy;
        // both null gives null.
        if (a == null || a.length == 0) {
            return b;
        }

        if (b == null || b.length == 0) {
            return a;
        }

        int alen = a.length;
        int blen = b.length;
        // The new array takes a's component type, so elements of b must fit that type or arraycopy
        // throws ArrayStoreException.
        final T[] result = (T[]) Array.newInstance(a.getClass().getComponentType(), alen + blen);
        System.arraycopy(a, 0, result, 0, alen);
        System.arraycopy(b, 0, result, alen, blen);
        return result;
    }

    public static long totalSize(List<WareFileInfo> list) {
        long ret = 0;
        if (list != null && list.size() != 0) {
            for (WareFileInfo info : list) {
                ret += info.size;
            }
        }
        return ret;
    }

    public static int percent(double cur, double total) {
        if (total == 0) {
            return 0;
        }
        // Truncates toward zero: cur 1 and total 3 give 33. A zero total returns 0 instead of
        // dividing.
        return (int) ((cur / total) * 100);
    }
}
