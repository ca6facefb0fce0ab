package com.galdetix.magician.loader.api;

/**
 * Marks classes whose names must survive obfuscation (looked up by name or across processes).
 */
public interface IProguard {
}
