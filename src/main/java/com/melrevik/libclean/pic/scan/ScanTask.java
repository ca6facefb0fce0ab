package com.melrevik.libclean.pic.scan;

import android.os.Environment;

import com.melrevik.libclean.executor.AppExecutors;
import com.melrevik.libclean.pic.ImageTypeUtils;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Collects the pictures under a few folders of the storage root (given lower-case, matched
 * ignoring case) into one category, under the group "SinglePathsPicScan".
 */
public class ScanTask {

    static final String GROUP_NAME = "SinglePathsPicScan";

    private final String[] dirs;
    private final PicJunkCategory category;
    private ScanListener listener;
    private volatile boolean started;
    private volatile boolean finished;

    public ScanTask(String[] dirs, PicJunkCategory category) {
        this.dirs = dirs;
        this.category = category;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onScanBegin();
                }
                try {
                    for (File dir : resolveDirs()) {
                        collect(dir, 0);
                    }
                } catch (Throwable ignored) {
                }
                if (category != null) {
                    category.finished = true;
                }
                finished = true;
                if (listener != null) {
                    listener.onScanEnd();
                }
            }
        });
    }

    /** Finished, or never needed to start because it has no folder to scan. */
    public boolean isDone() {
        return finished || (!started && resolveDirs().isEmpty());
    }

    public boolean isFinished() {
        return isDone();
    }

    /** True when the path lies in one of this task's folders. */
    public boolean contains(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase(Locale.US);
        for (String dir : dirs) {
            String d = root + dir.trim().toLowerCase(Locale.US);
            if (lower.equals(d) || lower.startsWith(d + File.separator)) {
                return true;
            }
        }
        return false;
    }

    private List<File> resolveDirs() {
        List<File> result = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        for (String dir : dirs) {
            File current = root;
            for (String segment : dir.trim().split("/")) {
                if (segment.isEmpty() || current == null) {
                    continue;
                }
                current = findChildIgnoreCase(current, segment);
            }
            if (current != null && current != root && current.isDirectory()) {
                result.add(current);
            }
        }
        return result;
    }

    private static File findChildIgnoreCase(File parent, String name) {
        File[] children = parent.listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            if (child.getName().equalsIgnoreCase(name)) {
                return child;
            }
        }
        return null;
    }

    private void collect(File dir, int depth) {
        File[] children = dir.listFiles();
        if (children == null || depth > 15) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, depth + 1);
                continue;
            }
            int type = ImageTypeUtils.getExtensionType(child.getAbsolutePath());
            long size = child.length();
            if ((type == 1 || type == 2) && size > 0) {
                add(new WareFileInfo(child.getAbsolutePath(), child.lastModified(), size));
            }
        }
    }

    private void add(WareFileInfo info) {
        if (category == null) {
            return;
        }
        synchronized (category) {
            ListDataMode group = category.get(GROUP_NAME);
            if (group == null) {
                group = new ListDataMode();
                group.setName(GROUP_NAME);
                category.add(group);
            }
            group.add(info);
            category.count++;
            category.setScanOldSize(category.getScanOldSize() + info.size);
            category.setCurrentSize(category.getScanOldSize());
        }
        if (listener != null) {
            listener.onScaning();
        }
    }
}
