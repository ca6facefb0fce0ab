package com.galdetix.fasth5.internal.i;

import com.galdetix.fasth5.internal.WebSource;

public interface DownloadCallback {
    void onSuccess(WebSource webSource);

    void onFail();
}
