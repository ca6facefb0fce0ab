package com.seltarel.light2345.apm_memory.callback

/**
 * Receives memory warnings; a higher level means a more severe warning.
 */
interface ApmMemoryCallback {
    /**
     * 内存警告回调
     * @param level 越大警告等级越高
     */
    fun onTrimMemory(level: Int)
}
