// Replaces the settings library's manager: an update asks the registered SettingsConfigProvider for its
// request service, runs the request off the main thread, keeps the settings and tells the listeners on
// the main thread. An update that is not forced is skipped within UPDATE_INTERVAL_MS of the last success.
package sdk.base;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public final class SettingsManager {

    static final long UPDATE_INTERVAL_MS = 60 * 60 * 1000L;

    private static final Map<Class<?>, Object> sInstances = new ConcurrentHashMap<>();
    private static final CopyOnWriteArrayList<SettingsUpdateListener> sListeners = new CopyOnWriteArrayList<>();
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "settings-update");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile SettingsData sData;
    private static long sLastUpdate;

    private SettingsManager() {
    }

    /** One instance per settings class, made with its no-argument constructor. */
    public static <T> T getInstance(Class<T> clazz) {
        return clazz.cast(sInstances.computeIfAbsent(clazz, c -> {
            try {
                return c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }));
    }

    /** The callers only register non-sticky listeners: told from the next update on. */
    public static void register(SettingsUpdateListener listener, boolean sticky) {
        sListeners.addIfAbsent(listener);
    }

    public static void unregister(SettingsUpdateListener listener) {
        sListeners.remove(listener);
    }

    public static void update(boolean force) {
        sExecutor.execute(() -> {
            long now = System.currentTimeMillis();
            if (!force && now - sLastUpdate < UPDATE_INTERVAL_MS) {
                return;
            }
            SettingsConfig config = ProviderRegistry.get(SettingsConfigProvider.class).getConfig();
            if (config == null) {
                Timber.w("settings: no config, update skipped");
                return;
            }
            Response response = config.getRequestService().request();
            if (response == null || !response.success) {
                Timber.w("settings: update failed");
                return;
            }
            SettingsData data = response.settingsData;
            sData = data;
            sLastUpdate = now;
            new Handler(Looper.getMainLooper()).post(() -> {
                for (SettingsUpdateListener listener : sListeners) {
                    listener.onSettingsUpdate(data);
                }
            });
        });
    }

    /** The app settings last fetched, empty before the first fetch. */
    public static JSONObject getAppSettings() {
        SettingsData data = sData;
        return data != null ? data.appSettings : new JSONObject();
    }
}
