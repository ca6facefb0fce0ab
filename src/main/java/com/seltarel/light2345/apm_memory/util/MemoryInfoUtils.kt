/*
 * Reads process and device memory figures from /proc/meminfo, Debug, ActivityManager and Runtime,
 * mostly converted to MB. It also formats those figures and rate-limits calls through a
 * caller-owned array of timestamps.
 */
package com.seltarel.light2345.apm_memory.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug

import java.util.Locale

object MemoryInfoUtils {
    /**
     * Reads the four /proc/meminfo labels through the hidden Process.readProcLines by reflection.
     * If any step fails, the result stays all zeros.
     */
    private fun readProcMemInfo(): LongArray {
        val memInfo = LongArray(4)
        try {
            val procClass = Class.forName("android.os.Process")
            val readProcLines = procClass.getMethod(
                    "readProcLines", *arrayOf<Class<*>>(String::class.java, Array<String>::class.java,
                    LongArray::class.java))
            val memtotalString = arrayOf("MemTotal:", "MemFree:", "Buffers:", "Cached:")
            val mMemInfoFields = LongArray(memtotalString.size)
            mMemInfoFields[0] = 30
            mMemInfoFields[1] = -30
            val params = arrayOf<Any>("/proc/meminfo", memtotalString, mMemInfoFields)
            readProcLines.invoke(null, *params)
            for (i in mMemInfoFields.indices) {
                // /proc/meminfo reports kB, so dividing by 1024 gives MB.
                memInfo[i] = mMemInfoFields[i] / 1024
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return memInfo
    }

    // 可用内存(空闲+缓冲+缓存)占比_总内存G数
    val memoryUsage: String
        get() {
            val meminfo = readProcMemInfo()
            val a = (meminfo[1] + meminfo[2] + meminfo[3]).toFloat()
            val b = meminfo[0].toFloat()
            // Available memory as a fraction of the total. For a total of 3800 MB with 1900 MB
            // available, the result is "0.50%_4G", because 3800 shr 10 is 3, plus 1. When the read
            // fails every field is 0, so p is NaN.
            val p = a / b
            val pString = String.format("%.2f", p)
            return pString + "%_" + ((meminfo[0] shr 10) + 1).toString() + "G"
        }

    /**
     * int[0] total pss.
     * int[1] dalvik
     * int[2] native
     * int[3]swapable
     * int[4]other
     */
    val pssInfo: IntArray
        get() {
            val memInfo = Debug.MemoryInfo()
            Debug.getMemoryInfo(memInfo)
            // Debug.MemoryInfo values are in kB; shr 10 turns them into MB.
            return intArrayOf(memInfo.totalPss shr 10, memInfo.dalvikPss shr 10,
                    memInfo.nativePss shr 10, memInfo.totalSwappablePss shr 10,
                    memInfo.otherPss shr 10)
        }

    /**
     * GC统计信息，如果不支持，各属性均为-1（无效数值）
     * 0：总共进行GC次数
     * 1：GC花费时长
     * 2：导致暂停GC的次数
     * 3：导致暂停GC的时长
     */
    // 需要android 6.0以上
    val gcStats: Array<String>
        get() = if (Build.VERSION.SDK_INT >= 23) {
            val gcCount = Debug.getRuntimeStat("art.gc.gc-count")
            val gcTime = Debug.getRuntimeStat("art.gc.gc-time")
            val gcBlockCount = Debug.getRuntimeStat("art.gc.blocking-gc-count")
            val gcBlockTime = Debug.getRuntimeStat("art.gc.blocking-gc-time")
            arrayOf(gcCount, gcTime,
                    gcBlockCount, gcBlockTime)
        } else {
            // Before API 23 the runtime stats are unavailable, so every entry is "-1".
            arrayOf("-1", "-1", "-1", "-1")
        }

    //获取分配的native内存
    val nativeHeapInfo: LongArray
        get() {
            //转MB
            val size = Debug.getNativeHeapAllocatedSize() shr 20
            val total = Debug.getNativeHeapSize() shr 20
            return longArrayOf(size, total)
        }

    /**
     * 获取进程(pid)各部分内存值
     * @param context
     * @param pid
     * @return
     */
    fun getProcessPss(context: Context, pid: Int): LongArray {
        // Index 2 is never filled and stays 0. A negative pid yields all zeros without querying
        // ActivityManager.
        val result = LongArray(4)
        if (pid >= 0) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfos = am.getProcessMemoryInfo(intArrayOf(pid))
            //use native pss at the first
            val memInfo = memInfos[0]
            result[0] = (memInfo.nativePss shr 10).toLong()
            result[1] = (memInfo.dalvikPss shr 10).toLong()
            result[3] = (memInfo.totalPss shr 10).toLong()
        } else {
            result[0] = 0
            result[1] = 0
            result[2] = 0
            result[3] = 0
        }
        return result
    }

    /**
     * 获取进程当前内存占用率
     */
    fun getHeapUsageRatio(): Float {
        // Used heap divided by max heap. For 64 MB used of 256 MB the ratio is 0.25. Formatting
        // with Locale.US keeps '.' as the decimal separator so toFloat can parse it back.
        val heapStats = this.heapStats
        val ratio = heapStats[0].toFloat() / heapStats[2]
        val heapRatioString = String.format(Locale.US, "%.2f", ratio)
        return heapRatioString.toFloat()
    }

    /**
     * 进程独占内存
     * @param context
     * @param pid
     * @return
     */
    fun getProcessPrivateDirty(context: Context, pid: Int): LongArray {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfos = am.getProcessMemoryInfo(intArrayOf(pid))
        val memInfo = memInfos[0]
        // As in getProcessPss, index 2 stays 0 and values are in MB.
        val result = LongArray(4)
        result[0] = (memInfo.nativePrivateDirty shr 10).toLong()
        result[1] = (memInfo.dalvikPrivateDirty shr 10).toLong()
        result[3] = (memInfo.totalPrivateDirty shr 10).toLong()
        return result
    }

    /**
     * Byte values: used heap, current heap size and maximum heap size.
     */
    val heapStats: LongArray
        get() = longArrayOf(
                Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(),
                Runtime.getRuntime().totalMemory(), Runtime.getRuntime().maxMemory())

    // 取value之上的下一个div整数倍
    fun roundUp(value: Int, div: Int): String {
        // Integer division drops the remainder. roundUp(130, 50) gives "150", and an exact
        // multiple also moves up: roundUp(100, 50) gives "150".
        return ((value / div + 1) * div).toString()
    }

    @Synchronized
    fun isRateLimited(mClicks: LongArray, interval: Long): Boolean {
        // Shifting drops the oldest timestamp. For a size 3 array and an interval of 1000, calls
        // at 5000 and 5100 are accepted. A call at 5200 then sees 5000 in slot 0 and is rejected,
        // and a rejected call does not store its time.
        System.arraycopy(mClicks, 1, mClicks, 0, mClicks.size - 1)
        val reject = mClicks[0] >= System.currentTimeMillis() - interval
        if (!reject) {
            mClicks[mClicks.size - 1] = System.currentTimeMillis()
        }
        return reject
    }
}
