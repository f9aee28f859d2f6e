/*
 * Maps ICrashService calls onto Npth and sets crash upload endpoints. Lifecycle.onInit calls init,
 * which reads the monitor_domain_switch flag into mUseGPMDomain. It then sets Java, launch and
 * native crash URLs according to flavor and hands npthAttachUserData to Npth.b. The companion
 * object computes the URLs each time from mUseGPMDomain and, for the i18n flavor, from
 * I18nUtils.isAmerica().
 */
package com.bytedance.ttgame.module.crash.impl

import android.content.Context
import android.text.TextUtils

import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.module.crash.api.ICrashService.IScriptCallback
import com.bytedance.ttgame.sdk.module.utils.I18nUtils

import sdk.base.CrashType
import sdk.base.Npth
import sdk.base.RemoteSettings
import sdk.base.TaskExecutor
import sdk.main.ExtraInfoCollector
import sdk.main.NpthParamsProvider

import timber.log.Timber

class CrashService : ICrashService {

    /**
     * addCustomParams fills this collector's extraInfo map, and init passes this same instance to
     * Npth.b for CrashType.ALL.
     */
    private var npthAttachUserData = ExtraInfoCollector()

    override fun addCustomParams(extraParams: Map<String, String>) {
        npthAttachUserData.extraInfo.putAll(extraParams)
    }

    override fun addTags(tagMap: Map<String, String>) {
        Npth.a(tagMap)
    }

    override fun addSceneTag(sence: String) {
        Npth.b(SceneTagTask(sence), CrashType.ALL)
    }

    /**
     * Arguments are forwarded as name, reason, stackTrace, which is not the order of this method's
     * parameters.
     */
    override fun reportCrash(reason: String?, name: String?, stackTrace: String?) {
        Npth.a(name, reason, stackTrace)
    }

    override fun reportCrash(
        name: String?,
        reason: String?,
        stacktrace: String?,
        filters: Map<String, String>?,
        customParams: Map<String, String>?
    ) {
        // The report is dropped only when stacktrace, name and reason are all null or empty, so a
        // report carrying only a name is still queued. filters and customParams are not checked.
        if (TextUtils.isEmpty(stacktrace) && TextUtils.isEmpty(name) && TextUtils.isEmpty(reason)) {
            Timber.w("report content null")
            return
        }
        // The report is wrapped in a ReportCrashTask and handed to the shared TaskExecutor instead
        // of being built inline.
        TaskExecutor.getInstance().execute(
            ReportCrashTask(
                name,
                reason,
                stacktrace,
                filters,
                customParams
            )
        )
    }

    override fun setScriptStackCallback(callback: IScriptCallback) {
        Npth.a(ScriptStackCallbackTask(callback))
    }

    fun init(context: Context) {
        val client = RemoteSettings.getInstance(context).fetch()
        // Defaults to true when the key is absent. It is read before the URLs below are chosen, so
        // it decides which host they use.
        mUseGPMDomain = client.getConfig().optBoolean(SETTINGS_ID, true)
        client.fetch(ConfigChangedListener)
        Npth.a(NpthInitCallback())
        val settings = Npth.getConfigManager()
        // The i18n flavor uses the regional getters; any other flavor uses the fixed gpm URLs,
        // which switch only on mUseGPMDomain. Example: i18n, isAmerica() true and flag true gives
        // americaHost()'s first host plus /monitor/collect/c/crash for Java crashes.
        if (isI18nFlavor()) {
            settings.setJavaCrashUrl(javaCrashUploadUrl);
            settings.setLaunchCrashUrl(launchCrashUploadUrl)
            settings.setNativeCrashUrl(nativeCrashUploadUrl)
        } else {
            settings.setJavaCrashUrl(gpmJavaCrashUrl());
            settings.setLaunchCrashUrl(gpmLaunchCrashUrl())
            settings.setNativeCrashUrl(gpmNativeCrashUrl())
        }
        Npth.b(npthAttachUserData, CrashType.ALL);
        // aid is 2293 for the i18n flavor and 2292 otherwise.
        val aid = if (isI18nFlavor()) 2293 else 2292;
        val channel = if (isI18nFlavor()) "2.11.0-dev1" else "2.11.0-dev1";
        Npth.a(context, NpthParamsProvider(), true, false, true)
        Npth.a(aid, channel);
    }

    companion object {

        private const val SETTINGS_ID = "monitor_domain_switch"
        /**
         * This is shared by all instances and read by every host function at call time. A later
         * change affects only URLs built afterwards, not those already passed to the config
         * manager.
         */
        internal var mUseGPMDomain = true

        private fun americaHost(): String{
            return  if (mUseGPMDomain) "https://primary-us.example" else "https://fallback-us.example"
        }

        private fun overseasHost(): String{
            return  if (mUseGPMDomain) "https://primary-intl.example" else "https://fallback-intl.example"
        }

        const val SCENE_TAG_KEY = "scene"

        /**
         * These are built once, when the companion object initializes. mUseGPMDomain still holds
         * its initializer value true at that point because it is declared above.
         */
        private var API_JAVA_CRASH_UPLOAD_URL = overseasHost() + "/monitor/collect/c/crash"
        private var API_LAUNCH_CRASH_UPLOAD_URL = overseasHost() + "/monitor/collect/c/exception"
        private var API_NATIVE_CRASH_UPLOAD_URL = overseasHost() + "/monitor/collect/c/native_bin_crash"

        // The getters pick the host by region each time; the stored URLs are not read back.
        val javaCrashUploadUrl: String
            get() {
                return  if (I18nUtils.isAmerica()) {
                    americaHost() + "/monitor/collect/c/crash"
                }else{
                    overseasHost() + "/monitor/collect/c/crash"
                }
            }

        fun setJavaCrashUploadUrl(url: String) {
            API_JAVA_CRASH_UPLOAD_URL = url;
        }

        val launchCrashUploadUrl: String
            get(){
                return if (I18nUtils.isAmerica()) {
                    americaHost() + "/monitor/collect/c/exception"
                } else {
                    overseasHost() + "/monitor/collect/c/exception"
                }
            }

        fun setLaunchCrashUploadUrl(url: String) {
            API_LAUNCH_CRASH_UPLOAD_URL = url;
        }

        val nativeCrashUploadUrl: String
            get() {
                return if (I18nUtils.isAmerica()) {
                    americaHost() + "/monitor/collect/c/native_bin_crash"
                } else {
                    overseasHost() + "/monitor/collect/c/native_bin_crash"
                }
            }

        fun setNativeCrashUploadUrl(url: String) {
            API_NATIVE_CRASH_UPLOAD_URL = url;
        }

        /**
         * Unlike the regional getters, these ignore I18nUtils and return a complete URL; only
         * mUseGPMDomain chooses between the two.
         */
        private fun gpmLaunchCrashUrl(): String{
            return if (mUseGPMDomain) {
                "https://primary-cn.example/monitor/collect/c/exception"
            } else {
                "https://fallback-cn.example/monitor/collect/c/exception"
            }
        }

        private fun gpmNativeCrashUrl(): String{
            return if (mUseGPMDomain) {
                "https://primary-cn.example/monitor/collect/c/native_bin_crash"
            } else {
                "https://fallback-cn.example/monitor/collect/c/native_bin_crash"
            }
        }

        private fun gpmJavaCrashUrl(): String{
            return if (mUseGPMDomain) {
                "https://primary-cn.example/monitor/collect/c/crash"
            } else {
                "https://fallback-cn.example/monitor/collect/c/crash"
            }
        }
    }
}
