package com.zensanor.appInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensanor.appInfo.bean.InfoItem;
import com.zensanor.appInfo.view.statusbar.StatusBarHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppInfoManagerTest {

    /** Set up and opened the way the app's AboutPageHelper does it. */
    @Test
    public void aboutPageOpensWithItsItemsAndReportsClicks() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfoManager.getSettingsBuilder(app)
                .initDefaultSettings(app)
                .setStatusBarHighLight(true)
                .setTitleBarText("关于")
                .setSlogan("公司")
                .setSubSlogan("口号")
                .setLogoDrawableResId(R.drawable.app_info_arrow);
        ArrayList<InfoItem> menu = new ArrayList<>();
        menu.add(new InfoItem("version", "版本", "", "1.0.0", true, true));
        menu.add(new InfoItem("protocol", "用户协议", "", "", false, false));
        AppInfoManager.initMenuList(menu);
        Object[] clicked = new Object[2];
        AppInfoManager.setMenuClickListener((view, itemPos, key) -> {
            clicked[0] = itemPos;
            clicked[1] = key;
        });
        int[] logoClicks = {0};
        AppInfoManager.setLogoClickListener(view -> logoClicks[0]++);

        AppInfoManager.enterAppInfoPage(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AppInfoActivity.class.getName(), started.getComponent().getClassName());
        AppInfoActivity page = Robolectric.buildActivity(AppInfoActivity.class, started).setup().get();

        assertEquals("关于", ((TextView) page.findViewById(R.id.app_info_title)).getText().toString());
        assertEquals("公司", ((TextView) page.findViewById(R.id.app_info_slogan)).getText().toString());
        assertEquals("口号", ((TextView) page.findViewById(R.id.app_info_sub_slogan)).getText().toString());
        ViewGroup rows = page.findViewById(R.id.app_info_menu);
        assertEquals(2, rows.getChildCount());
        View version = rows.getChildAt(0);
        assertEquals("版本", ((TextView) version.findViewById(R.id.app_info_item_name)).getText().toString());
        assertEquals("1.0.0", ((TextView) version.findViewById(R.id.app_info_item_status)).getText().toString());
        assertEquals(View.VISIBLE, version.findViewById(R.id.app_info_item_arrow).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.app_info_item_arrow).getVisibility());

        rows.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
        assertEquals("protocol", clicked[1]);
        page.findViewById(R.id.app_info_logo).performClick();
        assertEquals(1, logoClicks[0]);

        page.findViewById(R.id.app_info_back).performClick();
        assertEquals(true, page.isFinishing());
    }

    /** A view inflated under a themed wrapper of the activity gets the activity's status-bar padding. */
    @Test
    public void statusBarPaddingOnViewOfWrappedActivityContext() {
        AppInfoActivity page = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        View view = new View(new ContextThemeWrapper(page, android.R.style.Theme_Material_Light));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        StatusBarHelper.addStatusBarPadding(view);

        assertEquals(StatusBarHelper.getStatusBarHeight(page), view.getPaddingTop());
    }
}
