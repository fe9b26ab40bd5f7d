/*
 * A saved house row, with its own house id, floor, decoration and area on top of the shared
 * building fields. Equality and hash use only the city and house ids. Two objects for the same
 * house therefore match regardless of row id, price or save time.
 */
package com.calrerel.ddzdb.model.db;

/**
 * A saved house (table FAVORITE_HOUSE). Two rows are the same entry when city and house agree.
 */
public class FavoriteHouse extends FavoriteItem {

    public long houseId;
    public String floor;
    public int decoration;
    public double area;

    public FavoriteHouse() {
    }

    public FavoriteHouse(Long id, long cityId, long listingId, long houseId, String mainPhotoURL,
                         String buildingName, String regionName, String floor, int unit, int decoration,
                         double area, double totalAmount, double unitPrice, long time) {
        this.id = id;
        this.cityId = cityId;
        this.listingId = listingId;
        this.houseId = houseId;
        this.mainPhotoURL = mainPhotoURL;
        this.buildingName = buildingName;
        this.regionName = regionName;
        this.floor = floor;
        this.unit = unit;
        this.decoration = decoration;
        this.area = area;
        this.totalAmount = totalAmount;
        this.unitPrice = unitPrice;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof FavoriteHouse))
            return false;
        FavoriteHouse other = (FavoriteHouse) o;
        // id and time are ignored, so a house saved again with a new row id and time still equals
        // the older object.
        return cityId == other.cityId && houseId == other.houseId;
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit id into an int the way Long.hashCode does; cityId 1 and houseId 2 give
        // 31 * 1 + 2 = 33.
        int result = (int) (cityId ^ (cityId >>> 32));
        return 31 * result + (int) (houseId ^ (houseId >>> 32));
    }

    @Override
    public String toString() {
        return "FavoriteHouse{id=" + id + ", cityId=" + cityId + ", houseId=" + houseId
                + ", buildingName=" + buildingName + ", time=" + time + "}";
    }
}
