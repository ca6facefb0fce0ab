package com.zenretec.cleansdk.scale;

public class SizeScaler {

    /**
     * Returns 80% of the given size.
     */
    public static long scale(long fileSize) {
        // Truncates toward zero, so 1000 gives 800 and 5 gives 4. A negative size scales the same
        // way, for example -5 gives -4.
        return (long) (fileSize * 0.8);
    }
}
