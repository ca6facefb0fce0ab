// Stand-in for the QQ mini-game SDK's proxy annotation (com.tencent.qqmini.sdk.annotation.ProxyService).
package com.tencent.qqmini.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the class that serves {@link #proxy()} for the mini SDK; ProxyManager finds it by this mark.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProxyService {
    Class<?> proxy();
}
