/*
 * Callback that receives a channel code and a result code.
 */
package com.seltarel.light2345.share;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public interface ShareResultCallback {
    void onResult(int channel, int result);
}
