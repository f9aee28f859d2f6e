package com.bytedance.ttgame.module.database.api;

import androidx.lifecycle.LiveData;

/**
 * The stored cloud configuration (table request_cloud); the addresses and the one-key config are kept encrypted.
 */
public interface RequestCloudDao {

    /** Stores the row under its id, replacing an existing one. */
    @Encryption({"protocolUrl", "policyUrl", "zbProtocolUrl", "oneKeyConf"})
    void insert(RequestCloudData data);

    /** The last row (null when none), read off the main thread each time the LiveData becomes active. */
    @Decryption({"protocolUrl", "policyUrl", "zbProtocolUrl", "oneKeyConf"})
    LiveData<RequestCloudData> getLast();

    /** The last row or null; blocks. */
    @Decryption({"protocolUrl", "policyUrl", "zbProtocolUrl", "oneKeyConf"})
    RequestCloudData getLastWithThread();
}
