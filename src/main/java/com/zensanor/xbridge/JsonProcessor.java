package com.zensanor.xbridge;

/**
 * 对象转json，由接入方提供（Gson、fastjson等）
 */
public interface JsonProcessor {
    String toJsonString(Object object);
}
