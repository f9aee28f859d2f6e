package sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's small persistent store (SharedPreferences {@link #PREFS}): strings and string lists,
 * under the several names the callers use; putBoolean writes the named preferences file.
 */
public class PrivacyFlagStore {
    static final String PREFS = "gsdk_privacy_flag_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String get(String key, Context context, String def) {
        return prefs(context).getString(key, def);
    }

    public static String getString(String key, Context context, String def) {
        return get(key, context, def);
    }

    public static String getString(String key, Context context) {
        return get(key, context, null);
    }

    public static void put(String key, String value, Context context) {
        // apply() writes to disk later; a read right after already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString(String key, String value, Context context) {
        put(key, value, context);
    }

    public static void putBoolean(String prefsName, String key, boolean value, Context context) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** Stored as a JSON array. */
    public static void save(String key, List<String> list, Context context) {
        put(key, new JSONArray(list).toString(), context);
    }

    /** The list saved under key, or null when none was saved. */
    public static List<String> read(String key, Context context) {
        // A plain string put under the same key is read here too, so list keys must not be shared.
        String json = get(key, context, null);
        if (json == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A value that is not a JSON array reads as absent, like a missing key.
            return null;
        }
        return list;
    }

    /** The list saved under key, empty when none was saved. */
    public static List<String> getStringList(String key, Context context) {
        List<String> list = read(key, context);
        // A new list on each call, so changes to it are not saved.
        return list == null ? new ArrayList<>() : list;
    }
}
