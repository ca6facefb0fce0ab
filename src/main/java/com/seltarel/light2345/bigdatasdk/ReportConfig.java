package com.seltarel.light2345.bigdatasdk;

/**
 * When a batch is sent: after flushDelay ms from its first item, or once it holds batchSize items.
 */
public class ReportConfig {
    public long flushDelay = 10000L;
    public int batchSize = 20;
}
