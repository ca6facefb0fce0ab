package com.zenretec.cleansdk.wifi.safe;

import java.io.Serializable;

/**
 * State of the six Wi-Fi checks: 0/1 not done or running, 2 safe, 3 problem found.
 */
public class WifiDetect implements Serializable {
    public int detectFake;
    public int detectFishing;
    public int detectDNS;
    public int detectSecurity;
    public int detectARP;
    public int detectSSL;

    public WifiDetect() {
    }

    public WifiDetect(int detectFake, int detectFishing, int detectDNS, int detectSecurity, int detectARP, int detectSSL) {
        this.detectFake = detectFake;
        this.detectFishing = detectFishing;
        this.detectDNS = detectDNS;
        this.detectSecurity = detectSecurity;
        this.detectARP = detectARP;
        this.detectSSL = detectSSL;
    }
}
