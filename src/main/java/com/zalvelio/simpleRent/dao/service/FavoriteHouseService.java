/*
 * Saves, removes and reads House favourites and recently viewed entries in the greenDAO
 * FavoriteDataHouse table; rows are matched on current city, favourite type and house id.
 * addFavorite converts the bean through EntryAdapter, stamps the current time and reuses the
 * primary key of any matching row, so a repeat save replaces that row instead of adding another.
 * getList reads rows newest first and, for recently viewed entries, passes them to EntryAdapter to
 * splice in date headers.
 */
package com.zalvelio.simpleRent.dao.service;

import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.dao.DdzDb;
import com.zalvelio.simpleRent.dao.model.FavoriteDataHouse;
import com.zalvelio.simpleRent.dao.model.FavoriteDataHouseDao;
import com.zalvelio.simpleRent.engine.AppManager;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class FavoriteHouseService {

    public static void addFavorite(final House house, int favoriteType) {
        //保存到数据库

        FavoriteDataHouse updateFav = EntryAdapter.houseToFavoriteHouse(house, favoriteType);
        // getList orders by this timestamp, so re-adding an entry moves it to the top.
        updateFav.setLastTimeStamp(System.currentTimeMillis());

        FavoriteDataHouseDao houseDao = DdzDb.getInstance().getSession().getFavoriteDataHouseDao();
        // 已存在，更新至最新
        QueryBuilder<FavoriteDataHouse> queryBuilder = houseDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(FavoriteDataHouseDao.Properties.CityId.eq(updateFav.getCityId()),
                FavoriteDataHouseDao.Properties.FavoriteType.eq(favoriteType),
                FavoriteDataHouseDao.Properties.HouseId.eq(updateFav.getHouseId())));
        // greenDAO's unique() returns null when no row matches and throws DaoException when more
        // than one row matches.
        FavoriteDataHouse fav = queryBuilder.build().forCurrentThread().unique();
        if (fav != null) {
            updateFav.setId(fav.getId());
        }
        // With the matched id copied over, insertOrReplace overwrites that row instead of storing
        // a second row with the same key.
        houseDao.insertOrReplace(updateFav);
    }

    public static void deleteFavorite(House house, int favoriteType) {
        long cityId = AppManager.getInstance().getCurrentCityId();
        // The lookup uses the current city, so a row saved under another city is not found or
        // deleted.
        QueryBuilder<FavoriteDataHouse> queryBuilder = getFavoriteById(cityId, house.getId(), favoriteType);

        // Any failure, including several rows matching, is printed and swallowed, and the caller
        // gets no signal.
        try {
            FavoriteDataHouse savedData = queryBuilder.build().unique();
            if (savedData != null) {
                FavoriteDataHouseDao houseDao = DdzDb.getInstance().getSession().getFavoriteDataHouseDao();
                houseDao.delete(savedData);
            }
        } catch (DaoException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the builder unbuilt so each caller decides how to run it.
     */
    public static QueryBuilder<FavoriteDataHouse> getFavoriteById(long cityId, long houseId, int favoriteType) {
        QueryBuilder<FavoriteDataHouse> queryBuilder = DdzDb.getInstance().getSession().getFavoriteDataHouseDao()
                .queryBuilder();
        queryBuilder.where(queryBuilder.and(
                FavoriteDataHouseDao.Properties.CityId.eq(cityId),
                FavoriteDataHouseDao.Properties.FavoriteType.eq(favoriteType),
                FavoriteDataHouseDao.Properties.HouseId.eq(houseId)));
        return queryBuilder;
    }

    public static List<FavoriteDataHouse> getList(int favoriteType) {
        // 收藏最多显示500
        int limitSize = favoriteType == FavoriteType.TYPE_FAVORITE ? 500 : 50;
        QueryBuilder<FavoriteDataHouse> queryBuilder = DdzDb.getInstance().getSession().getFavoriteDataHouseDao()
                .queryBuilder();
        long cityId = AppManager.getInstance().getCurrentCityId();
        queryBuilder.where(FavoriteDataHouseDao.Properties
                .CityId.eq(cityId), FavoriteDataHouseDao.Properties.FavoriteType.eq(favoriteType))
                .orderDesc(FavoriteDataHouseDao.Properties.LastTimeStamp).limit(limitSize);
        List<FavoriteDataHouse> houseList = queryBuilder.list();

        if (favoriteType == FavoriteType.TYPE_FAVORITE) { // 收藏不用处理时间
            return houseList;
        } else {
            return EntryAdapter.getTimeHouseList(houseList);
        }
    }

    /**
     * Checks only the saved-favourite type, never recently viewed.
     */
    public static boolean isFavorite(House data) {
        long cityId = AppManager.getInstance().getCurrentCityId();
        return getFavoriteById(cityId, data.getId(), FavoriteType.TYPE_FAVORITE).build().unique() != null;
    }

}
