/*
 * Builds one DAO per table from the configs DaoMaster registered and exposes them through getters.
 * Each DAO gets a cloned config whose identity scope follows the type chosen in
 * DaoMaster.newSession, so entity caches are never shared between sessions. The entity classes are
 * registered against their DAOs, which lets the session's generic entity calls find the right
 * table.
 */
package com.zalvelio.simpleRent.dao.model;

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

    private final DaoConfig favoriteDataHouseDaoConfig;
    private final DaoConfig favoriteDataListingDaoConfig;
    private final DaoConfig loginDataDaoConfig;

    private final FavoriteDataHouseDao favoriteDataHouseDao;
    private final FavoriteDataListingDao favoriteDataListingDao;
    private final LoginDataDao loginDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each DAO gets its own copy of the master's config, with an identity scope of the given type.
        favoriteDataHouseDaoConfig = daoConfigMap.get(FavoriteDataHouseDao.class).clone();
        favoriteDataHouseDaoConfig.initIdentityScope(type);

        favoriteDataListingDaoConfig = daoConfigMap.get(FavoriteDataListingDao.class).clone();
        favoriteDataListingDaoConfig.initIdentityScope(type);

        loginDataDaoConfig = daoConfigMap.get(LoginDataDao.class).clone();
        loginDataDaoConfig.initIdentityScope(type);

        // The configs must be cloned and scoped first, because each DAO takes its config, and with
        // it the identity scope, when it is constructed.
        favoriteDataHouseDao = new FavoriteDataHouseDao(favoriteDataHouseDaoConfig, this);
        favoriteDataListingDao = new FavoriteDataListingDao(favoriteDataListingDaoConfig, this);
        loginDataDao = new LoginDataDao(loginDataDaoConfig, this);

        // These mappings tie FavoriteDataHouse, FavoriteDataListing and LoginData to their DAOs
        // for the session's entity-based calls.
        registerDao(FavoriteDataHouse.class, favoriteDataHouseDao);
        registerDao(FavoriteDataListing.class, favoriteDataListingDao);
        registerDao(LoginData.class, loginDataDao);
    }

    public FavoriteDataHouseDao getFavoriteDataHouseDao() {
        return favoriteDataHouseDao;
    }

    public FavoriteDataListingDao getFavoriteDataListingDao() {
        return favoriteDataListingDao;
    }

    public LoginDataDao getLoginDataDao() {
        return loginDataDao;
    }

}
