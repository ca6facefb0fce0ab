// Stand-in for VasDolly's channel reader (com.leon.channel.helper.ChannelReaderUtil): reads a V1 channel from the APK's zip comment.
package com.leon.channel.helper;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class ChannelReaderUtil {

    private static final byte[] MAGIC = "ltlovezh".getBytes(StandardCharsets.UTF_8);
    private static final int EOCD_SIZE = 22;

    /**
     * The channel written into the installed APK, or null when it has none (or there is no APK file).
     * Layout at the end of the zip comment: channel bytes, their length (2 bytes, little endian), magic.
     */
    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            int tail = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
            byte[] buffer = new byte[tail];
            file.seek(length - tail);
            file.readFully(buffer);
            for (int i = tail - EOCD_SIZE; i >= 0; i--) {
                if (buffer[i] == 0x50 && buffer[i + 1] == 0x4b && buffer[i + 2] == 0x05 && buffer[i + 3] == 0x06) {
                    int commentLength = (buffer[i + 20] & 0xff) | (buffer[i + 21] & 0xff) << 8;
                    return channelOf(buffer, i + EOCD_SIZE, commentLength);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static String channelOf(byte[] buffer, int start, int commentLength) {
        int end = start + commentLength;
        if (commentLength < MAGIC.length + 2 || end > buffer.length) {
            return null;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (buffer[end - MAGIC.length + i] != MAGIC[i]) {
                return null;
            }
        }
        int lengthAt = end - MAGIC.length - 2;
        int channelLength = (buffer[lengthAt] & 0xff) | (buffer[lengthAt + 1] & 0xff) << 8;
        if (channelLength <= 0 || lengthAt - channelLength < start) {
            return null;
        }
        return new String(buffer, lengthAt - channelLength, channelLength, StandardCharsets.UTF_8);
    }
}
