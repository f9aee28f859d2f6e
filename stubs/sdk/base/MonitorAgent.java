// Stand-in for the monitor library's agent (replaces MonitorAgent): keeps the start config and every
// record it is given (for upload to the report URLs) and logs them; it uploads and fetches nothing.
package sdk.base;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class MonitorAgent {
    private static final String TAG = "MonitorAgent";
    private static final MonitorAgent INSTANCE = new MonitorAgent();

    private MonitorStartConfig config;
    private final List<JSONObject> records = new ArrayList<>();

    public static MonitorAgent getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public synchronized void start(MonitorStartConfig startConfig) {
        config = startConfig;
        Log.i(TAG, "start: " + startConfig);
    }

    public synchronized MonitorStartConfig getConfig() {
        return config;
    }

    /** Log-type switches come from the monitor settings (settingsUrls); this stand-in fetches none, so all are off. */
    public boolean getLogTypeSwitch(String logType) {
        return false;
    }

    /** Keeps one record: aid (null: the started app's), log type and the key/value pairs. */
    public void record(Object aid, String logType, Object... keyValues) {
        JSONObject record = new JSONObject();
        try {
            synchronized (this) {
                record.put("aid", aid != null ? aid : config != null ? config.aid : 0);
            }
            record.put("log_type", logType);
            record.put("timestamp", System.currentTimeMillis());
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                record.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            Log.w(TAG, "record: " + e);
        }
        synchronized (this) {
            records.add(record);
        }
        Log.i(TAG, "record: " + record);
    }

    public synchronized List<JSONObject> getRecords() {
        return new ArrayList<>(records);
    }
}
