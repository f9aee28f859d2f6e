package com.bytedance.ttgame.main.internal.emulator;

/** The server's answer to the emulator check: code 0 and the verdict in data. */
public class EmulatorResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * A primitive, so a reply without this field reads as false.
         */
        public boolean isEmulator;
    }
}
