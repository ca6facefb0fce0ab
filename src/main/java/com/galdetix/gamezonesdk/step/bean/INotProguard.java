package com.galdetix.gamezonesdk.step.bean;

/**
 * 标记：字段名即 json 字段名，混淆时保留
 */
public interface INotProguard {
}
