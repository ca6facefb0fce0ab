/*
 * Empty marker interface; HomeMultipleItem uses it as the content type it wraps.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public interface HomeItem {
}
