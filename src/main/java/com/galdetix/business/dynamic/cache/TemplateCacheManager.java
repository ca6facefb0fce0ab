package com.galdetix.business.dynamic.cache;

import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;
import com.galdetix.business.dynamic.imp.IDynamicCache;

/**
 * The one template cache of the process, kept on disk per module.
 */
public class TemplateCacheManager {

    private static final TemplateCacheManager INSTANCE = new TemplateCacheManager();

    private final IDynamicCache cache = new DynamicDiskCache();

    public static TemplateCacheManager getInstance() {
        return INSTANCE;
    }

    public DynamicTemplateConfig getConfig(String templateName, String moduleName) {
        return cache.getConfig(templateName, moduleName);
    }

    public boolean cacheConfig(String moduleName, DynamicTemplateConfig config) {
        return cache.cacheConfig(moduleName, config);
    }

    public DynamicTemplateEntity getTemplateEntity(String templateName, String moduleName) {
        return cache.getTemplateEntity(templateName, moduleName);
    }

    public boolean cacheTemplateData(String templateName, DynamicTemplateEntity entity) {
        return cache.cacheTemplateData(templateName, entity);
    }

    public void closeDiskCache(String moduleName) {
        cache.closeDiskCache(moduleName);
    }
}
