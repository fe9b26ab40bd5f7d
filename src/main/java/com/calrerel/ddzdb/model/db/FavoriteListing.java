/*
 * A saved or recently browsed building row, with metro, view and house-count details beside the
 * shared fields. One table holds both lists, told apart by type, which setIsFavorite sets from a
 * boolean. Equality and hash use city, building, type and the transient date title. Stored rows
 * therefore compare by the first three, while header rows, which carry a title, stay distinct from
 * each other and from stored rows.
 */
package com.calrerel.ddzdb.model.db;

import java.util.Objects;

/**
 * A saved building (table FAVORITE_LISTING). type 0 is a favourite, type 1 a recently browsed
 * entry. Two rows are the same entry when city, building and type agree (header rows of the
 * recently browsed list differ by their date title).
 */
public class FavoriteListing extends FavoriteItem {

    public static final int TYPE_FAVORITE = 0;
    public static final int TYPE_RECENTLY_BROWSED = 1;

    public int type;
    public long updateAll;
    public int uv;
    public int houseCount;
    // nearest metro: walking time, station, line and their ids
    public long nearestMetroTime;
    public String nearestMetro;
    public String metroLine;
    public long nearestMetroId;
    public long metroLineId;
    // date title of a header row in the recently browsed list; such rows are never stored
    public transient String timeStampTitle;

    public FavoriteListing() {
    }

    public FavoriteListing(Long id, long cityId, long listingId, int type, String mainPhotoURL,
                           String buildingName, String regionName, double totalAmount, double unitPrice,
                           int unit, long nearestMetroTime, String nearestMetro, String metroLine,
                           long nearestMetroId, long metroLineId, long updateAll, int uv, int houseCount,
                           long time) {
        this.id = id;
        this.cityId = cityId;
        this.listingId = listingId;
        this.type = type;
        this.mainPhotoURL = mainPhotoURL;
        this.buildingName = buildingName;
        this.regionName = regionName;
        this.totalAmount = totalAmount;
        this.unitPrice = unitPrice;
        this.unit = unit;
        this.nearestMetroTime = nearestMetroTime;
        this.nearestMetro = nearestMetro;
        this.metroLine = metroLine;
        this.nearestMetroId = nearestMetroId;
        this.metroLineId = metroLineId;
        this.updateAll = updateAll;
        this.uv = uv;
        this.houseCount = houseCount;
        this.time = time;
    }

    public void setIsFavorite(boolean isFavorite) {
        // Moving a row between the two lists changes its equality, since type is part of equals
        // and hashCode.
        type = isFavorite ? TYPE_FAVORITE : TYPE_RECENTLY_BROWSED;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof FavoriteListing))
            return false;
        FavoriteListing other = (FavoriteListing) o;
        // The same building as a favourite and as a recently browsed entry are not equal, since
        // type differs; Objects.equals lets two null titles match.
        return cityId == other.cityId && listingId == other.listingId && type == other.type
                && Objects.equals(timeStampTitle, other.timeStampTitle);
    }

    @Override
    public int hashCode() {
        // cityId 1, listingId 2, type 1 and no title give 1, then 31 + 2 = 33, then 1023 + 1 =
        // 1024, then 31744 + 0 = 31744.
        int result = (int) (cityId ^ (cityId >>> 32));
        result = 31 * result + (int) (listingId ^ (listingId >>> 32));
        result = 31 * result + type;
        return 31 * result + Objects.hashCode(timeStampTitle);
    }

    @Override
    public String toString() {
        return "FavoriteListing{id=" + id + ", cityId=" + cityId + ", listingId=" + listingId
                + ", type=" + type + ", buildingName=" + buildingName + ", time=" + time + "}";
    }
}
