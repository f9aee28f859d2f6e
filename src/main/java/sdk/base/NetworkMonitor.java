/*
 * Holds one shared NetworkChangeReceiver, which is created and registered for connectivity
 * broadcasts on the first register call. Later calls only add listeners to it.
 */
package sdk.base;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

/** The one connectivity receiver of the SDK; it tells every registered listener about changes. */
public class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private NetworkChangeReceiver receiver;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first calls cannot register two receivers. Only the first call's
     * context is used to register.
     */
    public synchronized void register(Context context, NetworkChangeReceiver.OnNetworkChangeListener listener) {
        if (receiver == null) {
            receiver = new NetworkChangeReceiver();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        receiver.addListener(listener);
    }
}
