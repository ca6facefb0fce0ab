package com.teltetec.pluginsdk.common;

/**
 * Implemented by classes whose members are read by name (serialised or reflected), so shrinking
 * must keep them.
 */
public interface INoProGuard {
}
