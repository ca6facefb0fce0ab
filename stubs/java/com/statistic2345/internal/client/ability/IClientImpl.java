// Stand-in for the 2345 WLB statistics SDK client internals (com.statistic2345.internal.client.ability.IClientImpl).
package com.statistic2345.internal.client.ability;

public interface IClientImpl {
    /** Sends what the client holds at once. */
    void flushAndSendNow();
}
