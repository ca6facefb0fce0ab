/*
 * Runs a fixed six-stage Wi-Fi scan whose progress is pushed to a WifiScanView and which ends by
 * calling scanComplete on the owning WifiScanFragment. Each stage checks that the Wi-Fi manager,
 * the connection info and network availability are present, marks its field in the shared
 * WifiDetect as 1, then posts a delayed message. DetectHandler then marks that field 2 and starts
 * the next stage, in the order fake, fishing, DNS, security, ARP, SSL. Only the security stage
 * reads network data, using the current network's saved configuration to choose 2 for protected or
 * 3 for open and WEP. setView must be called before startFakeDetection, because every stage
 * returns silently without a view.
 */
package com.zenretec.cleansdk.wifi.safe;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melrevik.libclean.log.Logger;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class WifiSecurityDetector {

    private static final String LOG_TAG = "x2fi";
    /**
     * Message codes, one per stage. Each is the what of the delayed message that ends that stage.
     */
    private static final int MSG_FAKE = 0;
    private static final int MSG_FISHING = 1;
    private static final int MSG_DNS = 2;
    private static final int MSG_SECURITY = 3;
    private static final int MSG_ARP = 4;
    private static final int MSG_SSL = 5;
    private DetectHandler handler;
    /**
     * Shared progress record read by the view. Each stage field is 1 while running and 2 when
     * done, except that detectSecurity is set to 3 for an open or WEP network.
     */
    public WifiDetect detectResult;

    private WifiManager wifiManager;
    private WifiInfo connectionInfo;
    private WifiScanView view;

    /**
     * With a null fragment, the handler, result and Wi-Fi manager stay null, so a later
     * startFakeDetection with a view set reports scanError. With no activity, only the Wi-Fi
     * manager stays null, and the first stage likewise reports scanError.
     */
    public WifiSecurityDetector(WifiScanFragment fragment) {
        if (fragment == null) {
            return;
        }
        Activity act = fragment.getActivity();
        if (act != null) {
            this.wifiManager = (WifiManager) act.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        }
        this.detectResult = new WifiDetect();
        // The handler is created here, so it is bound to the looper of the constructing thread.
        // All stage transitions and view updates run on that thread.
        this.handler = new DetectHandler(fragment, this);
    }

    /**
     * Static and holding only weak references, so queued delayed messages do not keep the fragment
     * or detector alive. If the detector has been collected, incoming messages are dropped and the
     * chain stops.
     */
    private static class DetectHandler extends Handler {

        private WeakReference<WifiScanFragment> fragmentRef;
        private WeakReference<WifiSecurityDetector> detectorRef;

        DetectHandler(WifiScanFragment fragment, WifiSecurityDetector detector) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.detectorRef = new WeakReference<>(detector);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WifiSecurityDetector detector = detectorRef.get();
            if (msg == null || detector == null) {
                return;
            }
            // Each case finishes one stage and starts the next. Since every stage posts at most
            // one message, a single message in flight drives the whole sequence.
            switch (msg.what) {
                case MSG_FAKE:
                    if (detector.detectResult != null) {
                        // 结束仿冒WiFi检测
                        detector.detectResult.detectFake = 2;
                        if (detector.getView() != null) {
                            detector.getView().updateView(detector.detectResult);
                        }

                        detector.startFishingDetection();
                    }
                    break;
                case MSG_FISHING:
                    if (detector.detectResult != null) {
                        // 结束钓鱼网站检测
                        detector.detectResult.detectFishing = 2;
                        if (detector.getView() != null) {
                            detector.getView().updateView(detector.detectResult);
                        }

                        detector.startDnsDetection();
                    }
                    break;
                case MSG_DNS:
                    if (detector.detectResult != null) {
                        // 结束DNS劫持检测
                        detector.detectResult.detectDNS = 2;
                        if (detector.getView() != null) {
                            detector.getView().updateView(detector.detectResult);
                        }

                        detector.startSecurityCheck();
                    }
                    break;
                case MSG_SECURITY:
                    if (detector.detectResult != null) {
                        // 结束安全检测
                        switch (msg.arg1) {
                            case WifiInfoUtils.SECURITY_OPEN:
                            case WifiInfoUtils.SECURITY_WEP:
                                detector.detectResult.detectSecurity = 3;
                                break;
                            default:
                                detector.detectResult.detectSecurity = 2;
                                break;
                        }

                        if (detector.getView() != null) {
                            detector.getView().updateView(detector.detectResult);
                        }
                        detector.startArpDetection();
                    }
                    break;
                case MSG_ARP:
                    if (detector.detectResult != null) {
                        // 结束ARP劫持检测
                        detector.detectResult.detectARP = 2;
                        if (detector.getView() != null) {
                            detector.getView().updateView(detector.detectResult);
                        }

                        detector.startSslDetection();
                    }
                    break;
                case MSG_SSL:
                    if (detector.detectResult != null) {
                        // 结束证书检测
                        detector.detectResult.detectSSL = 2;
                        if (detector.getView() != null) {
                            detector.getView().updateView(detector.detectResult);
                        }

                        // The final stage reports completion to the fragment only if it is still
                        // reachable.
                        if (fragmentRef != null) {
                            WifiScanFragment fragment = fragmentRef.get();
                            if (fragment != null) {
                                fragment.scanComplete();
                            }
                        }
                    }
                    break;
            }
        }
    }

    public WifiScanView getView() {
        return view;
    }

    /**
     * 模拟仿冒WiFi检测
     */
    public void startFakeDetection() {
        // Entry point of the chain. Without a view it returns silently and no later stage runs.
        if (view == null) {
            return;
        }
        if (this.wifiManager == null) {
            view.scanError();
            return;
        }

        connectionInfo = wifiManager.getConnectionInfo();

        // Availability, connection info and the result object are rechecked at every stage, so
        // losing connectivity mid-scan stops the chain with scanError.
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext()) || connectionInfo == null
                || detectResult == null) {
            view.scanError();
            return;
        }

        detectResult.detectFake = 1;
        view.updateView(detectResult);

        // nextInt(1500) gives 0 to 1499, and modulo 1001 folds that to 0 to 1000, so the delay is
        // 500 to 1500 ms. For example, a draw of 1200 gives 199 + 500 = 699 ms.
        long delay = (new Random().nextInt(1500) % (1500 - 500 + 1) + 500);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_FAKE, delay);
        }
    }

    /**
     * 模拟钓鱼网站
     */
    private void startFishingDetection() {
        // Same checks and delay range as startFakeDetection. Its MSG_FISHING message starts the
        // DNS stage.
        if (view == null) {
            return;
        }
        if (this.wifiManager == null) {
            view.scanError();
            return;
        }

        connectionInfo = wifiManager.getConnectionInfo();

        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext()) || connectionInfo == null
                || detectResult == null) {
            view.scanError();
            return;
        }

        detectResult.detectFishing = 1;
        view.updateView(detectResult);

        long delay = (new Random().nextInt(1500) % (1500 - 500 + 1) + 500);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_FISHING, delay);
        }
    }

    /**
     * 模拟DNS劫持
     */
    private void startDnsDetection() {
        // Same pattern as the fishing stage. Its MSG_DNS message starts the security check.
        if (view == null) {
            return;
        }
        if (this.wifiManager == null) {
            view.scanError();
            return;
        }

        connectionInfo = wifiManager.getConnectionInfo();

        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext()) || connectionInfo == null
                || detectResult == null) {
            view.scanError();
            return;
        }
        detectResult.detectDNS = 1;
        view.updateView(detectResult);

        long delay = (new Random().nextInt(1500) % (1500 - 500 + 1) + 500);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_DNS, delay);
        }
    }

    /**
     * 安全检测
     */
    private void startSecurityCheck() {
        // Unlike the timed stages, this one reads the saved configurations and posts the current
        // network's security code. It waits a shorter 200 to 500 ms.
        if (view == null) {
            return;
        }
        if (this.wifiManager == null) {
            view.scanError();
            return;
        }

        connectionInfo = wifiManager.getConnectionInfo();

        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext()) || connectionInfo == null ||
                detectResult == null) {
            view.scanError();
            return;
        }

        String wifiSSid = WifiInfoUtils.getCurrentSsid(connectionInfo);
        if (TextUtils.isEmpty(wifiSSid) || wifiSSid == null) {
            view.scanError();
            return;
        }

        detectResult.detectSecurity = 1;
        view.updateView(detectResult);

        boolean found = false;
        List<WifiConfiguration> wifis = this.wifiManager.getConfiguredNetworks();
        for (WifiConfiguration conf : wifis) {

            if (conf == null) {
                continue;
            }

            String savedSsid = WifiInfoUtils.getConfigSsid(conf);

            // A configuration must share the current network id. When the SSID is the unknown
            // marker the id alone decides; otherwise the quote-stripped SSIDs must also be equal.
            if (connectionInfo.getNetworkId() != conf.networkId) {
                continue;
            }

            if (WifiInfoUtils.UNKNOWN_SSID.equals(wifiSSid)) {
                // 当前网络
                int securityType = WifiInfoUtils.getSecurityType(conf);
                found = true;
                Logger.info(LOG_TAG, "当前网络安全性：" + securityType);
                // nextInt(500) modulo 301 lies in 0 to 300, giving 200 to 500 ms. For example, a
                // draw of 450 gives 149 + 200 = 349 ms.
                long delay = (new Random().nextInt(500) % (500 - 200 + 1) + 200);

                Message msg = handler.obtainMessage();
                msg.what = MSG_SECURITY;
                msg.arg1 = securityType;

                if (handler != null) {
                    handler.sendMessageDelayed(msg, delay);
                }

                break;
            } else if (!TextUtils.isEmpty(wifiSSid) && !TextUtils.isEmpty(savedSsid) &&
                    wifiSSid != null && wifiSSid.equals(savedSsid)) {
                // 当前网络与已保存的SSID一致
                int securityType = WifiInfoUtils.getSecurityType(conf);
                found = true;
                Logger.info(LOG_TAG, "当前网络安全性：" + securityType);
                long delay = (new Random().nextInt(500) % (500 - 200 + 1) + 200);

                Message msg = handler.obtainMessage();
                msg.what = MSG_SECURITY;
                msg.arg1 = securityType;

                if (handler != null) {
                    handler.sendMessageDelayed(msg, delay);
                }
                break;
            }
        }

        // With no matching configuration, the network is reported as open, which the handler turns
        // into detectSecurity 3.
        if (!found) {
            long delay = (new Random().nextInt(500) % (500 - 200 + 1) + 200);
            Message msg = handler.obtainMessage();
            msg.what = MSG_SECURITY;
            msg.arg1 = WifiInfoUtils.SECURITY_OPEN;

            if (handler != null) {
                handler.sendMessageDelayed(msg, delay);
            }
        }
    }

    /**
     * 模拟ARP劫持
     */
    private void startArpDetection() {
        // Same checks and timed delay as the other stages. Its MSG_ARP message starts the SSL
        // stage.
        if (view == null) {
            return;
        }
        if (this.wifiManager == null) {
            view.scanError();
            return;
        }

        connectionInfo = wifiManager.getConnectionInfo();

        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext()) || connectionInfo == null
                || detectResult == null) {
            view.scanError();
            return;
        }
        detectResult.detectARP = 1;
        view.updateView(detectResult);

        long delay = (new Random().nextInt(1500) % (1500 - 500 + 1) + 500);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_ARP, delay);
        }
    }

    /**
     * 模拟证书劫持
     */
    private void startSslDetection() {
        // Last stage. Its MSG_SSL message makes the handler call scanComplete on the fragment.
        if (view == null) {
            return;
        }
        if (this.wifiManager == null) {
            view.scanError();
            return;
        }

        connectionInfo = wifiManager.getConnectionInfo();

        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext()) || connectionInfo == null
                || detectResult == null) {
            view.scanError();
            return;
        }
        detectResult.detectSSL = 1;
        view.updateView(detectResult);

        long delay = (new Random().nextInt(1500) % (1500 - 500 + 1) + 500);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_SSL, delay);
        }
    }

    /**
     * Must be set before startFakeDetection. Each stage reads this field afresh, so replacing the
     * view mid-scan sends later updates to the new one.
     */
    public void setView(WifiScanView view) {
        this.view = view;
    }
}
