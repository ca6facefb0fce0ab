// Stand-in for OkServer 2 (com.lzy.net:okserver, not served): callbacks of one task, on the main thread.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;

public interface ProgressListener<T> {
    void onStart(Progress progress);

    void onProgress(Progress progress);

    void onError(Progress progress);

    void onFinish(T t, Progress progress);

    void onRemove(Progress progress);
}
