package com.bytedance.ttgame.rocketapi.callback;

/** Told when a watched device state (headset plugged, charging) changes. */
public interface StateChangedCallback {
    /**
     * state is the new value, e.g. true once a headset is plugged.
     */
    void onStateChanged(boolean state);
}
