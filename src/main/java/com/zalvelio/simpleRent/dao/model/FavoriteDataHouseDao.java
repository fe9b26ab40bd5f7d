/*
 * Maps FavoriteDataHouse objects to rows of a SQLite table through greenDAO's AbstractDao, with
 * the nullable Long id as primary key. The column layout is written out several times: the
 * Properties ordinals, the CREATE TABLE column list, the 1-based bind positions in both bindValues
 * overloads, and the cursor offsets in readEntity, readKey and the refill variant. A column's
 * ordinal n is its bind position n + 1 and cursor column offset + n. Adding, removing or
 * reordering a column means changing every one of those places in step. Inserting an entity whose
 * id is null lets SQLite pick the row id, which updateKeyAfterInsert then writes back into the
 * entity.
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
 * DAO for table "FAVORITE_DATA_HOUSE".
*/
public class FavoriteDataHouseDao extends AbstractDao<FavoriteDataHouse, Long> {

    /**
     * The same table name is also written inline in the SQL of createTable and dropTable, so
     * renaming the table means editing all three strings.
     */
    public static final String TABLENAME = "FAVORITE_DATA_HOUSE";

    /**
     * Properties of entity FavoriteDataHouse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag true, mapped to column "_id"; the boxed Long type is
         * what lets an unsaved entity carry a null id, which hasKey and both bindValues overloads
         * test for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each ordinal is both the cursor column offset and one less than the bind position, so
         * CityId is read at offset + 1 and bound at position 2.
         */
        public final static Property CityId = new Property(1, long.class, "cityId", false, "CITY_ID");
        public final static Property ListingId = new Property(2, long.class, "listingId", false, "LISTING_ID");
        public final static Property HouseId = new Property(3, long.class, "houseId", false, "HOUSE_ID");
        /**
         * String-typed properties map to nullable TEXT columns and are null-checked on every read
         * and bind, while primitive-typed ones such as the long and int fields map to NOT NULL
         * columns.
         */
        public final static Property MainPhotoUrl = new Property(4, String.class, "mainPhotoUrl", false, "MAIN_PHOTO_URL");
        public final static Property BuildingName = new Property(5, String.class, "buildingName", false, "BUILDING_NAME");
        public final static Property BelongedRegion = new Property(6, String.class, "belongedRegion", false, "BELONGED_REGION");
        public final static Property FloorNo = new Property(7, String.class, "floorNo", false, "FLOOR_NO");
        public final static Property Unit = new Property(8, int.class, "unit", false, "UNIT");
        public final static Property Decoration = new Property(9, int.class, "decoration", false, "DECORATION");
        public final static Property Area = new Property(10, double.class, "area", false, "AREA");
        public final static Property TotalAmount = new Property(11, double.class, "totalAmount", false, "TOTAL_AMOUNT");
        public final static Property UnitPrice = new Property(12, double.class, "unitPrice", false, "UNIT_PRICE");
        public final static Property LastTimeStamp = new Property(13, long.class, "lastTimeStamp", false, "LAST_TIME_STAMP");
        public final static Property HouseUv = new Property(14, int.class, "houseUv", false, "HOUSE_UV");
        public final static Property HouseUvDay30 = new Property(15, int.class, "houseUvDay30", false, "HOUSE_UV_DAY30");
        public final static Property DisplayUpdated = new Property(16, long.class, "displayUpdated", false, "DISPLAY_UPDATED");
        public final static Property RegionName = new Property(17, String.class, "regionName", false, "REGION_NAME");
        public final static Property GotoTime = new Property(18, int.class, "gotoTime", false, "GOTO_TIME");
        public final static Property StationName = new Property(19, String.class, "stationName", false, "STATION_NAME");
        public final static Property LineName = new Property(20, String.class, "lineName", false, "LINE_NAME");
        public final static Property MetroId = new Property(21, long.class, "metroId", false, "METRO_ID");
        public final static Property LineId = new Property(22, long.class, "lineId", false, "LINE_ID");
        public final static Property Distance = new Property(23, String.class, "distance", false, "DISTANCE");
        public final static Property FavoriteType = new Property(24, int.class, "favoriteType", false, "FAVORITE_TYPE");
        public final static Property TagText = new Property(25, String.class, "tagText", false, "TAG_TEXT");
        public final static Property ParentId = new Property(26, long.class, "parentId", false, "PARENT_ID");
        public final static Property HousePlanCnt = new Property(27, long.class, "housePlanCnt", false, "HOUSE_PLAN_CNT");
        public final static Property HousePlanUrl = new Property(28, String.class, "housePlanUrl", false, "HOUSE_PLAN_URL");
        public final static Property VrPictureURL = new Property(29, String.class, "vrPictureURL", false, "VR_PICTURE_URL");
        public final static Property VrURL = new Property(30, String.class, "vrURL", false, "VR_URL");
        public final static Property ProjectId = new Property(31, int.class, "projectId", false, "PROJECT_ID");
        public final static Property VideoPictureURL = new Property(32, String.class, "videoPictureURL", false, "VIDEO_PICTURE_URL");
        public final static Property VideoURL = new Property(33, String.class, "videoURL", false, "VIDEO_URL");
    }


    /**
     * Builds the DAO from its column and statement configuration only, with no session attached.
     */
    public FavoriteDataHouseDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor but also attaches the session passed in, which
     * AbstractDao keeps for session-level operations.
     */
    public FavoriteDataHouseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order; primitive fields get NOT NULL and Strings plain TEXT,
        // and _id as INTEGER PRIMARY KEY is SQLite's row id alias, so inserting NULL there makes
        // SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_DATA_HOUSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY UNIQUE ," + // 0: id
                "\"CITY_ID\" INTEGER NOT NULL ," + // 1: cityId
                "\"LISTING_ID\" INTEGER NOT NULL ," + // 2: listingId
                "\"HOUSE_ID\" INTEGER NOT NULL ," + // 3: houseId
                "\"MAIN_PHOTO_URL\" TEXT," + // 4: mainPhotoUrl
                "\"BUILDING_NAME\" TEXT," + // 5: buildingName
                "\"BELONGED_REGION\" TEXT," + // 6: belongedRegion
                "\"FLOOR_NO\" TEXT," + // 7: floorNo
                "\"UNIT\" INTEGER NOT NULL ," + // 8: unit
                "\"DECORATION\" INTEGER NOT NULL ," + // 9: decoration
                "\"AREA\" REAL NOT NULL ," + // 10: area
                "\"TOTAL_AMOUNT\" REAL NOT NULL ," + // 11: totalAmount
                "\"UNIT_PRICE\" REAL NOT NULL ," + // 12: unitPrice
                "\"LAST_TIME_STAMP\" INTEGER NOT NULL ," + // 13: lastTimeStamp
                "\"HOUSE_UV\" INTEGER NOT NULL ," + // 14: houseUv
                "\"HOUSE_UV_DAY30\" INTEGER NOT NULL ," + // 15: houseUvDay30
                "\"DISPLAY_UPDATED\" INTEGER NOT NULL ," + // 16: displayUpdated
                "\"REGION_NAME\" TEXT," + // 17: regionName
                "\"GOTO_TIME\" INTEGER NOT NULL ," + // 18: gotoTime
                "\"STATION_NAME\" TEXT," + // 19: stationName
                "\"LINE_NAME\" TEXT," + // 20: lineName
                "\"METRO_ID\" INTEGER NOT NULL ," + // 21: metroId
                "\"LINE_ID\" INTEGER NOT NULL ," + // 22: lineId
                "\"DISTANCE\" TEXT," + // 23: distance
                "\"FAVORITE_TYPE\" INTEGER NOT NULL ," + // 24: favoriteType
                "\"TAG_TEXT\" TEXT," + // 25: tagText
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 26: parentId
                "\"HOUSE_PLAN_CNT\" INTEGER NOT NULL ," + // 27: housePlanCnt
                "\"HOUSE_PLAN_URL\" TEXT," + // 28: housePlanUrl
                "\"VR_PICTURE_URL\" TEXT," + // 29: vrPictureURL
                "\"VR_URL\" TEXT," + // 30: vrURL
                "\"PROJECT_ID\" INTEGER NOT NULL ," + // 31: projectId
                "\"VIDEO_PICTURE_URL\" TEXT," + // 32: videoPictureURL
                "\"VIDEO_URL\" TEXT);"); // 33: videoURL
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail, whereas true
        // turns that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_DATA_HOUSE\"";
        db.execSQL(sql);
    }

    /**
     * Writes one entity into a prepared statement, binding each field at ordinal + 1 because
     * statement parameters are 1-based, so videoURL at ordinal 33 goes to position 34.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, FavoriteDataHouse entity) {
        // Statements are reused across entities, so earlier bindings are cleared first; without
        // this, a null String that is skipped below would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 unbound, so it is NULL and SQLite chooses the row id on
        // insert; a non-null id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters cannot return null, so these columns are bound unconditionally,
        // matching their NOT NULL declarations.
        stmt.bindLong(2, entity.getCityId());
        stmt.bindLong(3, entity.getListingId());
        stmt.bindLong(4, entity.getHouseId());
 
        // Each String is bound only when non-null; a null value leaves its position cleared, which
        // stores NULL in the TEXT column.
        String mainPhotoUrl = entity.getMainPhotoUrl();
        if (mainPhotoUrl != null) {
            stmt.bindString(5, mainPhotoUrl);
        }
 
        String buildingName = entity.getBuildingName();
        if (buildingName != null) {
            stmt.bindString(6, buildingName);
        }
 
        String belongedRegion = entity.getBelongedRegion();
        if (belongedRegion != null) {
            stmt.bindString(7, belongedRegion);
        }
 
        String floorNo = entity.getFloorNo();
        if (floorNo != null) {
            stmt.bindString(8, floorNo);
        }
        stmt.bindLong(9, entity.getUnit());
        stmt.bindLong(10, entity.getDecoration());
        // The three double fields go through bindDouble into REAL columns, while every int and
        // long field goes through bindLong.
        stmt.bindDouble(11, entity.getArea());
        stmt.bindDouble(12, entity.getTotalAmount());
        stmt.bindDouble(13, entity.getUnitPrice());
        stmt.bindLong(14, entity.getLastTimeStamp());
        stmt.bindLong(15, entity.getHouseUv());
        stmt.bindLong(16, entity.getHouseUvDay30());
        stmt.bindLong(17, entity.getDisplayUpdated());
 
        String regionName = entity.getRegionName();
        if (regionName != null) {
            stmt.bindString(18, regionName);
        }
        // The int gotoTime at ordinal 18 is bound at position 19 between two nullable Strings, so
        // the position numbers here must follow the ordinal table rather than the order of types.
        stmt.bindLong(19, entity.getGotoTime());
 
        String stationName = entity.getStationName();
        if (stationName != null) {
            stmt.bindString(20, stationName);
        }
 
        String lineName = entity.getLineName();
        if (lineName != null) {
            stmt.bindString(21, lineName);
        }
        stmt.bindLong(22, entity.getMetroId());
        stmt.bindLong(23, entity.getLineId());
 
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(24, distance);
        }
        stmt.bindLong(25, entity.getFavoriteType());
 
        String tagText = entity.getTagText();
        if (tagText != null) {
            stmt.bindString(26, tagText);
        }
        stmt.bindLong(27, entity.getParentId());
        stmt.bindLong(28, entity.getHousePlanCnt());
 
        String housePlanUrl = entity.getHousePlanUrl();
        if (housePlanUrl != null) {
            stmt.bindString(29, housePlanUrl);
        }
 
        String vrPictureURL = entity.getVrPictureURL();
        if (vrPictureURL != null) {
            stmt.bindString(30, vrPictureURL);
        }
 
        String vrURL = entity.getVrURL();
        if (vrURL != null) {
            stmt.bindString(31, vrURL);
        }
        // projectId is an int widened to long by bindLong and read back with getInt at ordinal 31.
        stmt.bindLong(32, entity.getProjectId());
 
        String videoPictureURL = entity.getVideoPictureURL();
        if (videoPictureURL != null) {
            stmt.bindString(33, videoPictureURL);
        }
 
        String videoURL = entity.getVideoURL();
        if (videoURL != null) {
            stmt.bindString(34, videoURL);
        }
    }

    /**
     * Same field-to-position mapping as the DatabaseStatement overload but for Android's own
     * SQLiteStatement; the two bodies are independent copies and must be changed together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, FavoriteDataHouse entity) {
        // Clearing first matters for the same reason as in the other overload: skipped null
        // Strings must end up NULL, not left over from the last entity bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCityId());
        stmt.bindLong(3, entity.getListingId());
        stmt.bindLong(4, entity.getHouseId());
 
        String mainPhotoUrl = entity.getMainPhotoUrl();
        if (mainPhotoUrl != null) {
            stmt.bindString(5, mainPhotoUrl);
        }
 
        String buildingName = entity.getBuildingName();
        if (buildingName != null) {
            stmt.bindString(6, buildingName);
        }
 
        String belongedRegion = entity.getBelongedRegion();
        if (belongedRegion != null) {
            stmt.bindString(7, belongedRegion);
        }
 
        String floorNo = entity.getFloorNo();
        if (floorNo != null) {
            stmt.bindString(8, floorNo);
        }
        stmt.bindLong(9, entity.getUnit());
        stmt.bindLong(10, entity.getDecoration());
        stmt.bindDouble(11, entity.getArea());
        stmt.bindDouble(12, entity.getTotalAmount());
        stmt.bindDouble(13, entity.getUnitPrice());
        stmt.bindLong(14, entity.getLastTimeStamp());
        stmt.bindLong(15, entity.getHouseUv());
        stmt.bindLong(16, entity.getHouseUvDay30());
        stmt.bindLong(17, entity.getDisplayUpdated());
 
        String regionName = entity.getRegionName();
        if (regionName != null) {
            stmt.bindString(18, regionName);
        }
        stmt.bindLong(19, entity.getGotoTime());
 
        String stationName = entity.getStationName();
        if (stationName != null) {
            stmt.bindString(20, stationName);
        }
 
        String lineName = entity.getLineName();
        if (lineName != null) {
            stmt.bindString(21, lineName);
        }
        stmt.bindLong(22, entity.getMetroId());
        stmt.bindLong(23, entity.getLineId());
 
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(24, distance);
        }
        stmt.bindLong(25, entity.getFavoriteType());
 
        String tagText = entity.getTagText();
        if (tagText != null) {
            stmt.bindString(26, tagText);
        }
        stmt.bindLong(27, entity.getParentId());
        stmt.bindLong(28, entity.getHousePlanCnt());
 
        String housePlanUrl = entity.getHousePlanUrl();
        if (housePlanUrl != null) {
            stmt.bindString(29, housePlanUrl);
        }
 
        String vrPictureURL = entity.getVrPictureURL();
        if (vrPictureURL != null) {
            stmt.bindString(30, vrPictureURL);
        }
 
        String vrURL = entity.getVrURL();
        if (vrURL != null) {
            stmt.bindString(31, vrURL);
        }
        stmt.bindLong(32, entity.getProjectId());
 
        String videoPictureURL = entity.getVideoPictureURL();
        if (videoPictureURL != null) {
            stmt.bindString(33, videoPictureURL);
        }
 
        String videoURL = entity.getVideoURL();
        if (videoURL != null) {
            stmt.bindString(34, videoURL);
        }
    }

    /**
     * Reads only the key column, returning null when _id is NULL in this row so callers can tell a
     * missing key from a real one.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 0 the id is
        // column 0, and with offset 5 it would be column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavoriteDataHouse readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity by passing all 34 columns positionally in ordinal order; with
        // offset 5, for example, videoURL comes from cursor column 38.
        FavoriteDataHouse entity = new FavoriteDataHouse( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // cityId
            cursor.getLong(offset + 2), // listingId
            cursor.getLong(offset + 3), // houseId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mainPhotoUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // buildingName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // belongedRegion
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // floorNo
            cursor.getInt(offset + 8), // unit
            cursor.getInt(offset + 9), // decoration
            cursor.getDouble(offset + 10), // area
            cursor.getDouble(offset + 11), // totalAmount
            cursor.getDouble(offset + 12), // unitPrice
            cursor.getLong(offset + 13), // lastTimeStamp
            cursor.getInt(offset + 14), // houseUv
            cursor.getInt(offset + 15), // houseUvDay30
            cursor.getLong(offset + 16), // displayUpdated
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // regionName
            cursor.getInt(offset + 18), // gotoTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // stationName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // lineName
            cursor.getLong(offset + 21), // metroId
            cursor.getLong(offset + 22), // lineId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // distance
            cursor.getInt(offset + 24), // favoriteType
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // tagText
            cursor.getLong(offset + 26), // parentId
            cursor.getLong(offset + 27), // housePlanCnt
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // housePlanUrl
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // vrPictureURL
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // vrURL
            cursor.getInt(offset + 31), // projectId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // videoPictureURL
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33) // videoURL
        );
        // The returned entity is a new object on every call; this method does not look up or reuse
        // an existing instance.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoriteDataHouse entity, int offset) {
        // Overwrites every field of an existing entity from the cursor row instead of allocating a
        // new one, using the same offsets and null handling as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCityId(cursor.getLong(offset + 1));
        entity.setListingId(cursor.getLong(offset + 2));
        entity.setHouseId(cursor.getLong(offset + 3));
        entity.setMainPhotoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBuildingName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBelongedRegion(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFloorNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUnit(cursor.getInt(offset + 8));
        entity.setDecoration(cursor.getInt(offset + 9));
        // area, totalAmount and unitPrice are read with getDouble at ordinals 10 to 12, matching
        // their REAL columns and bindDouble calls.
        entity.setArea(cursor.getDouble(offset + 10));
        entity.setTotalAmount(cursor.getDouble(offset + 11));
        entity.setUnitPrice(cursor.getDouble(offset + 12));
        entity.setLastTimeStamp(cursor.getLong(offset + 13));
        entity.setHouseUv(cursor.getInt(offset + 14));
        entity.setHouseUvDay30(cursor.getInt(offset + 15));
        entity.setDisplayUpdated(cursor.getLong(offset + 16));
        entity.setRegionName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setGotoTime(cursor.getInt(offset + 18));
        entity.setStationName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLineName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMetroId(cursor.getLong(offset + 21));
        entity.setLineId(cursor.getLong(offset + 22));
        entity.setDistance(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setFavoriteType(cursor.getInt(offset + 24));
        entity.setTagText(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setParentId(cursor.getLong(offset + 26));
        // housePlanCnt is read with getLong at ordinal 27 into a long field, like the other count
        // and id columns.
        entity.setHousePlanCnt(cursor.getLong(offset + 27));
        entity.setHousePlanUrl(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setVrPictureURL(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setVrURL(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setProjectId(cursor.getInt(offset + 31));
        entity.setVideoPictureURL(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        // Last column, ordinal 33; any column added after it needs a matching entry here, in the
        // constructor call, in both bindValues overloads and in the DDL.
        entity.setVideoURL(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
     }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FavoriteDataHouse entity) {
        // Null-safe: a null entity yields a null key rather than an exception, and so does an
        // entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(FavoriteDataHouse entity) {
        // Unlike getKey there is no null check, so the entity must be non-null; the result is true
        // exactly when an id has been assigned or set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(FavoriteDataHouse entity, long rowId) {
        // After an insert the new SQLite row id is stored into the entity, so hasKey then returns
        // true and later updates and deletes can find the row; for rowId 42 the entity's id
        // becomes 42 and 42 is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Reports to AbstractDao that this entity type has setters and may be refilled and updated
        // in place, which the readEntity overload that overwrites an existing instance relies on.
        return true;
    }
    
}
