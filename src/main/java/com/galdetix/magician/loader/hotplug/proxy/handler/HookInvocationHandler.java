package com.galdetix.magician.loader.hotplug.proxy.handler;

import java.lang.reflect.InvocationHandler;

/**
 * Handles the calls of a hooked system service proxy.
 */
public interface HookInvocationHandler extends InvocationHandler {
}
