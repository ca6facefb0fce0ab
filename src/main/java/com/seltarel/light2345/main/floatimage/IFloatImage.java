/*
 * Reports page data readiness; showFloatInSlot skips showing while false.
 */
package com.seltarel.light2345.main.floatimage;

public interface IFloatImage {

    boolean isDataReady();
}
