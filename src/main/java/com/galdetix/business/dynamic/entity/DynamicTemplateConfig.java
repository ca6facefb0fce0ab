package com.galdetix.business.dynamic.entity;

/**
 * A module's template package (zip) as last applied: its md5, version and where it came from.
 */
public class DynamicTemplateConfig {
    public String module;
    public String zipMd5;
    public String zipUrl;
    public long versionCode;
}
