/*
 * Prints the stack trace of any error; scheduleRefresh uses it as the interval's error consumer.
 */
package com.seltarel.light2345.main.newwelfare.data

import io.reactivex.functions.Consumer

internal class ErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}
