/*
 * Creates gsdk.db through a SQLiteOpenHelper whose onCreate builds the request_cloud table. It
 * then wraps a RequestCloudDaoImpl in a dynamic proxy, so callers reach the DAO only through
 * DaoProxyHandler. init must run before requestCloudDao, which returns null until then.
 */
package com.bytedance.ttgame.module.database.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;

import java.lang.reflect.Proxy;

import sdk.main.DaoProxyHandler;

/**
 * Opens the SDK database (gsdk.db) and hands out its DAOs, each behind a {@link DaoProxyHandler} that applies the
 * DAO's {@code @Encryption} / {@code @Decryption} marks.
 */
public class DatabaseService implements IDatabaseService {
    static final String DB_NAME = "gsdk.db";
    private static final int DB_VERSION = 1;

    private RequestCloudDao requestCloudDao;

    @Override
    public void init() {
        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when gsdk.db does not exist yet; with the version fixed at 1,
                // onUpgrade is not reached and the table definition is not rebuilt later.
                RequestCloudDaoImpl.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening the database here runs onCreate on first start, on the calling thread, so the
        // table exists before any DAO call.
        helper.getWritableDatabase();
        // The cast holds because the proxy implements RequestCloudDao and forwards each call to
        // the handler wrapping the real DAO.
        requestCloudDao = (RequestCloudDao) Proxy.newProxyInstance(RequestCloudDao.class.getClassLoader(),
                new Class<?>[]{RequestCloudDao.class}, new DaoProxyHandler(new RequestCloudDaoImpl(helper)));
    }

    @Override
    public RequestCloudDao requestCloudDao() {
        return requestCloudDao;
    }
}
