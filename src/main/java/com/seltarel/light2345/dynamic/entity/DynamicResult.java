/*
 * Holds the dynamicId value returned for a dynamic.
 */
package com.seltarel.light2345.dynamic.entity;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class DynamicResult {

    public String dynamicId;
}
