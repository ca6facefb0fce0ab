// Stand-in for the QQ mini-game SDK's constants (com.tencent.qqmini.sdk.utils.MiniSDKConst).
package com.tencent.qqmini.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class MiniSDKConst {
    public static class AdConst {
        /** Ad error codes a mini game receives, with their messages. */
        public static final Map<Integer, String> CodeMsgMap = new HashMap<>();

        static {
            CodeMsgMap.put(1001, "参数错误");
            CodeMsgMap.put(1003, "内部错误");
        }
    }
}
