/*
 * Event holding a ConfigChangeListBean with a result code and message; it defaults to SUCCESS with
 * an empty message.
 */
package com.seltarel.light2345.event;

import com.seltarel.light2345.main.bean.ConfigChangeListBean;

/**
 * @ClassName ConfigChangeEvent
 * @Description 远程配置信息 接口
 *
 */
public class ConfigChangeEvent  {
    /**
     * Result codes; code starts at SUCCESS unless setCode changes it.
     */
    public final static int SUCCESS = 200;
    public final static int ERROR = 201;
    private ConfigChangeListBean configChangeList;
    private int  code = SUCCESS;
    private  String msg  = "";

    public int getCode() {
        return code;
    }

    public ConfigChangeListBean getConfigChangeList() {
        return configChangeList;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setConfigChangeList(ConfigChangeListBean configChangeList) {
        this.configChangeList = configChangeList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Leaves code as SUCCESS and msg empty, carrying only the list.
     */
    public ConfigChangeEvent(ConfigChangeListBean configChangeList) {
        this.configChangeList = configChangeList;
    }
    /**
     * Leaves the list null; the caller sets the fields through the setters.
     */
    public ConfigChangeEvent() {
    }
}
