/*
 * Copies the "shareFrom" int extra from the target activity's launching Intent into its shareFrom
 * field, keeping the field's current value when the extra is absent.
 */
package com.seltarel.light2345.share.business.imagepage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareImageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShareImageActivity substitute = (ShareImageActivity)target;
    // Passing the field itself as the default leaves it unchanged, usually 0, if the Intent lacks
    // the key.
    substitute.shareFrom = substitute.getIntent().getIntExtra("shareFrom", substitute.shareFrom);
  }
}
