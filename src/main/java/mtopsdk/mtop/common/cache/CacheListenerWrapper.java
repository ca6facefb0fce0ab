/*
 * Wraps an MtopListener so it can be registered as a cache listener; cache events reach the
 * wrapped listener only if it implements the cache interface.
 */
package mtopsdk.mtop.common.cache;

import mtopsdk.mtop.common.CacheEvent;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopListener;

public final class CacheListenerWrapper extends BaseListenerWrapper implements MtopCallback.MtopCacheListener {
    public CacheListenerWrapper(MtopListener listener) {
        super(listener);
    }

    // Forwards the cache event only when the wrapped listener handles cached responses.
    @Override
    public final void onCached(CacheEvent response, Object o) {
        if (listener instanceof MtopCallback.MtopCacheListener) {
            MtopCallback.MtopCacheListener cacheListener = ((MtopCallback.MtopCacheListener) listener);
            cacheListener.onCached(response, o);
            // Set only after the wrapped listener's onCached returns, so an exception thrown there
            // leaves the inherited flag unchanged.
            cached = true;
        }
    }
}
