package com.galdetix.business.dynamic.entity;

/**
 * One template of a module: its name and md5, the unpacked file it is cached from (path) and, once
 * read from the cache, its text (jsonData).
 */
public class DynamicTemplateEntity {
    public String module;
    public String name;
    public String md5;
    public String path;
    public String jsonData;
}
