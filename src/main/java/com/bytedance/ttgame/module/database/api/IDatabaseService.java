package com.bytedance.ttgame.module.database.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/**
 * The SDK's SQLite database. {@link #init()} opens it; the DAOs are handed out afterwards.
 */
public interface IDatabaseService extends IService {

    void init();

    /**
     * Null until init has run.
     */
    RequestCloudDao requestCloudDao();
}
