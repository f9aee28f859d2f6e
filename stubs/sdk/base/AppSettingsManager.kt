// Replaces the monitor library's settings reader: reads the settings SettingsManager keeps and tells its
// listener of each update.
package sdk.base

import android.content.Context
import com.bytedance.news.common.settings.api.SettingsData
import org.json.JSONObject

class AppSettingsManager private constructor() {

    fun load(): AppSettingsManager = this

    fun getAppSettings(): JSONObject = SettingsManager.getAppSettings()

    fun registerMonitorListener(listener: (SettingsData?) -> Unit) {
        SettingsManager.register({ data -> listener(data) }, false)
    }

    companion object {
        private val instance = AppSettingsManager()

        @JvmStatic
        fun getInstance(context: Context): AppSettingsManager = instance
    }
}
