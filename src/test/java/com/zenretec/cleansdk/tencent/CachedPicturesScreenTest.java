package com.zenretec.cleansdk.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ExpandableListView;

import com.melrevik.libclean.ShadowSecurityAppInfo;
import com.melrevik.libclean.pic.PicJunkManager;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.zenretec.cleansdk.CleanTestSupport;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.os.MConstants;
import com.zenretec.cleansdk.pic.PicCleanActivity;
import com.zenretec.cleansdk.tencent.view.TencentDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/*
 * The class name is kept free of "tencent", "dcim" and "camera": the SD card's path holds it, and the
 * picture scan skips any folder whose path contains those words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = ShadowSecurityAppInfo.class)
public class CachedPicturesScreenTest {

    private static final long DAY = 24 * 3600 * 1000L;

    /** A picture saved without a name extension (a PNG by its header), as apps' caches keep them. */
    private static File cachedPicture(File file, long time) throws Exception {
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[2000];
        System.arraycopy(new byte[]{(byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a}, 0, bytes, 0, 8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        file.setLastModified(time);
        return file;
    }

    private static int count(String dir) {
        String[] names = new File(dir).list();
        return names == null ? 0 : names.length;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListDataMode group(ExpandableListView list, int index) {
        return (ListDataMode) list.getExpandableListAdapter().getGroup(index);
    }

    /** Ticks the check box of one file in the first row of a group. */
    private static void tick(ExpandableListView list, int group, File file) {
        View row = list.getExpandableListAdapter().getChildView(group, 0, false, null, list);
        for (int id : new int[]{R.id.cb_status0, R.id.cb_status1, R.id.cb_status2}) {
            View box = row.findViewById(id);
            if (box.getTag(R.id.item_index) != null && ((WareFileInfo) box.getTag(R.id.item_index)).path.equals(file.getPath())) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no box for " + file);
    }

    @Test
    public void cachedPicturesOpenGroupedThenExportRecycleAndDelete() throws Exception {
        File sd = CleanTestSupport.setUpSdk();
        long now = System.currentTimeMillis();
        File a = cachedPicture(new File(sd, "appcache/thumbs/a"), now);
        File b = cachedPicture(new File(sd, "appcache/thumbs/b"), now - 1000);
        File old = cachedPicture(new File(sd, "appcache/thumbs/old"), now - 40 * DAY);

        PicCleanActivity scan = Robolectric.buildActivity(PicCleanActivity.class).setup().get();
        String garbageName = scan.getString(R.string.pic_garbage);
        CleanTestSupport.waitFor(() -> PicJunkManager.getInstance().isScanFinished() && PicJunkManager.getInstance().getJunkFile(0) != null
                && PicJunkManager.getInstance().getJunkFile(0).getCurrentSize() == 6000);
        TencentJunkFileType garbage = PicJunkManager.getInstance().getJunkFile(0);
        assertEquals(garbageName, garbage.getFileName());

        // The garbage card opens the detail screen of its category.
        View root = scan.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        View card = findText(root, garbageName);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent intent = shadowOf(scan).getNextStartedActivity();
        assertEquals(TencentDetailActivity.class.getName(), intent.getComponent().getClassName());
        TencentDetailActivity detail = Robolectric.buildActivity(TencentDetailActivity.class, intent).setup().get();
        ExpandableListView list = detail.findViewById(R.id.tencent_list);
        // Files are grouped by age, newest first: within a month, and over a month ago.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("1\u4e2a\u6708\u5185", group(list, 0).getName());
        assertEquals(2, group(list, 0).getContent().size());
        assertEquals("1\u4e2a\u6708\u524d", group(list, 1).getName());
        assertEquals(1, group(list, 1).getContent().size());

        // Everything starts selected: export copies all three into the picture export folder.
        String exportDir = sd.getPath() + "/DCIM/tpzqexport";
        detail.findViewById(R.id.tv_export).performClick();
        CleanTestSupport.waitFor(() -> count(exportDir) == 3);
        assertTrue(a.exists() && b.exists() && old.exists());

        // Export clears the selection; the old picture alone goes to the recycle bin.
        tick(list, 1, old);
        detail.findViewById(R.id.tv_recycle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        CleanTestSupport.waitFor(() -> !old.exists() && count(MConstants.PIC_RECYCLE_BIN_DIR) == 1);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, group(list, 0).getContent().size());

        // The group's box selects the rest, which are deleted for good.
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.cb_status).performClick();
        detail.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        CleanTestSupport.waitFor(() -> !a.exists() && !b.exists());
        assertEquals(1, count(MConstants.PIC_RECYCLE_BIN_DIR));
        assertEquals(3, count(exportDir));
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }
}
