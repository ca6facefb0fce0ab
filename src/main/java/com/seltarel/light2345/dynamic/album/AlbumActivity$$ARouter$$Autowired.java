/*
 * When ARouter autowiring runs, copies the "extra" string from AlbumActivity's launch intent into
 * extraJson, after looking up the serialization service.
 */
package com.seltarel.light2345.dynamic.album;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AlbumActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AlbumActivity substitute = (AlbumActivity)target;
    substitute.extraJson = substitute.getIntent().getStringExtra("extra");
  }
}
