package com.zenretec.cleansdk.wifi.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.melrevik.libclean.ShadowSecurityAppInfo;
import com.zenretec.cleansdk.CleanTestSupport;
import com.zenretec.cleansdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = ShadowSecurityAppInfo.class)
public class WifiScanTest {

    /** Connects to a saved network with the given key management, runs the scan and returns the result page's checks. */
    private static WifiDetect scan(int keyManagement) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = "\"home\"";
        conf.allowedKeyManagement.set(keyManagement);
        int id = wifi.addNetwork(conf);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setNetworkId(id);
        shadowOf(wifi).setConnectionInfo(info);

        WifiScanActivity activity = Robolectric.buildActivity(WifiScanActivity.class).setup().get();
        Fragment scan = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        Fragment over = null;
        for (int i = 0; i < 40 && over == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            over = scan.getChildFragmentManager().findFragmentByTag("wifi_scan_over_fragment");
        }
        assertNotNull(over);
        return (WifiDetect) over.getArguments().getSerializable("wifi_scan_result");
    }

    private static String checks(WifiDetect d) {
        return "" + d.detectFake + d.detectFishing + d.detectDNS + d.detectSecurity + d.detectARP + d.detectSSL;
    }

    @Test
    public void passwordProtectedNetworkIsSafeAndOpenOneIsFlagged() {
        CleanTestSupport.setUpSdk();
        assertEquals("222222", checks(scan(WifiConfiguration.KeyMgmt.WPA_PSK)));
        assertEquals("222322", checks(scan(WifiConfiguration.KeyMgmt.NONE)));
    }
}
