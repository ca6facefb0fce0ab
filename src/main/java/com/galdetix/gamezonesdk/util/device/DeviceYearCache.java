/*
 * Estimates the device's release year from hardware specs read through DeviceSpecs. When total
 * memory is known, its size picks a year band, and CPU core count or maximum frequency splits the
 * three smallest bands. When getTotalMemory returns -1, separate year guesses from core count,
 * frequency and memory are combined by taking their median. The result is -1 when none of those
 * guesses is usable.
 */
package com.galdetix.gamezonesdk.util.device;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public class DeviceYearCache {

    /**
     * Volatile, so a value written by one thread is visible to others.
     */
    public static volatile Integer cachedYear;

    public static int estimateReleaseYear(Context context) {

        long totalRamBytes = DeviceSpecs.getTotalMemory(context);
        final int deviceRamYear;
        int deviceYear = -1;
        if (totalRamBytes != -1) {
            // The long suffix keeps the byte products out of int range; 2048 MiB alone overflows
            // an int. Bands include their upper limit, so 3 GiB gives 2014 and 4 GiB gives 2015.
            // Any negative value other than -1 also falls into this first band.
            if (totalRamBytes <= 768 * 1024 * 1024L) {
                int coreCount = DeviceSpecs.getCpuCoreCount();
                // In the smallest band, more than one core gives 2010; otherwise the result is
                // 2009.
                deviceYear = coreCount > 1 ? 2010 : 2009;
            } else if (totalRamBytes <= 1024 * 1024 * 1024L) {
                long maxCpuFreq = DeviceSpecs.getMaxCpuFreq();
                // The frequency uses the same kHz scale as maxFreqKHz below. A -1 reading is below
                // the threshold and gives 2011.
                deviceYear = maxCpuFreq < 1300000 ? 2011 : 2012;
            } else if (totalRamBytes <= 1536 * 1024 * 1024L) {
                long maxCpuFreq = DeviceSpecs.getMaxCpuFreq();
                deviceYear = maxCpuFreq < 1800000 ? 2012 : 2013;
            } else if (totalRamBytes <= 2048 * 1024 * 1024L) {
                deviceYear = 2013;
            } else if (totalRamBytes <= 3072 * 1024 * 1024L) {
                deviceYear = 2014;
            } else if (totalRamBytes <= 5120 * 1024 * 1024L) {
                deviceYear = 2015;
            } else if (totalRamBytes <= 6144 * 1024 * 1024L) {
                deviceYear = 2016;
            } else if (totalRamBytes <= 8192 * 1024 * 1024L) {
                deviceYear = 2017;
            } else if (totalRamBytes <= 10240 * 1024 * 1024L) {
                deviceYear = 2018;
            } else {
                deviceYear = 2019;
            }
            deviceRamYear = deviceYear;
        } else {
            // no usable total memory: take the median of the per-spec estimates
            ArrayList<Integer> predictions = new ArrayList<>();
            int cores = DeviceSpecs.getCpuCoreCount();
            final int coreYear;
            // A core count below 1 is unusable and gets -1, which is then excluded.
            if (cores < 1) {
                coreYear = -1;
            } else if (cores == 1) {
                coreYear = 2008;
            } else if (cores <= 3) {
                coreYear = 2011;
            } else {
                coreYear = 2012;
            }
            addYearIfValid(predictions, coreYear);
            long maxFreqKHz = DeviceSpecs.getMaxCpuFreq();
            final int freqYear;
            // Only -1 is excluded; 0 or other small readings map to 2008.
            if (maxFreqKHz == -1) {
                freqYear = -1;
            } else if (maxFreqKHz <= 528000) {
                freqYear = 2008;
            } else if (maxFreqKHz <= 620000) {
                freqYear = 2009;
            } else if (maxFreqKHz <= 1020000) {
                freqYear = 2010;
            } else if (maxFreqKHz <= 1220000) {
                freqYear = 2011;
            } else if (maxFreqKHz <= 1520000) {
                freqYear = 2012;
            } else if (maxFreqKHz <= 2020000) {
                freqYear = 2013;
            } else {
                freqYear = 2014;
            }
            
            addYearIfValid(predictions, freqYear);
            final int ramYear;
            // Memory is read again; zero or negative values are excluded.
            totalRamBytes = DeviceSpecs.getTotalMemory(context);
            if (totalRamBytes <= 0) {
                ramYear = -1;
            } else if (totalRamBytes <= 192 * 1024 * 1024L) {
                ramYear = 2008;
            } else if (totalRamBytes <= 290 * 1024 * 1024L) {
                ramYear = 2009;
            } else if (totalRamBytes <= 512 * 1024 * 1024L) {
                ramYear = 2010;
            } else if (totalRamBytes <= 1024 * 1024 * 1024L) {
                ramYear = 2011;
            } else if (totalRamBytes <= 1536 * 1024 * 1024L) {
                ramYear = 2012;
            } else if (totalRamBytes <= 2048 * 1024 * 1024L) {
                ramYear = 2013;
            } else {
                ramYear = 2014;
            }
            addYearIfValid(predictions, ramYear);
            
            // Empty only when all three guesses were -1.
            if (predictions.isEmpty()) {
                deviceRamYear = -1;
            } else {
                Collections.sort(predictions);
                // An odd count takes the middle value. An even count averages the two middle
                // values with integer division, so [2011, 2014] gives 2011 + 3/2 = 2012.
                if ((predictions.size() & 1) == 1) { // odd predictions count
                    deviceYear = predictions.get(predictions.size() / 2);
                } else {
                    int median = predictions.size() / 2 - 1;
                    int n1 = predictions.get(median);
                    int n2 = predictions.get(median + 1);
                    deviceYear = n1 + (n2 - n1) / 2;
                }
                deviceRamYear = deviceYear;
            }
        }
        
        return deviceRamYear;
    }
    /**
     * Skips -1, the marker for an unusable guess.
     */
    public static void addYearIfValid(ArrayList<Integer> list, int year) {
        if (year != -1) list.add(year);
    }

}
