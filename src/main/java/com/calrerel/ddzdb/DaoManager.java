/*
 * Keeps one process-wide DaoManager and, through it, one DaoSession over a writable database file.
 * getInstance uses double-checked locking on the volatile field. getDaoSession opens the file on
 * its first call and hands the same session to every later caller.
 */
package com.calrerel.ddzdb;

import com.calrerel.common.Common;
import com.calrerel.ddzdb.model.db.DaoMaster;
import com.calrerel.ddzdb.model.db.DaoSession;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Holds the one database of saved buildings and houses (favourites and recently browsed) and
 * its session, opened on first use with the application context.
 */
public class DaoManager {

    /**
     * File name of the database in the app's database directory; a different name opens a
     * separate, empty database.
     */
    public static final String DB_NAME = "ddz.db";

    private static volatile DaoManager sInstance;

    private DaoSession mDaoSession;

    public static DaoManager getInstance() {
        if (sInstance == null) {
            synchronized (DaoManager.class) {
                if (sInstance == null) {
                    sInstance = new DaoManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(Common.getInstance().getContext(), DB_NAME);
            // rows are read fresh on every query, never shared between callers
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
        }
        return mDaoSession;
    }
}
