/*
 * Holds one page's memory tracking record, keyed by pageHash and subPageId, with its state and
 * memory figures; toString prints, for example, "MainActivity(12345/0)".
 */
package com.seltarel.light2345.apm_memory.entity

import android.content.Context

import java.io.Serializable

class ApmPage(var pageHash: Int? = 0) : Serializable {
    /**
     * Takes the STATE_ values below; the lifecycle tracker sets 1, STATE_PREPARE.
     */
    var apmState = 0
    var pageName: String? = null
    var apmMemoryIncrease = 0
    var apmMemoryFirst = 0
    var subPageId = 0

    fun pageName(): String {
        return pageName ?: "UnknownPage"
    }

    fun resetPageName(activity: Context?) {
        try {
            val contextString = activity?.toString()
            // For "com.app.MainActivity@1a2b", start is after the last dot and end is at '@',
            // giving "MainActivity"; without '@' the substring throws, which is caught and leaves
            // pageName unchanged.
            val start = contextString?.lastIndexOf(".")?.plus(1)
            val end = contextString?.indexOf("@")
            pageName = if (contextString != null && start != null && end != null) contextString.substring(start, end) else null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun toString(): String {
        return pageName() + "(" + pageHash + "/" + subPageId + ")"
    }

    companion object {
        const val STATE_INIT = 0
        const val STATE_PREPARE = 1
        const val STATE_FIRST = 2
        const val STATE_FINISH = 3
    }
}
