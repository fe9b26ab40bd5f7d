/*
 * Persists FavoriteListing objects in the FAVORITE_LISTING table on behalf of greenDAO's
 * AbstractDao. Nineteen columns are addressed purely by position: Properties gives each an ordinal
 * from 0 to 18, and createTable declares them in that order. bindValues binds ordinal n at
 * parameter n+1, and readEntity reads ordinal n from cursor column offset+n, so adding or
 * reordering a column means editing all four in step. Many entity fields differ from their column
 * names, for instance type for FAVORITE_TYPE, nearestMetroTime for GOTO_TIME, nearestMetro for
 * STATION_NAME, metroLine for LINE_NAME, uv for LISTING_UV_DAY and time for LAST_TIME_STAMP. The
 * id stays null until an insert, after which updateKeyAfterInsert stores the row id.
 */
package com.calrerel.ddzdb.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAVORITE_LISTING".
*/
public class FavoriteListingDao extends AbstractDao<FavoriteListing, Long> {

    public static final String TABLENAME = "FAVORITE_LISTING";

    /**
     * Properties of entity FavoriteListing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is the single key property and uses Long, so a listing that has not been inserted can
         * have no id. Several constant names differ from their property names: Type holds
         * favoriteType and Time holds lastTimeStamp.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CityId = new Property(1, long.class, "cityId", false, "CITY_ID");
        public final static Property ListingId = new Property(2, long.class, "listingId", false, "LISTING_ID");
        public final static Property Type = new Property(3, int.class, "favoriteType", false, "FAVORITE_TYPE");
        public final static Property mainPhotoUrl = new Property(4, String.class, "mainPhotoUrl", false, "MAIN_PHOTO_URL");
        public final static Property buildingName = new Property(5, String.class, "buildingName", false, "BUILDING_NAME");
        public final static Property regionName = new Property(6, String.class, "regionName", false, "REGION_NAME");
        public final static Property totalAmount = new Property(7, double.class, "totalAmount", false, "TOTAL_AMOUNT");
        public final static Property unitPrice = new Property(8, double.class, "unitPrice", false, "UNIT_PRICE");
        public final static Property unit = new Property(9, int.class, "unit", false, "UNIT");
        /**
         * Ordinals 10 to 17 (gotoTime through houseCount) are held in the entity fields
         * nearestMetroTime, nearestMetro, metroLine, nearestMetroId, metroLineId, updateAll, uv
         * and houseCount.
         */
        public final static Property gotoTime = new Property(10, long.class, "gotoTime", false, "GOTO_TIME");
        public final static Property stationName = new Property(11, String.class, "stationName", false, "STATION_NAME");
        public final static Property lineName = new Property(12, String.class, "lineName", false, "LINE_NAME");
        public final static Property metroId = new Property(13, long.class, "metroId", false, "METRO_ID");
        public final static Property lineId = new Property(14, long.class, "lineId", false, "LINE_ID");
        public final static Property updatedAll = new Property(15, long.class, "updatedAll", false, "UPDATED_ALL");
        public final static Property listingUvDay = new Property(16, int.class, "listingUvDay", false, "LISTING_UV_DAY");
        public final static Property houseCount = new Property(17, int.class, "houseCount", false, "HOUSE_COUNT");
        public final static Property Time = new Property(18, long.class, "lastTimeStamp", false, "LAST_TIME_STAMP");
    }


    public FavoriteListingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder();
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so inserting NULL there yields a new id.
        // Only the five TEXT columns (photo URL, building, region, station, line) accept NULL.
        // Every numeric column is NOT NULL and matches a primitive entity field.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_LISTING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY UNIQUE ," + // 0: id
                "\"CITY_ID\" INTEGER NOT NULL ," + // 1: cityId
                "\"LISTING_ID\" INTEGER NOT NULL ," + // 2: listingId
                "\"FAVORITE_TYPE\" INTEGER NOT NULL ," + // 3: favoriteType
                "\"MAIN_PHOTO_URL\" TEXT," + // 4: mainPhotoUrl
                "\"BUILDING_NAME\" TEXT," + // 5: buildingName
                "\"REGION_NAME\" TEXT," + // 6: regionName
                "\"TOTAL_AMOUNT\" REAL NOT NULL ," + // 7: totalAmount
                "\"UNIT_PRICE\" REAL NOT NULL ," + // 8: unitPrice
                "\"UNIT\" INTEGER NOT NULL ," + // 9: unit
                "\"GOTO_TIME\" INTEGER NOT NULL ," + // 10: gotoTime
                "\"STATION_NAME\" TEXT," + // 11: stationName
                "\"LINE_NAME\" TEXT," + // 12: lineName
                "\"METRO_ID\" INTEGER NOT NULL ," + // 13: metroId
                "\"LINE_ID\" INTEGER NOT NULL ," + // 14: lineId
                "\"UPDATED_ALL\" INTEGER NOT NULL ," + // 15: updatedAll
                "\"LISTING_UV_DAY\" INTEGER NOT NULL ," + // 16: listingUvDay
                "\"HOUSE_COUNT\" INTEGER NOT NULL ," + // 17: houseCount
                "\"LAST_TIME_STAMP\" INTEGER NOT NULL );"); // 18: lastTimeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        StringBuilder sql = new StringBuilder();
        // IF EXISTS keeps the drop from failing on a database where the table is missing.
        sql.append("DROP TABLE IF EXISTS ").append("\"FAVORITE_LISTING\"");
        db.execSQL(sql.toString());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FavoriteListing entity) {
        // Statements are reused between rows. Clearing sets every parameter to NULL, so a null
        // station or line name skipped below is written as NULL instead of the last row's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Leaving parameter 1 unbound inserts NULL, and SQLite then chooses the row id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.cityId);
        stmt.bindLong(3, entity.listingId);
        // The int field type binds through bindLong; its column FAVORITE_TYPE is ordinal 3, hence
        // parameter 4.
        stmt.bindLong(4, entity.type);
 
        String mainPhotoUrl = entity.mainPhotoURL;
        if (mainPhotoUrl != null) {
            stmt.bindString(5, mainPhotoUrl);
        }
 
        String buildingName = entity.buildingName;
        if (buildingName != null) {
            stmt.bindString(6, buildingName);
        }
 
        String regionName = entity.regionName;
        if (regionName != null) {
            stmt.bindString(7, regionName);
        }
        stmt.bindDouble(8, entity.totalAmount);
        stmt.bindDouble(9, entity.unitPrice);
        stmt.bindLong(10, entity.unit);
        // nearestMetroTime fills GOTO_TIME: Property ordinal 10 plus one gives parameter 11.
        stmt.bindLong(11, entity.nearestMetroTime);
 
        String stationName = entity.nearestMetro;
        if (stationName != null) {
            stmt.bindString(12, stationName);
        }
 
        String lineName = entity.metroLine;
        if (lineName != null) {
            stmt.bindString(13, lineName);
        }
        // Parameters 14 and 15 take the ids that Properties names metroId and lineId.
        stmt.bindLong(14, entity.nearestMetroId);
        stmt.bindLong(15, entity.metroLineId);
        stmt.bindLong(16, entity.updateAll);
        stmt.bindLong(17, entity.uv);
        stmt.bindLong(18, entity.houseCount);
        // The last parameter, 19, matches ordinal 18, so a column appended after it would need
        // parameter 20 and ordinal 19 throughout.
        stmt.bindLong(19, entity.time);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, FavoriteListing entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement wrapper. The two
        // must stay identical, or the two kinds of statement would store the entity differently.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.cityId);
        stmt.bindLong(3, entity.listingId);
        stmt.bindLong(4, entity.type);
 
        String mainPhotoUrl = entity.mainPhotoURL;
        if (mainPhotoUrl != null) {
            stmt.bindString(5, mainPhotoUrl);
        }
 
        String buildingName = entity.buildingName;
        if (buildingName != null) {
            stmt.bindString(6, buildingName);
        }
 
        String regionName = entity.regionName;
        if (regionName != null) {
            stmt.bindString(7, regionName);
        }
        stmt.bindDouble(8, entity.totalAmount);
        stmt.bindDouble(9, entity.unitPrice);
        stmt.bindLong(10, entity.unit);
        stmt.bindLong(11, entity.nearestMetroTime);
 
        String stationName = entity.nearestMetro;
        if (stationName != null) {
            stmt.bindString(12, stationName);
        }
 
        String lineName = entity.metroLine;
        if (lineName != null) {
            stmt.bindString(13, lineName);
        }
        stmt.bindLong(14, entity.nearestMetroId);
        stmt.bindLong(15, entity.metroLineId);
        stmt.bindLong(16, entity.updateAll);
        stmt.bindLong(17, entity.uv);
        stmt.bindLong(18, entity.houseCount);
        stmt.bindLong(19, entity.time);
    }

    @Override
    public Long getKey(FavoriteListing entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoriteListing entity) {
        // Returns true once id is set, either by the caller or by updateKeyAfterInsert.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the AbstractDao base class that this entity type can be updated in place.
        return true;
    }
    
    @Override
    public FavoriteListing readEntity(Cursor cursor, int offset) {
        // Values are passed positionally in column order to the FavoriteListing constructor, so
        // its parameter order must match. Numeric columns are NOT NULL and read directly. If this
        // table's columns start at cursor column 4, houseCount (ordinal 17) is read from column
        // 21.
        FavoriteListing entity = new FavoriteListing( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // cityId
            cursor.getLong(offset + 2), // listingId
            cursor.getInt(offset + 3), // favoriteType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mainPhotoUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // buildingName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // regionName
            cursor.getDouble(offset + 7), // totalAmount
            cursor.getDouble(offset + 8), // unitPrice
            cursor.getInt(offset + 9), // unit
            cursor.getLong(offset + 10), // gotoTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // stationName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lineName
            cursor.getLong(offset + 13), // metroId
            cursor.getLong(offset + 14), // lineId
            cursor.getLong(offset + 15), // updatedAll
            cursor.getInt(offset + 16), // listingUvDay
            cursor.getInt(offset + 17), // houseCount
            cursor.getLong(offset + 18) // lastTimeStamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavoriteListing entity, int offset) {
        // Overwrites every field of an existing entity, id included, from the same layout, so a
        // held object can be refreshed instead of a new one being allocated.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.cityId = cursor.getLong(offset + 1);
        entity.listingId = cursor.getLong(offset + 2);
        entity.type = cursor.getInt(offset + 3);
        entity.mainPhotoURL = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.buildingName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.regionName = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.totalAmount = cursor.getDouble(offset + 7);
        entity.unitPrice = cursor.getDouble(offset + 8);
        entity.unit = cursor.getInt(offset + 9);
        // GOTO_TIME at offset+10 goes back into nearestMetroTime, the same field bindValues writes
        // to parameter 11.
        entity.nearestMetroTime = cursor.getLong(offset + 10);
        entity.nearestMetro = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.metroLine = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.nearestMetroId = cursor.getLong(offset + 13);
        entity.metroLineId = cursor.getLong(offset + 14);
        entity.updateAll = cursor.getLong(offset + 15);
        // LISTING_UV_DAY is read as an int into uv, matching the int value that bindValues widened
        // for bindLong.
        entity.uv = cursor.getInt(offset + 16);
        entity.houseCount = cursor.getInt(offset + 17);
        entity.time = cursor.getLong(offset + 18);
     }
    
    @Override
    protected Long updateKeyAfterInsert(FavoriteListing entity, long rowId) {
        // rowId is what SQLite assigned during the insert. Storing it lets later update and delete
        // calls locate this row.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just column offset+0, giving the key without materialising the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    

}
