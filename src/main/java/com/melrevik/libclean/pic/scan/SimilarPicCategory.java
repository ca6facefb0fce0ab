package com.melrevik.libclean.pic.scan;

import com.melrevik.libclean.pic.similar.BitmapBO;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.tencent.model.WareFileInfo;

import java.util.ArrayList;
import java.util.List;

/** The similar-pictures category: groups of look-alike pictures. */
public class SimilarPicCategory extends PicJunkCategory {

    private final List<SimilarPicBO> pics = new ArrayList<>();
    /** Size of the pictures beyond the first of each group. */
    public long sameSize;

    public SimilarPicCategory(String title, int iconId) {
        super(title, iconId);
    }

    public synchronized void addPic(SimilarPicBO bo) {
        pics.add(bo);
        count += bo.getSamePics().size();
    }

    @Override
    public synchronized String[] getPicPaths() {
        List<String> paths = new ArrayList<>();
        for (SimilarPicBO group : pics) {
            for (BitmapBO pic : group.getSamePics()) {
                if (paths.size() < 4) {
                    paths.add(pic.path);
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    public List<SimilarPicBO> getPics() {
        return pics;
    }

    public List<SimilarPicBO> getSimilarPicList() {
        return pics;
    }

    /** Every picture of every group, as file records, in group order; prefix filters by path start. */
    public synchronized void collectFiles(String prefix, List<WareFileInfo> out) {
        for (SimilarPicBO group : pics) {
            for (BitmapBO pic : group.getSamePics()) {
                if (prefix == null || pic.path.startsWith(prefix)) {
                    WareFileInfo info = new WareFileInfo(pic.path, pic.time, pic.size);
                    info.status = pic.status;
                    out.add(info);
                }
            }
        }
    }

    /** Index of the picture in {@link #collectFiles} order, its paths added to paths; -1 if absent. */
    public synchronized int getFilePosition(String path, List<String> paths) {
        int position = -1;
        for (SimilarPicBO group : pics) {
            for (BitmapBO pic : group.getSamePics()) {
                paths.add(pic.path);
                if (position == -1 && pic.path.equals(path)) {
                    position = paths.size() - 1;
                }
            }
        }
        return position;
    }

    public synchronized WareFileInfo findFileByPath(String path) {
        for (SimilarPicBO group : pics) {
            for (BitmapBO pic : group.getSamePics()) {
                if (pic.path.equals(path)) {
                    return new WareFileInfo(pic.path, pic.time, pic.size);
                }
            }
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return pics.isEmpty();
    }

    @Override
    public void reset() {
        super.reset();
        pics.clear();
        sameSize = 0;
    }
}
