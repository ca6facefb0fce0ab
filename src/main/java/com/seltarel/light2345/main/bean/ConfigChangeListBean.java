/*
 * Wraps a list of config changes, each recording a switch type with its value before and after the
 * change.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class ConfigChangeListBean {
    /**
     * Not initialised, so getConfigList returns null until setConfigList is called.
     */
    private List<ConfigChangeBean> configList;

    public List<ConfigChangeBean> getConfigList() {
        return configList;
    }

    public void setConfigList(List<ConfigChangeBean> configList) {
        this.configList = configList;
    }

    /**
     * One change entry. All three ints default to 0 when not set, so a stored 0 can't be told
     * apart from a missing value.
     */
    @NotProguard
    public static class ConfigChangeBean {
        private int configType;//开关的type，区分开关
        private int configNewState;//开关改变后的值
        private int configOldState;//开关未改变前的值

        public int getConfigNewState() {
            return configNewState;
        }

        public int getConfigOldState() {
            return configOldState;
        }

        public int getConfigType() {
            return configType;
        }

        public void setConfigNewState(int configNewState) {
            this.configNewState = configNewState;
        }

        public void setConfigOldState(int configOldState) {
            this.configOldState = configOldState;
        }

        public void setConfigType(int configType) {
            this.configType = configType;
        }
    }
}
