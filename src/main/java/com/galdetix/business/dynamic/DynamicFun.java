package com.galdetix.business.dynamic;

import android.content.Context;

import com.galdetix.business.dynamic.entity.DynamicOptions;
import com.galdetix.business.dynamic.imp.DynamicExecutor;
import com.galdetix.business.dynamic.template.DynamicTemplateProcessor;

/**
 * Entry to dynamic templates: keeps the application context the template cache opens under and
 * gives the executor that sets templates up and updates them.
 */
public class DynamicFun {

    private static Context sContext;

    public static DynamicExecutor init(Context context, DynamicOptions options) {
        sContext = context.getApplicationContext();
        return new DynamicTemplateProcessor(sContext, options);
    }

    public static Context getContext() {
        return sContext;
    }
}
