package com.telnelor.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.telnelor.ui.button.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UIDownloadButtonTest {

    private static DownloadInfo info(int code, String text, float progress) {
        DownloadInfo info = new DownloadInfo();
        info.code = code;
        info.text = text;
        info.progress = progress;
        return info;
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsEachDownloadState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dl_showIcon, "false")
                .addAttribute(R.attr.dl_progressradius, "0dp")
                .addAttribute(R.attr.dl_progressbarColor, "@android:color/holo_red_dark")
                .build();
        UIDownloadButton button = new UIDownloadButton(activity, attrs);
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 200, 40);
        int progressColor = activity.getColor(android.R.color.holo_red_dark);

        button.setDownloadInfo(info(UIDownloadButton.STATE_DOWNLOADING, "50%", 50));
        Bitmap downloading = draw(button);
        assertTrue(button.isEnabled());
        assertEquals("50%", button.getText());
        assertEquals(progressColor, downloading.getPixel(2, 2));
        assertEquals(Color.parseColor("#FFE6F2FF"), downloading.getPixel(197, 2));

        button.setDownloadInfo(info(UIDownloadButton.STATE_PAUSED, "继续", 50));
        assertEquals(progressColor, draw(button).getPixel(2, 2));

        button.setDownloadInfo(info(UIDownloadButton.STATE_FINISHED, "安装", 100));
        assertEquals(Color.parseColor("#FF2DBE60"), draw(button).getPixel(2, 2));

        button.setDownloadInfo(info(UIDownloadButton.STATE_DISABLED, "下载", 0));
        assertFalse(button.isEnabled());
        assertEquals(Color.parseColor("#FFCCCCCC"), draw(button).getPixel(2, 2));
    }
}
