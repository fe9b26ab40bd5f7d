/*
 * Maps FavoriteHouse objects to rows of the FAVORITE_HOUSE SQLite table for greenDAO's
 * AbstractDao, which drives inserts, updates and queries through the overrides here. Column
 * position is the contract tying the parts together. The Property ordinal in Properties, the
 * column order in createTable, the bind index in bindValues (ordinal plus one) and the cursor
 * column in readEntity (offset plus ordinal) must all agree. Several entity fields carry names
 * other than their columns, such as mainPhotoURL for MAIN_PHOTO_URL, regionName for
 * BELONGED_REGION, floor for FLOOR_NO and time for LAST_TIME_STAMP. The primary key may be absent
 * before insert and is filled in by updateKeyAfterInsert.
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
 * DAO for table "FAVORITE_HOUSE".
*/
public class FavoriteHouseDao extends AbstractDao<FavoriteHouse, Long> {

    public static final String TABLENAME = "FAVORITE_HOUSE";

    /**
     * Properties of entity FavoriteHouse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, and its Long type lets a new entity carry no id until the
         * database assigns one. Constant names here do not all follow the property names; for
         * example, Time holds lastTimeStamp.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CityId = new Property(1, long.class, "cityId", false, "CITY_ID");
        public final static Property listingId = new Property(2, long.class, "listingId", false, "LISTING_ID");
        public final static Property HouseId = new Property(3, long.class, "houseId", false, "HOUSE_ID");
        public final static Property mainPhotoUrl = new Property(4, String.class, "mainPhotoUrl", false, "MAIN_PHOTO_URL");
        public final static Property buildingName = new Property(5, String.class, "buildingName", false, "BUILDING_NAME");
        public final static Property belongedRegion = new Property(6, String.class, "belongedRegion", false, "BELONGED_REGION");
        public final static Property floorNo = new Property(7, String.class, "floorNo", false, "FLOOR_NO");
        public final static Property unit = new Property(8, int.class, "unit", false, "UNIT");
        public final static Property decoration = new Property(9, int.class, "decoration", false, "DECORATION");
        public final static Property area = new Property(10, double.class, "area", false, "AREA");
        public final static Property totalAmount = new Property(11, double.class, "totalAmount", false, "TOTAL_AMOUNT");
        public final static Property unitPrice = new Property(12, double.class, "unitPrice", false, "UNIT_PRICE");
        public final static Property Time = new Property(13, long.class, "lastTimeStamp", false, "LAST_TIME_STAMP");
    }


    public FavoriteHouseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder();
        // _id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid and fills it in when NULL
        // is inserted. Primitive entity fields get NOT NULL columns, and only the four TEXT
        // columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_HOUSE\" (" + //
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
                "\"LAST_TIME_STAMP\" INTEGER NOT NULL );"); // 13: lastTimeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        StringBuilder sql = new StringBuilder();
        // IF EXISTS lets this run on a database where the table was never created, without raising
        // an error.
        sql.append("DROP TABLE IF EXISTS ").append("\"FAVORITE_HOUSE\"");
        db.execSQL(sql.toString());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FavoriteHouse entity) {
        // Prepared statements are reused across entities. Clearing resets every parameter to NULL,
        // so a null string skipped below does not keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // A null id is left unbound, so the insert passes NULL and SQLite assigns a fresh
            // rowid.
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based: Property ordinal 1 (cityId) binds at 2, and so on up to
        // ordinal 13 (lastTimeStamp) at 14.
        stmt.bindLong(2, entity.cityId);
        stmt.bindLong(3, entity.listingId);
        stmt.bindLong(4, entity.houseId);
 
        String mainPhotoUrl = entity.mainPhotoURL;
        if (mainPhotoUrl != null) {
            stmt.bindString(5, mainPhotoUrl);
        }
 
        String buildingName = entity.buildingName;
        if (buildingName != null) {
            stmt.bindString(6, buildingName);
        }
 
        String belongedRegion = entity.regionName;
        if (belongedRegion != null) {
            stmt.bindString(7, belongedRegion);
        }
 
        String floorNo = entity.floor;
        if (floorNo != null) {
            stmt.bindString(8, floorNo);
        }
        // The int fields unit and decoration widen to long for binding and are read back with
        // getInt.
        stmt.bindLong(9, entity.unit);
        stmt.bindLong(10, entity.decoration);
        stmt.bindDouble(11, entity.area);
        stmt.bindDouble(12, entity.totalAmount);
        stmt.bindDouble(13, entity.unitPrice);
        stmt.bindLong(14, entity.time);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, FavoriteHouse entity) {
        // This overload uses the same mapping as the SQLiteStatement overload, but for greenDAO's
        // DatabaseStatement wrapper. Both must change together when a column is added or moved.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.cityId);
        stmt.bindLong(3, entity.listingId);
        stmt.bindLong(4, entity.houseId);
 
        String mainPhotoUrl = entity.mainPhotoURL;
        if (mainPhotoUrl != null) {
            stmt.bindString(5, mainPhotoUrl);
        }
 
        String buildingName = entity.buildingName;
        if (buildingName != null) {
            stmt.bindString(6, buildingName);
        }
 
        String belongedRegion = entity.regionName;
        if (belongedRegion != null) {
            stmt.bindString(7, belongedRegion);
        }
 
        String floorNo = entity.floor;
        if (floorNo != null) {
            stmt.bindString(8, floorNo);
        }
        stmt.bindLong(9, entity.unit);
        stmt.bindLong(10, entity.decoration);
        stmt.bindDouble(11, entity.area);
        stmt.bindDouble(12, entity.totalAmount);
        stmt.bindDouble(13, entity.unitPrice);
        stmt.bindLong(14, entity.time);
    }

    @Override
    public Long getKey(FavoriteHouse entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoriteHouse entity) {
        // Returns true once the entity carries an id, for example after updateKeyAfterInsert.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the AbstractDao base class that entities of this type may be updated in place.
        return true;
    }
    
    @Override
    public FavoriteHouse readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position in column order, so they have to line up with the
        // FavoriteHouse constructor's parameters. With offset 0, lastTimeStamp comes from column
        // 13; when this table's columns start at cursor column 5, it comes from column 18.
        // Nullable columns are checked with isNull, while NOT NULL columns are read directly.
        FavoriteHouse entity = new FavoriteHouse( //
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
            cursor.getLong(offset + 13) // lastTimeStamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavoriteHouse entity, int offset) {
        // Refreshes an existing object in place from the same column layout, overwriting every
        // field including the id.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.cityId = cursor.getLong(offset + 1);
        entity.listingId = cursor.getLong(offset + 2);
        entity.houseId = cursor.getLong(offset + 3);
        entity.mainPhotoURL = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.buildingName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.regionName = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.floor = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.unit = cursor.getInt(offset + 8);
        entity.decoration = cursor.getInt(offset + 9);
        entity.area = cursor.getDouble(offset + 10);
        entity.totalAmount = cursor.getDouble(offset + 11);
        entity.unitPrice = cursor.getDouble(offset + 12);
        entity.time = cursor.getLong(offset + 13);
     }
    
    @Override
    protected Long updateKeyAfterInsert(FavoriteHouse entity, long rowId) {
        // rowId is the value SQLite assigned. Storing it makes hasKey true and lets later updates
        // and deletes find the row.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so the id is obtained without building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    

}
