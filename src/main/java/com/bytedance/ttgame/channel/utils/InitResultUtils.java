/*
 * Builds a successful InitResult: code 0 marks success, and the device id is passed through
 * unchanged.
 */
package com.bytedance.ttgame.channel.utils;

import com.bytedance.ttgame.rocketapi.callback.InitResult;

/** Builds init results. */
public class InitResultUtils {
    public static InitResult getSucInitResult(String did) {
        InitResult result = new InitResult();
        result.code = 0;
        result.did = did;
        return result;
    }
}
