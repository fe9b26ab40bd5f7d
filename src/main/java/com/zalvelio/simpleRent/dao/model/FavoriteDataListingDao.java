/*
 * Maps FavoriteDataListing onto the SQLite table FAVORITE_DATA_LISTING as a greenDAO AbstractDao
 * keyed by the Long id. Properties gives each field an ordinal, and that ordinal is at once its
 * position in the CREATE TABLE column list, its cursor offset in readEntity and, plus one, its
 * parameter index in bindValues, so all three must change together. Writes go through bindValues
 * and reads through readKey and the two readEntity overloads. After an insert,
 * updateKeyAfterInsert copies the new rowid into the entity so later updates and deletes can find
 * the row by key. createTable and dropTable are static and take the Database directly, so they
 * need no DAO instance.
 */
package com.zalvelio.simpleRent.dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FAVORITE_DATA_LISTING".
 */
public class FavoriteDataListingDao extends AbstractDao<FavoriteDataListing, Long> {

    /**
     * Table name for code that refers to it; createTable and dropTable spell the quoted name out
     * again, so the copies must be kept the same.
     */
    public static final String TABLENAME = "FAVORITE_DATA_LISTING";

    /**
     * Properties of entity FavoriteDataListing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as the primary key, mapped to column _id. It is a boxed Long so a
         * missing key can be null, while every other numeric property is a primitive backed by a
         * NOT NULL column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CityId = new Property(1, long.class, "cityId", false, "CITY_ID");
        public final static Property ListingId = new Property(2, long.class, "listingId", false, "LISTING_ID");
        public final static Property FavoriteType = new Property(3, int.class, "favoriteType", false, "FAVORITE_TYPE");
        public final static Property MainPhotoUrl = new Property(4, String.class, "mainPhotoUrl", false, "MAIN_PHOTO_URL");
        public final static Property BuildingName = new Property(5, String.class, "buildingName", false, "BUILDING_NAME");
        public final static Property RegionName = new Property(6, String.class, "regionName", false, "REGION_NAME");
        public final static Property TotalAmount = new Property(7, double.class, "totalAmount", false, "TOTAL_AMOUNT");
        public final static Property UnitPrice = new Property(8, double.class, "unitPrice", false, "UNIT_PRICE");
        public final static Property Unit = new Property(9, int.class, "unit", false, "UNIT");
        public final static Property GotoTime = new Property(10, long.class, "gotoTime", false, "GOTO_TIME");
        public final static Property StationName = new Property(11, String.class, "stationName", false, "STATION_NAME");
        public final static Property LineName = new Property(12, String.class, "lineName", false, "LINE_NAME");
        public final static Property MetroId = new Property(13, long.class, "metroId", false, "METRO_ID");
        public final static Property LineId = new Property(14, long.class, "lineId", false, "LINE_ID");
        public final static Property LastTimeStamp = new Property(15, long.class, "lastTimeStamp", false, "LAST_TIME_STAMP");
        public final static Property UpdatedAll = new Property(16, long.class, "updatedAll", false, "UPDATED_ALL");
        public final static Property ListingUvDay = new Property(17, int.class, "listingUvDay", false, "LISTING_UV_DAY");
        public final static Property HouseCount = new Property(18, int.class, "houseCount", false, "HOUSE_COUNT");
        public final static Property Distance = new Property(19, long.class, "distance", false, "DISTANCE");
        public final static Property Area = new Property(20, double.class, "area", false, "AREA");
        public final static Property ProjectId = new Property(21, int.class, "projectId", false, "PROJECT_ID");
    }


    /**
     * Both constructors only hand their arguments to AbstractDao; the second also passes the
     * owning DaoSession.
     */
    public FavoriteDataListingDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriteDataListingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so inserting NULL there
        // gets the next rowid. The five TEXT columns are nullable, and every other column is NOT
        // NULL to match its primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_DATA_LISTING\" (" + //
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
                "\"LAST_TIME_STAMP\" INTEGER NOT NULL ," + // 15: lastTimeStamp
                "\"UPDATED_ALL\" INTEGER NOT NULL ," + // 16: updatedAll
                "\"LISTING_UV_DAY\" INTEGER NOT NULL ," + // 17: listingUvDay
                "\"HOUSE_COUNT\" INTEGER NOT NULL ," + // 18: houseCount
                "\"DISTANCE\" INTEGER NOT NULL ," + // 19: distance
                "\"AREA\" REAL NOT NULL ," + // 20: area
                "\"PROJECT_ID\" INTEGER NOT NULL );"); // 21: projectId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails; with true it does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_DATA_LISTING\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, FavoriteDataListing entity) {
        // clearBindings resets every parameter to NULL first. The null fields below are skipped
        // rather than bound, so without this reset a reused statement would keep the previous
        // entity's value in those slots.
        stmt.clearBindings();
 
        // A null id stays unbound as NULL, which lets SQLite assign the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter indexes are the property ordinal plus one: cityId, with ordinal 1, goes to
        // parameter 2, and projectId, with ordinal 21, goes to parameter 22.
        stmt.bindLong(2, entity.getCityId());
        stmt.bindLong(3, entity.getListingId());
        // int fields such as favoriteType, unit, listingUvDay and houseCount are widened to long
        // for bindLong.
        stmt.bindLong(4, entity.getFavoriteType());
 
        String mainPhotoUrl = entity.getMainPhotoUrl();
        if (mainPhotoUrl != null) {
            stmt.bindString(5, mainPhotoUrl);
        }
 
        String buildingName = entity.getBuildingName();
        if (buildingName != null) {
            stmt.bindString(6, buildingName);
        }
 
        String regionName = entity.getRegionName();
        if (regionName != null) {
            stmt.bindString(7, regionName);
        }
        // The double fields are bound as REAL values without conversion.
        stmt.bindDouble(8, entity.getTotalAmount());
        stmt.bindDouble(9, entity.getUnitPrice());
        stmt.bindLong(10, entity.getUnit());
        stmt.bindLong(11, entity.getGotoTime());
 
        String stationName = entity.getStationName();
        if (stationName != null) {
            stmt.bindString(12, stationName);
        }
 
        String lineName = entity.getLineName();
        if (lineName != null) {
            stmt.bindString(13, lineName);
        }
        stmt.bindLong(14, entity.getMetroId());
        stmt.bindLong(15, entity.getLineId());
        stmt.bindLong(16, entity.getLastTimeStamp());
        stmt.bindLong(17, entity.getUpdatedAll());
        stmt.bindLong(18, entity.getListingUvDay());
        stmt.bindLong(19, entity.getHouseCount());
        stmt.bindLong(20, entity.getDistance());
        stmt.bindDouble(21, entity.getArea());
        stmt.bindLong(22, entity.getProjectId());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, FavoriteDataListing entity) {
        // Uses the same binding order and null handling as the DatabaseStatement overload, for
        // callers that pass a raw Android SQLiteStatement; any column change has to be made in
        // both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCityId());
        stmt.bindLong(3, entity.getListingId());
        stmt.bindLong(4, entity.getFavoriteType());
 
        String mainPhotoUrl = entity.getMainPhotoUrl();
        if (mainPhotoUrl != null) {
            stmt.bindString(5, mainPhotoUrl);
        }
 
        String buildingName = entity.getBuildingName();
        if (buildingName != null) {
            stmt.bindString(6, buildingName);
        }
 
        String regionName = entity.getRegionName();
        if (regionName != null) {
            stmt.bindString(7, regionName);
        }
        stmt.bindDouble(8, entity.getTotalAmount());
        stmt.bindDouble(9, entity.getUnitPrice());
        stmt.bindLong(10, entity.getUnit());
        stmt.bindLong(11, entity.getGotoTime());
 
        String stationName = entity.getStationName();
        if (stationName != null) {
            stmt.bindString(12, stationName);
        }
 
        String lineName = entity.getLineName();
        if (lineName != null) {
            stmt.bindString(13, lineName);
        }
        stmt.bindLong(14, entity.getMetroId());
        stmt.bindLong(15, entity.getLineId());
        stmt.bindLong(16, entity.getLastTimeStamp());
        stmt.bindLong(17, entity.getUpdatedAll());
        stmt.bindLong(18, entity.getListingUvDay());
        stmt.bindLong(19, entity.getHouseCount());
        stmt.bindLong(20, entity.getDistance());
        stmt.bindDouble(21, entity.getArea());
        stmt.bindLong(22, entity.getProjectId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's slice of the cursor and returns
        // null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavoriteDataListing readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 22 columns start in the cursor, so with offset 3 the id
        // comes from column 3, cityId from column 4 and projectId from column 24. Only id and the
        // five strings are checked with isNull; the primitive columns are NOT NULL and are read
        // directly.
        FavoriteDataListing entity = new FavoriteDataListing( //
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
            cursor.getLong(offset + 15), // lastTimeStamp
            cursor.getLong(offset + 16), // updatedAll
            cursor.getInt(offset + 17), // listingUvDay
            cursor.getInt(offset + 18), // houseCount
            cursor.getLong(offset + 19), // distance
            cursor.getDouble(offset + 20), // area
            cursor.getInt(offset + 21) // projectId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoriteDataListing entity, int offset) {
        // Refills an existing instance in place with the same column mapping, overwriting every
        // field including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCityId(cursor.getLong(offset + 1));
        entity.setListingId(cursor.getLong(offset + 2));
        entity.setFavoriteType(cursor.getInt(offset + 3));
        entity.setMainPhotoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBuildingName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRegionName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTotalAmount(cursor.getDouble(offset + 7));
        entity.setUnitPrice(cursor.getDouble(offset + 8));
        entity.setUnit(cursor.getInt(offset + 9));
        entity.setGotoTime(cursor.getLong(offset + 10));
        entity.setStationName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLineName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMetroId(cursor.getLong(offset + 13));
        entity.setLineId(cursor.getLong(offset + 14));
        entity.setLastTimeStamp(cursor.getLong(offset + 15));
        entity.setUpdatedAll(cursor.getLong(offset + 16));
        entity.setListingUvDay(cursor.getInt(offset + 17));
        entity.setHouseCount(cursor.getInt(offset + 18));
        entity.setDistance(cursor.getLong(offset + 19));
        entity.setArea(cursor.getDouble(offset + 20));
        entity.setProjectId(cursor.getInt(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(FavoriteDataListing entity, long rowId) {
        // Stores the rowid that SQLite returned as the entity's id; an insert that got rowid 42
        // leaves getId() returning 42 and hasKey returning true from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FavoriteDataListing entity) {
        // A null entity yields a null key instead of an exception; hasKey below has no such check
        // and needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FavoriteDataListing entity) {
        // True once the entity has an id, whether the caller set it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao these entities can be changed in place, which the
        // three-argument readEntity and the id setter rely on.
        return true;
    }
    
}
