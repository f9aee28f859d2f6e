// Replaces the crash library's remote config client: reads the settings SettingsManager keeps and tells its
// listener of each update.
package sdk.base

import android.content.Context
import com.bytedance.news.common.settings.api.SettingsData
import org.json.JSONObject

class RemoteSettings private constructor() {

    fun fetch(): RemoteSettings = this

    fun getConfig(): JSONObject = SettingsManager.getAppSettings()

    fun fetch(listener: (SettingsData) -> Unit) {
        SettingsManager.register({ data -> listener(data) }, false)
    }

    companion object {
        private val instance = RemoteSettings()

        @JvmStatic
        fun getInstance(context: Context): RemoteSettings = instance
    }
}
