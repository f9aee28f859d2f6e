/*
 * Records a user's answer to a permission request as a "permission_click" log event. setGameInfo
 * saves game details as a JSON string in PrivacyFlagStore, and reportUserSelect later reads that
 * string back, adds the permission name, the action code and the unique id, and sends it through
 * IMainInternalService. If setGameInfo was never called, the report carries only the three
 * permission fields.
 */
package com.bytedance.ttgame.channel.utils

import android.content.Context

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig

import sdk.base.PrivacyFlagStore

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * 此类用于处理权限的交互行为。
 * 主要作用于用户选择权限申请结果的行为的上报
 */
class PermissionUserActionHelper {
    companion object {
        /**
         * 选择拒绝并且不再询问时权限申请给出的结果
         */
        const val ACTION_DENIED_WITH_NO_REMIND = -2


        /**
         * Does nothing when context is null. A stored string that is not valid JSON raises
         * JSONException, which is caught and only logged, so no event is sent.
         */
        @JvmStatic
        fun reportUserSelect(context: Context?, permission: String?, userAction: Int) {
            if (context != null) {
                try {
                    val information = JSONObject(getGameInfo(context)?:NULL_JSON)
                    information.put("permission_name", permission?:"")
                    information.put("permission_id", userAction)
                    information.put("user_unique_id", GameSdkConfig.getUniqueId());

                    ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)
                            ?.sendLog(REPORT_EVENT_NAME, information)
                    Timber.tag(TAG).d("reportUserSelect -> report info : $information")
                } catch (e: JSONException) {
                    Timber.tag(TAG).d("reportUserSelect -> report error : $e")
                }
            }
        }

        /**
         * The inner return exits getGameInfo itself with the stored value, or "{}" when nothing is
         * stored.
         */
        private fun getGameInfo(context: Context?): String? {
            return context?.let {
                return PrivacyFlagStore.getString(KEY_GAME_INFO, context, NULL_JSON)
            }
        }

        /**
         * 缓存游戏信息，供权限选择上报时使用
         */
        @JvmStatic
        fun setGameInfo(context: Context?, gameInfo: JSONObject?): Context? {
            if (context == null)
                return null
            Timber.tag(TAG).d("setGameInfo -> gameInfo:$gameInfo")
            // A null gameInfo is stored as "{}", so a later report still parses.
            val result = gameInfo?.toString() ?: NULL_JSON
            PrivacyFlagStore.putString(KEY_GAME_INFO, result, context)
            return context
        }

        private const val TAG = "PermissionUserActionHelper"
        private const val KEY_GAME_INFO = "permission_user_select_game_info"
        private const val REPORT_EVENT_NAME = "permission_click"
        private const val NULL_JSON = "{}"
    }
}
