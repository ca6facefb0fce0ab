/*
 * Background IntentService: every intent it handles, whatever the intent carries, starts one
 * config request through the CloudConfigHelper singleton with key "kpy" and no callback.
 */
package com.seltarel.light2345.cloud.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.seltarel.light2345.cloud.CloudConfigHelper;

public class CloudConfigService extends IntentService {

  public CloudConfigService() {
    super("com.seltarel.light2345.cloud.service.CloudConfigService");
  }

  @Override
  protected void onHandleIntent(@Nullable Intent intent) {
    CloudConfigHelper.getInstance().requestConfig("kpy", null);
  }
}
