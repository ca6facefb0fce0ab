package com.seltarel.light2345.baseservice.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks classes and members that must keep their names (JSON beans, reflection targets).
 */
@Retention(RetentionPolicy.CLASS)
public @interface NotProguard {
}
