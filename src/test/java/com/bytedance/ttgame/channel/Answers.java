package com.bytedance.ttgame.channel;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONObject;

/** Keeps the answer of an account, pay or callback call; finds kept events. */
class Answers<T> implements IAccountCallback<T>, ISwitchCallback<T>, IPayCallback<T>, ICallback<T> {
    /**
     * Only the last success and last failure are kept; each stays null until a call answers.
     */
    T success;
    T failure;

    @Override
    public void onSuccess(T result) {
        success = result;
    }

    @Override
    public void onFailed(T result) {
        failure = result;
    }

    /** The params of the last event of this name, or null. */
    static JSONObject lastEvent(String name) {
        JSONObject found = null;
        // All events are scanned, so the last match wins; a match without params gives null.
        for (JSONObject event : AppLogNewUtils.getEvents()) {
            if (name.equals(event.optString("event"))) {
                found = event.optJSONObject("params");
            }
        }
        return found;
    }
}
