package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;

import java.util.List;

public interface NativeLoadListener extends ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> {
}
