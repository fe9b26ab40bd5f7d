/*
 * Saves, removes and reads Listing favourites and recently viewed entries in the
 * FavoriteDataListing table, matching rows on city, favourite type, project id and listing id. The
 * listing key follows one rule everywhere: listingToFavoriteListing, deleteFavorite and isFavorite
 * all use getListingId() when the project id is above 0 and getId() otherwise, so later lookups
 * build the same key that addFavorite stored. getList mirrors the house version, adding date
 * headers only for non-favourite types.
 */
package com.zalvelio.simpleRent.dao.service;

import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.dao.DdzDb;
import com.zalvelio.simpleRent.dao.model.FavoriteDataListing;
import com.zalvelio.simpleRent.dao.model.FavoriteDataListingDao;
import com.zalvelio.simpleRent.engine.AppManager;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class FavoriteListingService {

    public static void addFavorite(final Listing listing, int favoriteType) {
        FavoriteDataListing updateFav = EntryAdapter.listingToFavoriteListing(listing, favoriteType);
        // This timestamp drives the newest-first order in getList.
        updateFav.setLastTimeStamp(System.currentTimeMillis());

        //保存到数据库
        FavoriteDataListingDao dataListingDao = DdzDb.getInstance().getSession().getFavoriteDataListingDao();
        QueryBuilder<FavoriteDataListing> queryBuilder = dataListingDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(FavoriteDataListingDao.Properties.CityId.eq(updateFav.getCityId()),
                FavoriteDataListingDao.Properties.FavoriteType.eq(favoriteType),
                FavoriteDataListingDao.Properties.ProjectId.eq(updateFav.getProjectId()),
                FavoriteDataListingDao.Properties.ListingId.eq(updateFav.getListingId())));
        // This finds an existing row with the same four-part key. unique() throws DaoException if
        // more than one row matches.
        FavoriteDataListing fav = queryBuilder.build().forCurrentThread().unique();
        if (fav != null) {
            updateFav.setId(fav.getId());
        }
        // Reusing the matched id makes insertOrReplace overwrite that row rather than duplicate
        // it.
        dataListingDao.insertOrReplace(updateFav);

    }

    public static void deleteFavorite(Listing listing, int favoriteType) {

        // The two branches differ only in which listing id they pass, and they choose it the same
        // way the stored key was built.
        if (listing.getProjectId() > 0) {
            long cityId = AppManager.getInstance().getCurrentCityId();
            QueryBuilder<FavoriteDataListing> queryBuilder = getFavoriteById(cityId, listing.getListingId(), listing
                    .getProjectId(), favoriteType);
            // Failures are printed and swallowed, and the caller is not told whether anything was
            // deleted.
            try {
                FavoriteDataListing savedData = queryBuilder.build().unique();
                if (savedData != null) {
                    FavoriteDataListingDao dataListingDao = DdzDb.getInstance().getSession()
                            .getFavoriteDataListingDao();
                    dataListingDao.delete(savedData);
                }
            } catch (DaoException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            long cityId = AppManager.getInstance().getCurrentCityId();
            QueryBuilder<FavoriteDataListing> queryBuilder = getFavoriteById(cityId, listing.getId(), listing
                    .getProjectId(), favoriteType);
            try {
                FavoriteDataListing savedData = queryBuilder.build().unique();
                if (savedData != null) {
                    FavoriteDataListingDao dataListingDao = DdzDb.getInstance().getSession()
                            .getFavoriteDataListingDao();
                    dataListingDao.delete(savedData);
                }
            } catch (DaoException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All four columns must match. Returning the builder lets callers choose unique(), list() or
     * other execution.
     */
    public static QueryBuilder<FavoriteDataListing> getFavoriteById(long cityId, long listingId, int projectId, int
            favoriteType) {
        QueryBuilder<FavoriteDataListing> queryBuilder = DdzDb.getInstance().getSession().getFavoriteDataListingDao()
                .queryBuilder();
        queryBuilder.where(queryBuilder.and(
                FavoriteDataListingDao.Properties.CityId.eq(cityId),
                FavoriteDataListingDao.Properties.FavoriteType.eq(favoriteType),
                FavoriteDataListingDao.Properties.ProjectId.eq(projectId),
                FavoriteDataListingDao.Properties.ListingId.eq(listingId)));
        return queryBuilder;
    }

    public static List<FavoriteDataListing> getList(int favoriteType) {
        // 收藏最多显示500
        int limitSize = favoriteType == FavoriteType.TYPE_FAVORITE ? 500 : 50;
        QueryBuilder<FavoriteDataListing> queryBuilder = DdzDb.getInstance().getSession().getFavoriteDataListingDao()
                .queryBuilder();
        long cityId = AppManager.getInstance().getCurrentCityId();
        queryBuilder.where(FavoriteDataListingDao.Properties.CityId.eq(cityId),
                FavoriteDataListingDao.Properties.FavoriteType.eq(favoriteType))
                .orderDesc(FavoriteDataListingDao.Properties.LastTimeStamp).limit(limitSize);
        List<FavoriteDataListing> listing = queryBuilder.list();
        // Saved favourites come back as stored, with no date header rows.
        if (favoriteType == FavoriteType.TYPE_FAVORITE) { // 收藏不用处理时间
            return listing;
        } else {
            return EntryAdapter.getTimeListingList(listing);
        }
    }

    /**
     * Builds the key with the same project-id rule as addFavorite and checks only the
     * saved-favourite type.
     */
    public static boolean isFavorite(Listing listing) {
        if (listing.getProjectId() > 0) {
            long cityId = AppManager.getInstance().getCurrentCityId();
            return getFavoriteById(cityId, listing.getListingId(), listing.getProjectId(), FavoriteType.TYPE_FAVORITE)
                    .build().unique() != null;
        } else {
            long cityId = AppManager.getInstance().getCurrentCityId();
            return getFavoriteById(cityId, listing.getId(), listing.getProjectId(), FavoriteType.TYPE_FAVORITE).build
                    ().unique() != null;
        }
    }

}
