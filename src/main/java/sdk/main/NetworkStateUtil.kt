/*
 * Reads the connectivity service's active network on each call and reduces it to a code; nothing
 * is kept.
 */
package sdk.main

import android.content.Context
import android.net.ConnectivityManager

/** The current network as a number: 0 none, 1 wifi, 2 mobile, 3 another kind. */
object NetworkStateUtil {
    fun getNetState(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return when {
            // A network that exists but is not yet connected counts as none (0).
            info == null || !info.isConnected -> 0
            info.type == ConnectivityManager.TYPE_WIFI -> 1
            info.type == ConnectivityManager.TYPE_MOBILE -> 2
            else -> 3
        }
    }
}
