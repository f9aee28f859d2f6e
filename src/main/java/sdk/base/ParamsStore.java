package sdk.base;

import java.util.HashMap;
import java.util.Map;

/** Common parameters the SDK's logs carry (e.g. gm_patch_version). */
public class ParamsStore {
    private static final ParamsStore INSTANCE = new ParamsStore();
    private final Map<String, String> params = new HashMap<>();

    public static ParamsStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, String value) {
        // A later put for the same key replaces the value.
        params.put(key, value);
    }

    /** A copy of the parameters, or null while none was put. */
    public static Map<String, String> getParams() {
        synchronized (INSTANCE) {
            // A copy, so callers can read it while others put.
            return INSTANCE.params.isEmpty() ? null : new HashMap<>(INSTANCE.params);
        }
    }
}
