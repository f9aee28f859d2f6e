package com.bytedance.ttgame.main.internal;

/**
 * The server's verdict on whether the device is an emulator.
 */
public class EmulatorResult {
    /**
     * Result code as the server gave it.
     */
    public int code;
    public String message;
    /**
     * True when the server judged the device an emulator.
     */
    public boolean isEmulator;

    public EmulatorResult(int code, String message, boolean isEmulator) {
        this.code = code;
        this.message = message;
        this.isEmulator = isEmulator;
    }
}
