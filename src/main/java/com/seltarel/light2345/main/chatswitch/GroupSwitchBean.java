package com.seltarel.light2345.main.chatswitch;

import java.io.Serializable;

/**
 * 群聊开关数据类
 * <p>
 */

public class GroupSwitchBean implements Serializable{
    /**
     * 聊天室开关
     */
    public boolean chatRoomSwitch;
}
