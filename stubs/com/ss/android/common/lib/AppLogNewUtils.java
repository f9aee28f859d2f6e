// Stand-in for the event-log library's AppLogNewUtils: keeps every event it is given (in memory,
// with the AppLog session) and logs it.
package com.ss.android.common.lib;

import android.util.Log;

import com.ss.android.common.applog.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogNewUtils {
    private static final List<JSONObject> events = new ArrayList<>();

    public static void onEventV3(String event, JSONObject params) {
        JSONObject kept = new JSONObject();
        try {
            kept.put("event", event);
            kept.put("params", params == null ? new JSONObject() : new JSONObject(params.toString()));
            kept.put("session_id", AppLog.getSessionKey());
            kept.put("time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        synchronized (events) {
            events.add(kept);
        }
        Log.i("AppLogNewUtils", "event " + kept);
    }

    /** The events kept so far, oldest first: {event, params, session_id, time}. */
    public static List<JSONObject> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
