package com.zenretec.cleansdk.recyclebin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.melrevik.libclean.ShadowSecurityAppInfo;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.zenretec.cleansdk.CleanTestSupport;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.filebrowser.FileBigImageActivity;
import com.zenretec.cleansdk.os.MConstants;
import com.zenretec.cleansdk.recyclebin.presenter.RecycleBinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = ShadowSecurityAppInfo.class)
public class RecycleBinTest {

    private File sd;

    private static int album() {
        String[] names = new File(MConstants.APP_ALBUM_DIR).list();
        return names == null ? 0 : names.length;
    }

    private File[] bin() {
        File[] files = new File(MConstants.PIC_RECYCLE_BIN_DIR).listFiles();
        return files == null ? new File[0] : files;
    }

    /** Moves pictures to the bin as the picture screens do, and waits for them there. */
    private void recycle(final String... names) throws Exception {
        List<WareFileInfo> files = new ArrayList<>();
        for (String name : names) {
            File file = CleanTestSupport.write(new File(sd, "DCIM/Camera/" + name), 1000);
            files.add(new WareFileInfo(file.getPath(), file.lastModified(), file.length()));
        }
        final int expected = bin().length + names.length;
        RecycleBinManager.getPresenter(0).doRecyclingFile(files, null);
        CleanTestSupport.waitFor(() -> bin().length == expected);
    }

    @Test
    public void binScreenRecoversAllThenDeletes() throws Exception {
        sd = CleanTestSupport.setUpSdk();
        recycle("a.jpg", "b.png");

        RecycleBinActivity activity = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        CleanTestSupport.waitFor(() -> RecycleBinManager.getPresenter(0).getData().size() == 2);
        activity.findViewById(R.id.img_check_all).performClick();
        activity.findViewById(R.id.tv_reset).performClick();
        CleanTestSupport.waitFor(() -> bin().length == 0);
        // Recovered into the app's album under the bin's time_id name.
        final int recovered = album();
        assertTrue(recovered >= 2);

        recycle("c.jpg");
        activity = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        CleanTestSupport.waitFor(() -> RecycleBinManager.getPresenter(0).getData().size() == 1);
        activity.findViewById(R.id.img_check_all).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        CleanTestSupport.waitFor(() -> bin().length == 0);
        assertEquals(recovered, album());
    }

    @Test
    public void pagerRecoversOnePictureAndDeletesTheOtherForGood() throws Exception {
        sd = CleanTestSupport.setUpSdk();
        recycle("d.jpg", "e.jpg");
        int before = album();
        RecycleBinManager.getPresenter(0).onInitData();
        CleanTestSupport.waitFor(() -> RecycleBinManager.getPresenter(0).getData().size() == 2);

        Intent intent = new Intent().putExtra(FileBigImageActivity.FROM_KEY, 2).putExtra(FileBigImageActivity.POSITION_KEY, 0);
        FileBigImageActivity pager = Robolectric.buildActivity(FileBigImageActivity.class, intent).setup().get();
        pager.findViewById(R.id.tv_reset).performClick();
        CleanTestSupport.waitFor(() -> bin().length == 1);
        assertEquals(before + 1, album());

        pager.findViewById(R.id.tv_permanently_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        CleanTestSupport.waitFor(() -> bin().length == 0);
        assertEquals(before + 1, album());
        // The last picture gone closes the pager.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void binEmptiedElsewhereListsNoPictures() throws Exception {
        sd = CleanTestSupport.setUpSdk();
        recycle("f.jpg");
        RecycleBinManager.getPresenter(0).onInitData();
        CleanTestSupport.waitFor(() -> RecycleBinManager.getPresenter(0).getData().size() == 1);
        for (File file : bin()) {
            file.delete();
        }
        RecycleBinManager.getPresenter(0).onInitData();
        CleanTestSupport.waitFor(() -> RecycleBinManager.getPresenter(0).getData().isEmpty());
    }
}
