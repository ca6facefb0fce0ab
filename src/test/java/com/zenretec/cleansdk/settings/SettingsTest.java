package com.zenretec.cleansdk.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.melrevik.libclean.ShadowSecurityAppInfo;
import com.melrevik.libclean.utils.CleanSettingUtils;
import com.zenretec.cleansdk.CleanTestSupport;
import com.zenretec.cleansdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = ShadowSecurityAppInfo.class)
public class SettingsTest {

    private static SettingChildActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingChildActivity.class).putExtra("key_action_name", type);
        return Robolectric.buildActivity(SettingChildActivity.class, intent).setup().get();
    }

    /** Each child page flips its own switch, saves it, and shows the saved state when opened again. */
    private static void flipAndReadBack(int type, Callable<Boolean> saved) throws Exception {
        boolean before = saved.call();
        SettingChildActivity page = open(type);
        assertEquals(before, page.findViewById(R.id.iv_check).isSelected());
        page.findViewById(R.id.layout_content).performClick();
        assertEquals(!before, saved.call());
        assertEquals(!before, open(type).findViewById(R.id.iv_check).isSelected());
    }

    @Test
    public void childPagesSaveTheirSwitches() throws Exception {
        CleanTestSupport.setUpSdk();
        flipAndReadBack(SettingChildActivity.TYPE_AUTO_CLEAN, CleanSettingUtils::isAutoCleanLocalEnabled);
        flipAndReadBack(SettingChildActivity.TYPE_INSTALLED_APK, CleanSettingUtils::isLocalInstalledApkCleanEnabled);
        flipAndReadBack(SettingChildActivity.TYPE_UNINSTALL_CLEAN, CleanSettingUtils::isLocalUninstallCleanEnabled);
        flipAndReadBack(SettingChildActivity.TYPE_CHARGING_PROTECTION, CleanSettingUtils::isChargingProtectionLocalEnabled);
        flipAndReadBack(SettingChildActivity.TYPE_WIFI_SAFE_SCAN, CleanSettingUtils::isWifiScanLocalEnabled);
    }
}
