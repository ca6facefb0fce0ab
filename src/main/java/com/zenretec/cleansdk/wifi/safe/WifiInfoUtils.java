/*
 * Reads the current Wi-Fi connection on a background thread and reports to a listener whether it
 * is protected, which saved SSID it matches, how many neighbours the ARP table lists and whether
 * its network id has been seen before. Seen ids live in a static list, loaded lazily from
 * SettingsPrefs as JSON and written back whenever a new id is added. SSIDs from WifiInfo and
 * WifiConfiguration both have their double quotes stripped so the two can be compared. The
 * security level comes from the key management flags of the matching configuration.
 */
package com.zenretec.cleansdk.wifi.safe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.libclean.executor.AppExecutors;
import com.melrevik.libclean.log.Logger;
import com.melrevik.libclean.utils.SettingsPrefs;
import com.melrevik.libclean.utils.AppContextHolder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiInfoUtils {

    private static final String LOG_TAG = "wifiScan";
    /**
     * Network ids already reported, shared across calls. It stays null until the first scan loads
     * it from preferences, then it is appended to and re-saved in place.
     */
    private static List<Integer> knownNetworkIds;
    /**
     * Returned by getCurrentSsid when no name can be found. When the current SSID equals this
     * marker, matching relies on the network id alone.
     */
    public static final String UNKNOWN_SSID = "unknownWifiSSid";
    /**
     * Codes returned by getSecurityType. Open and WEP count as unprotected both here and in the
     * detector.
     */
    public static final int SECURITY_OPEN = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_WPA = 2;
    public static final int SECURITY_EAP = 3;

    /**
     * Results arrive on the executor thread, not the caller's. onFail fires when no WifiInfo is
     * returned or any exception is thrown. If the Wi-Fi service itself is null, neither callback
     * fires.
     */
    public static void scanCurrentWifi(WifiScanStateListener listener) {
        AppExecutors.runInBackground(() -> {
            WeakReference<WifiScanStateListener> listenerRef = new WeakReference<>(listener);
            try {
                WifiManager wifiManager = (WifiManager) AppContextHolder.getContext().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo == null) {
                        if (listenerRef.get() != null) {
                            listenerRef.get().onFail("can not get wifi info");
                        }
                        return;
                    }

                    // 获取当前连接WiFi的ssid
                    String wifiSSid = getCurrentSsid(wifiInfo);

                    // 是否安全
                    boolean isSecurity = true;

                    // Loaded once per process; later calls reuse the in-memory list.
                    if (knownNetworkIds == null) {
                        knownNetworkIds = loadKnownNetworks();
                    }

                    // 是否连接WiFi是否首次连接，是，则是新 WiFi，否则是已连接 WiFi
                    boolean isNewWifi = true;
                    // Example: stored ids [3, 7] and current id 5 give a new network. The list
                    // becomes [3, 7, 5] and is saved, so the next scan of id 5 reports it as
                    // known.
                    if (knownNetworkIds.contains(wifiInfo.getNetworkId())) {
                        isNewWifi = false;
                    }

                    if (isNewWifi) {
                        // 首次连接
                        knownNetworkIds.add(wifiInfo.getNetworkId());
                        saveKnownNetworks(knownNetworkIds);
                    }

                    String savedWifiSsid = "";
                    List<WifiConfiguration> wifis = wifiManager.getConfiguredNetworks();
                    // savedWifiSsid is set only from the config that matches the current network.
                    // If no config matches, it stays "".
                    for (WifiConfiguration conf : wifis) {
                        String configSsid = getConfigSsid(conf);
                        // 已保存的 SSID
                        if (wifiInfo.getNetworkId() != conf.networkId) {
                            continue;
                        }

                        if (UNKNOWN_SSID.equals(wifiSSid)) {
                            // 当前网络
                            savedWifiSsid = configSsid;
                            int securityType = getSecurityType(conf);
                            // Open and WEP configurations mark the network unsafe, while WPA and
                            // EAP keep it safe. When no configuration matches, isSecurity keeps
                            // its default of true, whereas the detector treats that case as open.
                            if (securityType == SECURITY_OPEN || securityType == SECURITY_WEP) {
                                isSecurity = false;
                            } else {
                                isSecurity = true;
                            }

                            break;
                        } else if (!TextUtils.isEmpty(wifiSSid) && !TextUtils.isEmpty(configSsid) &&
                                wifiSSid != null && wifiSSid.equals(configSsid)) {
                            // 当前网络与已保存的SSID一致
                            savedWifiSsid = configSsid;
                            int securityType = getSecurityType(conf);
                            if (securityType == SECURITY_OPEN || securityType == SECURITY_WEP) {
                                isSecurity = false;
                            } else {
                                isSecurity = true;
                            }

                            break;
                        }
                    }

                    if (listenerRef.get() != null) {
                        // The device count is read from the ARP table at this point, after the
                        // configuration search.
                        listenerRef.get().onSuccess(isSecurity, savedWifiSsid, getArpDeviceCount(), isNewWifi);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listenerRef.get() != null) {
                    listenerRef.get().onFail("occor exception");
                }
            }
        });
    }

    /**
     * Prefixes the first-connection or already-connected label and appends the SSID when
     * non-empty. For example, (true, "Home") gives "首次连接：Home".
     */
    private static String buildConnectionMessage(boolean isNew, String ssid) {
        final StringBuilder builder = new StringBuilder();
        if (isNew) {
            builder.append("首次连接：");
        } else {
            builder.append("已连接：");
        }

        if (!TextUtils.isEmpty(ssid)) {
            builder.append(ssid);
        }

        return builder.toString();
    }

    /**
     * 获取配置中的SSID
     */
    public static String getConfigSsid(WifiConfiguration config) {
        // Every double quote is removed, so "\"Home\"" becomes Home. A null config gives an empty
        // string, and a null SSID is returned as null.
        if (config == null) {
            return "";
        }

        String configSsid = config.SSID;
        if (!TextUtils.isEmpty(configSsid)) {
            configSsid = configSsid.replace("\"", "");
        }
        return configSsid;
    }

    /**
     * 获取当前连接的Ssid
     */
    public static String getCurrentSsid(WifiInfo info) {
        if (info == null) {
            return "";
        }

        String ssid = info.getSSID();

        // Any SSID containing "unknown" in any letter case triggers the fallback. The active
        // network's extra info is used only while that network is connected.
        if (ssid != null && ssid.toLowerCase().contains("unknown")) {
            // SSID 未知时，取当前活动网络的附加信息
            ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo wifiNetworkInfo = manager.getActiveNetworkInfo();
                if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                    ssid = wifiNetworkInfo.getExtraInfo();
                }
            }
        }

        // 去掉 SSID 中的双引号
        if (!TextUtils.isEmpty(ssid) && ssid != null) {
            ssid = ssid.replace("\"", "");
        }

        // From here on the result is never empty or null for a non-null info, so callers can
        // compare it with UNKNOWN_SSID.
        if (TextUtils.isEmpty(ssid)) {
            ssid = UNKNOWN_SSID;
        }
        return ssid;
    }

    /**
     * Counts entries in the kernel ARP table whose hardware address is not all zeros. Counting
     * starts from 1, so the result is at least 1, and on any read error the count gathered so far
     * is returned.
     */
    private static int getArpDeviceCount() {
        int count = 1;

        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));

            // 读进一行
            String line = br.readLine();
            // The first line is the column header and is consumed here. If the file is empty, the
            // loop below simply exits.
            if (line == null) {
                Logger.verbose2("scanner", "getDeviceCountByArp: null");
            }
            // 过滤头信息
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Fields are cut at fixed character offsets, so rows shorter than 63 characters
                // cannot hold a full address column and are skipped.
                if (line.length() < 63) {
                    continue;
                }
                // 过滤掉 IP mac
                if (line.toUpperCase(Locale.US).contains("IP")) {
                    continue;
                }

                // Offsets apply to the trimmed row: IP from 0 to 17, flags from 29 to 32, hardware
                // address from 41 to 63.
                String ip = line.substring(0, 17).trim();
                String flag = line.substring(29, 32).trim();
                String mac = line.substring(41, 63).trim();

                // Entries with an all-zero address are not counted. For example, two rows with
                // real addresses and one all-zero row give 1 + 2 = 3.
                if (!mac.contains("00:00:00:00:00:00")) {
                    count++;
                    Logger.verbose2("wifiScan", "getDeviceCountByArp: mac= " + mac + " ; ip= " + ip +
                            " ;flag= " + flag);
                }
            }

        } catch (Exception e) {
            Logger.verbose2("wifiScan", e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }

    /**
     * Checks run in a fixed order: WPA-PSK wins over EAP or 802.1X. WEP is reported only when
     * neither is set and the first WEP key slot is non-null. A null config or a null
     * key-management set counts as open.
     */
    public static int getSecurityType(WifiConfiguration config) {
        if (config == null) {
            return SECURITY_OPEN;
        }

        if (config.allowedKeyManagement == null) {
            return SECURITY_OPEN;
        }

        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_WPA;
        }

        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }

        return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_OPEN;
    }

    @SuppressWarnings("unchecked")
    public static List<Integer> loadKnownNetworks() {
        List<Integer> result = null;
        try {
            Gson jsonSerializer = new Gson();
            result = (List<Integer>) jsonSerializer.fromJson(SettingsPrefs.getSavedWifiIds(),
                    new TypeToken<ArrayList<Integer>>() {
                    }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Stores the ids as a JSON array such as [3,7,5]. Serialisation or storage errors are ignored,
     * so after a failed save the id is reported as new again once the list is next loaded from
     * preferences.
     */
    public static void saveKnownNetworks(List<Integer> networkIds) {
        try {
            final String json = new Gson().toJson(networkIds);
            SettingsPrefs.saveWifiIds(json);
        } catch (Exception ignored) {

        }
    }
}
