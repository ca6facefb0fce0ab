// Stand-in for the 2345 WLB statistics SDK annotations (com.statistic2345.annotations.Nullable).
package com.statistic2345.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
