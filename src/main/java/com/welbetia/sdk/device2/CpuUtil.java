/*
 * Reads cpu0's maximum frequency from sysfs, which reports kHz, and returns MHz; for example,
 * 2400000 becomes 2400.0.
 */
package com.welbetia.sdk.device2;

import com.welbetia.sdk.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU 工具类.
 *
 * <p>通过读取 cpuinfo_max_freq 获取 CPU 最大频率。</p>
 */
public final class CpuUtil {
    /**
     * 获取 CPU0 最大频率（单位：MHz），读取失败返回 0.
     */
    public static float getMaxCpuFreq() {
        float maxFreq = 0.0f;
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            // An empty file leaves 0. A non-numeric line throws, is logged, and also leaves 0.
            if (line != null) {
                // 文件中单位为 kHz，除以 1000 转换为 MHz
                maxFreq = Float.parseFloat(line) / 1000.0f;
            }
        } catch (Exception e){
            Logger.logException(e);
        }
        return maxFreq;
    }

}
