// Stand-in for the framework's hidden com.android.internal.util.Predicate (gone since Android 8), which Fresco 1.5.0's image pipeline uses.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
