// Stand-in for the maker's Alibaba Baichuan red-packet module (com.galdetix.business.alibc.SuperPacket); the Baichuan SDK is not available.
package com.galdetix.business.alibc;

public class SuperPacket {
    private static boolean initialized;

    public static synchronized void init() {
        initialized = true;
    }
}
