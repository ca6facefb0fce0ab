/*
 * JSON-parsed data for the floating back button, kept as-is by the shrinker, with a check for the
 * required fields.
 */
package com.seltarel.light2345.main.feature.back;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class MainBackInfo {

  public String img;
  public String text;
  public String url;
  public String tag;

  /**
   * Only url, img and text are required. tag may be empty.
   */
  public boolean invalid() {
    return TextUtils.isEmpty(url) || TextUtils.isEmpty(img) || TextUtils.isEmpty(text);
  }
}
