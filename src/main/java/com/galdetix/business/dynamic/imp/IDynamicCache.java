package com.galdetix.business.dynamic.imp;

import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;

/**
 * Per-module store of template package configs and templates.
 */
public interface IDynamicCache {
    boolean cacheConfig(String moduleName, DynamicTemplateConfig config);

    boolean cacheTemplateData(String templateName, DynamicTemplateEntity dynamicTemplateEntity);

    DynamicTemplateConfig getConfig(String templateName, String moduleName);

    DynamicTemplateEntity getTemplateEntity(String templateName, String moduleName);

    DynamicTemplateEntity obtainTemplateEntity(String templateName, String moduleName);

    void deleteCache(String module);

    void closeDiskCache();

    void closeDiskCache(String moduleName);
}
