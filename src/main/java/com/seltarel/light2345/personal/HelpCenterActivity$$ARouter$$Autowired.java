/*
 * Fills HelpCenterActivity.url from the "webview_url" string extra of its intent; the target must
 * be a HelpCenterActivity, or the cast throws.
 */
package com.seltarel.light2345.personal;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * @描述: HelpCenterActivity 的 Autowired 辅助类.
 */
public class HelpCenterActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        HelpCenterActivity substitute = (HelpCenterActivity)target;
        // Leaves url null when the extra is absent.
        substitute.url = substitute.getIntent().getStringExtra("webview_url");
    }
}
