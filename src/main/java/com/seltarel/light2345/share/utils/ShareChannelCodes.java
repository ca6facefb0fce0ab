/*
 * Maps the app's integer share-channel codes to display strings, statistics codes and tag strings
 * for the share flow. Each method is a separate lookup, and they do not all use the same
 * numbering: here channel 1 gives the share_to_qq label, but getDjShareCode(1) gives "djwx".
 * ShareStatisticsUtil uses isReportableChannel to gate a report, then toChannelCode and
 * toReportShareType to build it, and getChannelSource and getShareChannelTag for event locations.
 * Unknown codes fall back to null, "", -1 or 0, depending on the method.
 */
package com.seltarel.light2345.share.utils;

import android.content.Context;

import com.seltarel.light2345.R;

public class ShareChannelCodes {

    /**
     * Returns null when context is null, and also for any channel other than 1, 3 or 4, including
     * 2. Channel 4 uses shareChannelCircle to pick a label: a value of 1 gives the share_to_wechat
     * string and any other value gives share_to_wechat_circle.
     */
    public static String getShareChannelName(Context context, int shareChannel, int shareChannelCircle) {

        if (context == null) {
            return null;
        }

        String content = null;

        if (shareChannel == 1) {
            content = context.getString(R.string.share_to_qq);
        } else if (shareChannel == 3) {
            content = context.getString(R.string.share_to_wechat);
        } else if (shareChannel == 4) {
            content = shareChannelCircle == 1 ?
                    context.getString(R.string.share_to_wechat) : context.getString(R.string.share_to_wechat_circle);
        }

        return content;
    }

    /**
     * 得到统计中 分享那个channel的code
     */
    public static int toShareStatusCode(int shareChannel) {
        // -1 marks an unmapped channel, so callers must treat a negative result as "no code".
        int result = -1;
        // The mapping is 3→1, 2→4 and 1→3. For example, toShareStatusCode(2) returns 4.
        switch (shareChannel) {
            case 3: {
                result = 1;
                break;
            }
            case 2: {
                result = 4;
                break;
            }
            case 1: {
                result = 3;
                break;
            }

            default:
                break;

        }

        return result;
    }

    public static int toReportShareType(int shareClick) {
        // Click values 2, 3 and 10 all give 1, and 1 gives 2. Any other value gives 0, which is
        // still sent as shareType if a caller passes it on.
        int shareCode = 0;
        switch (shareClick) {
            case 1: {
                shareCode = 2;
                break;
            }
            case 2:
            case 3:
            case 10: {
                shareCode = 1;
                break;
            }
        }
        return shareCode;
    }

    public static String getDjShareCode(int shareChannel) {
        // Codes 1 to 6 each get their own "dj" string, and anything else returns null.
        String djSHareCode = null;
        switch (shareChannel) {
            case 3: {
                djSHareCode = "djqq";
                break;
            }
            case 1: {
                djSHareCode = "djwx";
                break;
            }
            case 2: {
                djSHareCode = "djpyq";
                break;
            }
            case 4: {
                djSHareCode = "djhb";
                break;
            }
            case 5: {
                djSHareCode = "djmdm";
                break;
            }
            case 6: {
                djSHareCode = "djwxq";
                break;
            }
        }

        return djSHareCode;
    }

    public static String getShareChannelTag(int shareChannel) {

        // Starts as "" rather than null, so unknown channels give an empty tag that can still be
        // passed to an event location.
        String channelTag = "";

        switch (shareChannel) {
            case 3: {
                channelTag = "qq";
                break;
            }
            case 1: {
                channelTag = "wx";
                break;
            }
            case 2: {
                channelTag = "pyq";
                break;
            }
            case 4: {
                channelTag = "hb";
                break;
            }
            case 5: {
                channelTag = "mdm";
                break;
            }
            case 6: {
                channelTag = "wxq";
                break;
            }
        }

        return channelTag;

    }


    public static String getFxfcCode(int channel) {
        // Uses the same keys 1–6 as getShareChannelTag, but with an "fxfc" prefix. Unmapped
        // channels return "".
        String content = "";
        switch (channel) {
            case 1: {
                content = "fxfcwx";
                break;
            }
            case 2: {
                content = "fxfcpyq";
                break;
            }
            case 3: {
                content = "fxfcqq";
                break;
            }
            case 5: {
                content = "fxfcmdm";
                break;
            }
            case 4: {
                content = "fxfchb";
                break;
            }
            case 6: {
                content = "fxfcwxq";
                break;
            }
        }

        return content;
    }

    public static boolean isReportableChannel(int shareChannel) {

        // Only these three codes may be sent by uploadShareReport. They are also exactly the keys
        // that toChannelCode and getChannelSource map to non-default values.
        return shareChannel == 1
                || shareChannel == 3
                || shareChannel == 4;
    }

    public static String getChannelSource(int shareChannel) {
        // Unlike getShareChannelTag, code 3 maps to "wx" here and 1 maps to "qq". Other codes
        // return "".
        String shareTag = "";
        switch (shareChannel) {
            case 3:
                shareTag = "wx";
                break;
            case 4:
                shareTag = "pyq";
                break;
            case 1:
                shareTag = "qq";
                break;
            default:
                break;
        }

        return shareTag;
    }

    public static int toChannelCode(int shareChannel) {
        // 0 is the default for unmapped channels. reportShareTask only calls this after
        // isReportableChannel passes, so the 0 never reaches the upload there. Example:
        // toChannelCode(4) returns 2.
        int reportShareChannel = 0;
        switch (shareChannel) {
            case 1:
                reportShareChannel = 3;
                break;
            case 3:
                reportShareChannel = 1;
                break;
            case 4:
                reportShareChannel = 2;
                break;
            default:
                break;
        }

        return reportShareChannel;
    }
}
