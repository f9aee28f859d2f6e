package sdk.base;

import android.content.Context;

import java.util.UUID;

import sdk.main.SdkCoreData;

/** The client UUID (kept in preferences) and the signed-in user's id, as the account module gives it. */
public class DeviceIdHolder {
    public interface UserIdProvider {
        String getUserId();
    }

    private static final String PREFS = "gsdk_device_id_holder";
    private static final String KEY_CLIENT_UUID = "client_uuid";
    /**
     * Volatile, so a provider set on one thread is seen on others.
     */
    private static volatile UserIdProvider userIdProvider;

    public static void setUserIdProvider(UserIdProvider provider) {
        userIdProvider = provider;
    }

    /** The user's id, or null before the account module handed its user context on. */
    public static String getUserId() {
        UserIdProvider provider = userIdProvider;
        // Copied to a local first, so a concurrent reset cannot null it between the check and the
        // call.
        return provider == null ? null : provider.getUserId();
    }

    public static String getClientUuid() {
        // Null until setClientUuid stored one; createClientUuid only makes a value and does not
        // store it.
        return SdkCoreData.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_UUID, null);
    }

    public static void setClientUuid(String uuid) {
        SdkCoreData.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CLIENT_UUID, uuid).apply();
    }

    public static String createClientUuid() {
        return UUID.randomUUID().toString();
    }
}
