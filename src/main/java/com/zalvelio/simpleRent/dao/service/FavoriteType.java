/*
 * Integer codes for the favoriteType column that separate saved favourites from recently viewed
 * rows in the same table.
 */
package com.zalvelio.simpleRent.dao.service;

public class FavoriteType {
    public static final int TYPE_FAVORITE = 0;    // 收藏
    public static final int TYPE_RECENTLY = 1;    // 最近浏览
}
