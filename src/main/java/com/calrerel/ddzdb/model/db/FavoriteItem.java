/*
 * Shared fields of the building and house rows; getTime lets either kind be read or compared by
 * save time through the base type.
 */
package com.calrerel.ddzdb.model.db;

/**
 * What a favourite building and a favourite house have in common: the row id, the city it was
 * saved in, the building, its picture and price, and when it was saved (ms, newest first).
 */
public abstract class FavoriteItem {

    public Long id;
    public long cityId;
    public long listingId;
    public String mainPhotoURL;
    public String buildingName;
    public String regionName;
    public double totalAmount;
    public double unitPrice;
    public int unit;
    public long time;

    public long getTime() {
        return time;
    }
}
