package com.melrevik.libclean.thread;

/** The same executors as {@link com.melrevik.libclean.executor.AppExecutors}, under the name some callers import. */
public class AppExecutors extends com.melrevik.libclean.executor.AppExecutors {
}
