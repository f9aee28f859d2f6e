/*
 * Gathers root signs and process limits for crash reports. isRooted returns true on the first hit:
 * test-keys in the build tags or any listed su file. getThreadOOMInfo fills a ThreadOOMInfo from
 * /proc/self/status, the /proc/self/fd listing and /proc/self/limits. Each source is read on its
 * own, so one that cannot be read leaves only its own fields at -1.
 */
package sdk.base;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts for crash reports: root state and the process's memory, thread and file limits,
 * read from /proc where it exists (-1 where it does not).
 */
public final class DeviceInfo {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/app/Superuser.apk"};

    private DeviceInfo() {
    }

    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static ThreadOOMInfo getThreadOOMInfo() {
        ThreadOOMInfo info = new ThreadOOMInfo();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("VmPeak:")) {
                    info.vmPeak = number(line);
                } else if (line.startsWith("VmSize:")) {
                    info.vmSize = number(line);
                } else if (line.startsWith("Threads:")) {
                    info.threadCount = number(line);
                }
            }
        } catch (IOException ignored) {
        }
        // The status reader is already closed here, so its descriptor is not counted. A null
        // listing leaves fdCount at -1.
        String[] fds = new File("/proc/self/fd").list();
        if (fds != null) {
            info.fdCount = fds.length;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/limits"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Max open files")) {
                    // Takes the first column after the label, which is the soft limit: "Max open
                    // files 32768 65536 files" gives 32768.
                    info.maxFdCount = number(line.substring("Max open files".length()).trim().split("\\s+")[0]);
                }
            }
        } catch (IOException ignored) {
        }
        return info;
    }

    /** The first number in the text (kB for the Vm lines), or -1. */
    private static long number(String text) {
        // When the text has no digit, the pattern does not match and the whole text comes back,
        // which then fails the digit check. For example, "VmSize: 1024 kB" gives 1024 and
        // "unlimited" gives -1.
        String digits = text.replaceAll("^\\D*(\\d+).*$", "$1");
        return digits.matches("\\d+") ? Long.parseLong(digits) : -1;
    }

    public static final class ThreadOOMInfo {
        private long vmPeak = -1, vmSize = -1, fdCount = -1, maxFdCount = -1, threadCount = -1;

        public long getVmPeak() {
            return vmPeak;
        }

        public long getVmSize() {
            return vmSize;
        }

        public long getFdCount() {
            return fdCount;
        }

        public long getMaxFdCount() {
            return maxFdCount;
        }

        public long getThreadCount() {
            return threadCount;
        }
    }
}
