/*
 * Supplies one shared, mutable map of extra fields for crash reports. Fixed build and ABI entries
 * are set once at construction. Launch, Java and native crashes also refresh the thread and memory
 * counters, and every call adds a root flag. The same map instance is returned each time, so
 * counters from an earlier crash stay in it until they are overwritten.
 */
package sdk.main

import sdk.base.CrashExtraInfoProvider
import sdk.base.CrashType
import sdk.base.DeviceInfo

class ExtraInfoCollector : CrashExtraInfoProvider {
    
    val extraInfo: MutableMap<String, String> = HashMap()
    var rootStatus = ""

    init {
        extraInfo["git_sha"] = "d8a3d3a450"
        extraInfo["git_branch"] = "HEAD"
        extraInfo["abi"] = System.getProperty("os.arch") ?: ""
        extraInfo["sdkVersion"] = "2.11.0-dev1"
    }

    override fun collectExtraInfo(type: CrashType?): Map<out String, String> {
        if (type == CrashType.LAUNCH || type == CrashType.JAVA || type == CrashType.NATIVE) {
            addThreadOomInfo()
        }
        ensureRootStatus()
        return extraInfo
    }

    private fun ensureRootStatus() {
        // Root detection runs once. After that the string holds "true" or "false", is never empty,
        // and the cached value is reused.
        if (rootStatus.isEmpty()) {
            rootStatus = DeviceInfo.isRooted().toString()
        }
        extraInfo["root"] = rootStatus
    }

    private fun addThreadOomInfo() {
        val stats = DeviceInfo.getThreadOOMInfo()
        extraInfo["vmPeak"] = stats.getVmPeak().toString()
        extraInfo["vmSize"] = stats.getVmSize().toString()
        extraInfo["fdCount"] = stats.getFdCount().toString()
        extraInfo["maxFdCount"] = stats.getMaxFdCount().toString()
        extraInfo["threadCount"] = stats.getThreadCount().toString()
    }
}
