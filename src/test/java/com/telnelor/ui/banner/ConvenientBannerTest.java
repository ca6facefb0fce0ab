package com.telnelor.ui.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telnelor.ui.banner.listener.OnPageChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConvenientBannerTest {

    private static UIBannerDataInter item(String url) {
        return new UIBannerDataInter() {
            @Override
            public String getImgUrl() {
                return url;
            }

            @Override
            public String getLinkUrl() {
                return url + "/link";
            }
        };
    }

    @Test
    public void pagesItsHoldersLoopingAndTurning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConvenientBanner<UIBannerDataInter> banner = new ConvenientBanner<>(activity);
        activity.setContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));

        List<String> loaded = new ArrayList<>();
        List<Integer> selected = new ArrayList<>();
        List<Integer> clicked = new ArrayList<>();
        banner.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onPageSelected(int index) {
                selected.add(index);
            }
        });
        banner.setPages(new ImageCardBannerHolderCreator((imageView, url, onLoadListener) -> {
            loaded.add(url);
            onLoadListener.onLoadFinished(true);
        }), Arrays.asList(item("a"), item("b"), item("c")));
        banner.setOnItemClickListener(clicked::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(banner.hasPages());
        assertEquals(0, banner.getCurrentItem());
        assertTrue(loaded.contains("a"));

        banner.viewPager.findViewHolderForAdapterPosition(banner.getCurrentPosition()).itemView.performClick();
        assertEquals(Arrays.asList(0), clicked);

        // one step back from the first page lands on the last one: the pager loops
        banner.setCurrentItem(-1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, banner.getCurrentItem());
        assertTrue(loaded.contains("c"));
        assertEquals(Integer.valueOf(2), selected.get(selected.size() - 1));

        banner.startTurning(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, banner.getCurrentItem());
        assertEquals(Integer.valueOf(0), selected.get(selected.size() - 1));
        banner.stopTurning();
        assertTrue(!banner.isTurning());
    }
}
