package com.seltarel.light2345.player.page;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter's injector for SimpleVideoActivity's @Autowired field, in the form of the tree's other
 * generated ones (the build runs no annotation processor). */
public class SimpleVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SimpleVideoActivity substitute = (SimpleVideoActivity)target;
    substitute.playUrl = substitute.getIntent().getStringExtra("uri");
  }
}
