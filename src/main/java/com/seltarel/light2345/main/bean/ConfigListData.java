/*
 * Wraps a list of ConfigInfo entries, each pairing a switch type with its current state; the list
 * stays null until set.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class ConfigListData {
    private List<ConfigInfo>    configList;

    public List<ConfigInfo> getConfigList() {
        return configList;
    }

    public void setConfigList(List<ConfigInfo> configList) {
        this.configList = configList;
    }

    @NotProguard
    public static class ConfigInfo{

        private int configType;
        private int configState;

        /**
         * Leaves type and state at 0 so the fields can be filled afterwards through the setters.
         */
        public ConfigInfo() {

        }
        /**
         * Builds an entry with both values in one step; for example, new ConfigInfo(3, 1) gives
         * type 3 with state 1.
         */
        public ConfigInfo(int configType, int configState) {
            this.configType = configType;
            this.configState = configState;
        }

        public int getConfigState() {
            return configState;
        }

        public int getConfigType() {
            return configType;
        }

        public void setConfigState(int configState) {
            this.configState = configState;
        }

        public void setConfigType(int configType) {
            this.configType = configType;
        }
    }
}
