/*
 * Opens the app's greenDAO database once and shares a single DaoSession through getInstance.
 */
package com.zalvelio.simpleRent.dao;

import com.zalvelio.simpleRent.AppContext;
import com.zalvelio.simpleRent.dao.model.DaoMaster;
import com.zalvelio.simpleRent.dao.model.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * 本地数据库（收藏、最近浏览、登录身份）。首次使用时打开，整个进程共用一个 DaoSession。
 */
public class DdzDb {
    public static final String DB_NAME = "ddz_db";

    /**
     * volatile, so a thread that sees a non-null instance also sees its finished session, as
     * double-checked locking requires.
     */
    private static volatile DdzDb instance;

    private final DaoSession session;

    private DdzDb() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppContext.getInstance().getApplicationContext(),
                DB_NAME);
        // The database opens on the first getInstance call, on the calling thread, and needs
        // AppContext to be set up already.
        Database db = helper.getWritableDb();
        session = new DaoMaster(db).newSession();
    }

    public static DdzDb getInstance() {
        if (instance == null) {
            synchronized (DdzDb.class) {
                if (instance == null) {
                    instance = new DdzDb();
                }
            }
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
