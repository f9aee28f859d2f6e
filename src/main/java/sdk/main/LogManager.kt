/*
 * Wraps the ALog logger for the SDK. init configures it with a 4 MB maximum file size, and log
 * routes each level to one of four per-level function objects that write and then flush. On the CN
 * flavor, init also installs LogBridge so collector log calls come back into log, and registers
 * LogFileCollector so a consumer registry can fetch log files for a time range. flush schedules
 * HotLogCleaner on the network IO executor. The object's fields (application, logConfig,
 * initialized) are the shared state every method checks.
 */
package sdk.main

import android.app.Application
import android.content.Context
import com.bytedance.ttgame.framework.module.network.AppExecutors
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.IMainInternalService.LogLevel
import com.ss.android.agilelogger.ALog
import sdk.base.Callback
import sdk.base.FileCleaner
import sdk.base.LogCollector
import sdk.base.LogConfig
import sdk.base.ParamsStore
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.util.concurrent.Executor

object LogManager {
    private const val TAG = "LogManager"

    var application: Application? = null
    private var logConfig: LogConfig? = null
    private var executor: Executor = AppExecutors.getInstance().networkIO()
    /**
     * Holds the result of ALog.init. If that call fails, the flag stays false, log returns 1,
     * flush returns false, and a later init tries again.
     */
    private var initialized = false

    fun init(context: Context) {
        application = context.applicationContext as Application
        // Configuration runs only until ALog.init succeeds. The bridge, consumer registration and
        // setDebug below run again on every init call.
        if (!initialized) {
            logConfig =
                LogConfig.Builder(application!!).setMaxFileSize(4 * 1024 * 1024).build()
            initialized = ALog.init(logConfig!!)
        }

        if (isCnFlavor()) {
            LogCallbackRegistry.setReporter(LogBridge())
            registerLogConsumer()
        }
        ALog.setDebug(false)
    }

    /**
     * Returns 0 when written, 1 before a successful init, and 2 if no function is chosen. Every
     * written line is flushed immediately.
     */
    fun log(level: LogLevel, tag: String, content: String): Int {
        if (!initialized) {
            return 1
        }
        val function = when (level) {
            LogLevel.DEBUG -> DebugLogFunction.instance
            LogLevel.INFO -> InfoLogFunction.instance
            LogLevel.WARN -> WarnLogFunction.instance
            LogLevel.ERROR -> ErrorLogFunction.instance
        } ?: return 2

        function(tag, content)
        ALog.flush()
        return 0
    }

    // Flushes the log in the background and removes leftover ".hot" files.
    fun flush(): Boolean {
        // Needs a successful init, a config and stored params; when any is missing, nothing is
        // scheduled and the result is false.
        if (!initialized || logConfig == null || ParamsStore.getParams() == null) {
            return false
        }
        executor.execute(HotLogCleaner.instance)
        return true
    }

    private fun registerLogConsumer() {
        ConsumerRegistry.register(LogFileCollector())
    }

    /**
     * Runs on the executor. It cleans the log directory for the range from 0 to now plus 60
     * seconds (in seconds) under the "gm_dev_log" name, with FlushCallback. It then deletes every
     * ".hot" file, or stops if listFiles returns null.
     */
    private class HotLogCleaner : Runnable {
        override fun run() {
            FileCleaner.clean(
                logConfig!!.logDir,
                0L, System.currentTimeMillis() / 1000 + 60,
                "gm_dev_log", FlushCallback.instance, null
            )
            val hotLogs = File(logConfig!!.logDir).listFiles()
                ?.filter { it.name.endsWith(".hot") } ?: return

            hotLogs.forEach { it.delete() }
        }

        /**
         * Flushes, forces ALog to shard the current log, then sleeps one second on the calling
         * thread; an interruption is only logged.
         */
        private class FlushCallback : Callback {
            override fun onFlush() {
                ALog.flush()
                ALog.forceLogSharding(null);
                try { Thread.sleep(1000) }
                catch (e: Exception) { Timber.tag(TAG).d(e.toString()) }
            }

            companion object {
                val instance = FlushCallback()
            }
        }

        companion object {
            val instance = HotLogCleaner()
        }
    }

    /**
     * Each level has a singleton function object with a private constructor; invoke passes the tag
     * and content to the matching ALog method.
     */
    private class ErrorLogFunction private constructor() : Function2<String, String, Unit> {
        override fun invoke(p1: String, p2: String) {
            logError(p1, p2)
        }

        fun logError(tag: String, content: String) {
            ALog.e(tag, content)
        }

        companion object {
            val instance = ErrorLogFunction()
        }
    }

    private class WarnLogFunction private constructor() : Function2<String, String, Unit> {
        override fun invoke(p1: String, p2: String) {
            logWarn(p1, p2)
        }

        fun logWarn(tag: String, content: String) {
            ALog.w(tag, content)
        }

        companion object {
            val instance = WarnLogFunction()
        }
    }

    private class InfoLogFunction private constructor() : Function2<String, String, Unit> {
        override fun invoke(p1: String, p2: String) {
            logInfo(p1, p2)
        }

        fun logInfo(tag: String, content: String) {
            ALog.i(tag, content)
        }

        companion object {
            val instance = InfoLogFunction()
        }
    }

    private class DebugLogFunction private constructor() : Function2<String, String, Unit> {
        override fun invoke(p1: String, p2: String) {
            logDebug(p1, p2)
        }

        fun logDebug(tag: String, content: String) {
            ALog.d(tag, content)
        }

        companion object {
            val instance = DebugLogFunction()
        }
    }

    /**
     * Keeps the last file list between calls. result reflects whichever collect call last changed
     * it.
     */
    private class LogFileCollector : LogConsumer {
        private var logFiles: List<String>? = null

        override fun collect(start: Long, end: Long, params: JSONObject): List<String>? {
            // Only a non-empty range (start < end) flushes, shards, waits one second and queries
            // ALog files. Otherwise the previous list is returned, which is null if nothing was
            // ever collected.
            if (start < end) {
                ALog.flush()
                ALog.forceLogSharding(null);
                try { Thread.sleep(1000) }
                catch (e: InterruptedException) { e.printStackTrace() }
                logFiles = ALog.getALogFiles(start, end)
            }
            return logFiles
        }

        public override fun result(): ConsumerResult {
            // A null list or an empty list gives false with "alog file not get"; two files give
            // true with an empty message.
            val success = logFiles?.size?.let { it > 0 } ?: false
            return ConsumerResult.build(
                success,
                if (success) "" else "alog file not get",
                null
            )
        }
    }

    /**
     * Forwards each level to LogManager.log, so bridged messages get the same init check and
     * per-line flush; the return code is dropped.
     */
    private class LogBridge : LogCollector {
        public override fun debug(tag: String, message: String) {
            log(IMainInternalService.LogLevel.DEBUG, tag, message)
        }

        public override fun info(tag: String, message: String) {
            log(IMainInternalService.LogLevel.INFO, tag, message)
        }

        public override fun warn(tag: String, message: String) {
            log(IMainInternalService.LogLevel.WARN, tag, message)
        }

        public override fun error(tag: String, message: String) {
            log(IMainInternalService.LogLevel.ERROR, tag, message)
        }
    }
}
