/*
 * Single accessor contract that returns a DeviceInfo object on demand.
 */
package com.galdetix.gamezonesdk.view;

import com.galdetix.gamezonesdk.bean.DeviceInfo;

/**
 * @Description 获取设备信息对象
 **/
public interface DeviceInfoProvider {
    DeviceInfo getDeviceInfo();
}
