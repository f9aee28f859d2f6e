package com.bytedance.ttgame.module.webview

import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import timber.log.Timber

/**
 * The web module's shared state: its logger and the signed-in user's context.
 */
class WebViewService {

    /** Writes to the "gsdk_webview" log tag, one line per call: "name: message". */
    class WebLog {
        fun log(name: String, msg: String?) = Timber.tag(TAG).v("%s: %s", name, msg)
        fun debug(name: String, msg: String?) = Timber.tag(TAG).d("%s: %s", name, msg)
        fun info(name: String, msg: String?) = Timber.tag(TAG).i("%s: %s", name, msg)
        /**
         * logCall and logResult write info lines, exactly as info does.
         */
        fun logCall(name: String, msg: String?) = info(name, msg)
        fun logResult(name: String, msg: String?) = info(name, msg)
        fun warn(name: String, msg: String?) = Timber.tag(TAG).w("%s: %s", name, msg)
        fun error(name: String, msg: String?) = Timber.tag(TAG).e("%s: %s", name, msg)
    }

    companion object {
        const val TAG = "gsdk_webview"

        @JvmField
        var logUtil: WebLog? = WebLog()

        /**
         * Null until set; the companion holds one value for the whole process.
         */
        var bsdkUserInfo: BsdkUserInfoContext? = null
    }
}
