/*
 * Gives each session its own copy of both DAO configurations, set to the session's identity scope.
 * It builds the two DAOs over those copies and registers them by entity class, so the session's
 * generic calls find the right DAO. Callers reach the DAOs through the public fields or the
 * getters, which return the same objects.
 */
package com.calrerel.ddzdb.model.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favoriteListingDaoConfig;
    private final DaoConfig favoriteHouseDaoConfig;

    public final FavoriteListingDao favoriteListingDao;
    public final FavoriteHouseDao favoriteHouseDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that this session's identity scope is separate from the master's and from
        // other sessions'.
        favoriteListingDaoConfig = daoConfigMap.get(FavoriteListingDao.class).clone();
        favoriteListingDaoConfig.initIdentityScope(type);

        favoriteHouseDaoConfig = daoConfigMap.get(FavoriteHouseDao.class).clone();
        favoriteHouseDaoConfig.initIdentityScope(type);

        favoriteListingDao = new FavoriteListingDao(favoriteListingDaoConfig, this);
        favoriteHouseDao = new FavoriteHouseDao(favoriteHouseDaoConfig, this);

        registerDao(FavoriteListing.class, favoriteListingDao);
        registerDao(FavoriteHouse.class, favoriteHouseDao);
    }

    /**
     * Drops the objects both DAOs keep in their identity scopes, so later loads read the rows
     * again.
     */
    public void clear() {
        favoriteListingDaoConfig.clearIdentityScope();
        favoriteHouseDaoConfig.clearIdentityScope();
    }

    public FavoriteListingDao getFavoriteListingDao() {
        return favoriteListingDao;
    }

    public FavoriteHouseDao getFavoriteHouseDao() {
        return favoriteHouseDao;
    }
}
