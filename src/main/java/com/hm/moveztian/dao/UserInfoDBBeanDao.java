/*
 * Maps UserInfoDBBean objects to rows of the USER_INFO_DBBEAN table through greenDAO's
 * AbstractDao, using the primitive long id stored in the _id column as the key. createTable and
 * dropTable manage the schema. The bindValues overloads write an entity into a prepared statement.
 * readKey and the readEntity overloads turn a cursor row back into an entity. Every step finds a
 * column by its position, so the column order must match in four places: the CREATE statement, the
 * Properties ordinals, the bind indexes (ordinal plus one) and the cursor positions (offset plus
 * ordinal).
 */
package com.hm.moveztian.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO_DBBEAN".
 */
public class UserInfoDBBeanDao extends AbstractDao<UserInfoDBBean, Long> {

    /**
     * The same table name is also written out literally in the SQL strings of createTable and
     * dropTable, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "USER_INFO_DBBEAN";

    /**
     * Properties of entity UserInfoDBBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is the column's ordinal. readEntity reads the value
         * at cursor position offset plus ordinal, and bindValues binds it at parameter ordinal
         * plus one. Id is the only column flagged as primary key, and it maps to "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property FullName = new Property(2, String.class, "fullName", false, "FULL_NAME");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property HeadImg = new Property(4, String.class, "headImg", false, "HEAD_IMG");
        /**
         * Properties typed long or int match INTEGER NOT NULL columns, because a Java primitive
         * always holds a value. String properties match TEXT columns that may be NULL.
         */
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public final static Property LastLoginTime = new Property(6, long.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Platform = new Property(9, int.class, "platform", false, "PLATFORM");
        public final static Property AuthState = new Property(10, int.class, "authState", false, "AUTH_STATE");
        public final static Property ProId = new Property(11, long.class, "proId", false, "PRO_ID");
        public final static Property CityId = new Property(12, long.class, "cityId", false, "CITY_ID");
        public final static Property AreaId = new Property(13, long.class, "areaId", false, "AREA_ID");
        public final static Property ImId = new Property(14, String.class, "imId", false, "IM_ID");
        public final static Property Appid = new Property(15, String.class, "appid", false, "APPID");
        public final static Property Company = new Property(16, String.class, "company", false, "COMPANY");
        public final static Property Dept = new Property(17, String.class, "dept", false, "DEPT");
    }


    public UserInfoDBBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession on to AbstractDao together with the config. The other constructor
     * leaves the session out.
     */
    public UserInfoDBBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " keeps the concatenated SQL valid. With false,
        // creating a table that already exists makes SQLite report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Property ordinals. Changing a column also means
        // changing Properties, both bindValues methods and both readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_DBBEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"FULL_NAME\" TEXT," + // 2: fullName
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"HEAD_IMG\" TEXT," + // 4: headImg
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 5: createTime
                "\"LAST_LOGIN_TIME\" INTEGER NOT NULL ," + // 6: lastLoginTime
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"PLATFORM\" INTEGER NOT NULL ," + // 9: platform
                "\"AUTH_STATE\" INTEGER NOT NULL ," + // 10: authState
                "\"PRO_ID\" INTEGER NOT NULL ," + // 11: proId
                "\"CITY_ID\" INTEGER NOT NULL ," + // 12: cityId
                "\"AREA_ID\" INTEGER NOT NULL ," + // 13: areaId
                "\"IM_ID\" TEXT," + // 14: imId
                "\"APPID\" TEXT," + // 15: appid
                "\"COMPANY\" TEXT," + // 16: company
                "\"DEPT\" TEXT);"); // 17: dept
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_DBBEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoDBBean entity) {
        // The statement may be reused, so bindings left from an earlier entity are cleared first.
        // A null string skips its bind call below, and because of this clear it ends up as SQL
        // NULL instead of the earlier entity's value.
        stmt.clearBindings();
        // Bind indexes are 1-based, one more than the Property ordinal. For example, account has
        // ordinal 1 and is bound at 2, and dept has ordinal 17 and is bound at 18.
        stmt.bindLong(1, entity.getId());
 
        // Each String field is bound only when it is non-null. A null field stays unbound, which
        // stores NULL in its TEXT column.
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(3, fullName);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(5, headImg);
        }
        // Primitive fields are always bound. The int fields status, type, platform and authState
        // are widened to long for bindLong.
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getLastLoginTime());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getPlatform());
        stmt.bindLong(11, entity.getAuthState());
        stmt.bindLong(12, entity.getProId());
        stmt.bindLong(13, entity.getCityId());
        stmt.bindLong(14, entity.getAreaId());
 
        String imId = entity.getImId();
        if (imId != null) {
            stmt.bindString(15, imId);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(16, appid);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(17, company);
        }
 
        String dept = entity.getDept();
        if (dept != null) {
            stmt.bindString(18, dept);
        }
    }

    /**
     * Does the same work as the DatabaseStatement overload, but for Android's SQLiteStatement. Any
     * index change must be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoDBBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(3, fullName);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(5, headImg);
        }
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getLastLoginTime());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getPlatform());
        stmt.bindLong(11, entity.getAuthState());
        stmt.bindLong(12, entity.getProId());
        stmt.bindLong(13, entity.getCityId());
        stmt.bindLong(14, entity.getAreaId());
 
        String imId = entity.getImId();
        if (imId != null) {
            stmt.bindString(15, imId);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(16, appid);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(17, company);
        }
 
        String dept = entity.getDept();
        if (dept != null) {
            stmt.bindString(18, dept);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at position offset plus 0, which is _id. offset is where this
        // entity's columns begin within the cursor row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfoDBBean readEntity(Cursor cursor, int offset) {
        // Passes values to the constructor in Property order. Text columns are checked with isNull
        // so that NULL becomes a Java null. Primitive columns are read directly, which relies on
        // their NOT NULL constraint.
        UserInfoDBBean entity = new UserInfoDBBean(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fullName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headImg
            cursor.getLong(offset + 5), // createTime
            cursor.getLong(offset + 6), // lastLoginTime
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8), // type
            cursor.getInt(offset + 9), // platform
            cursor.getInt(offset + 10), // authState
            cursor.getLong(offset + 11), // proId
            cursor.getLong(offset + 12), // cityId
            cursor.getLong(offset + 13), // areaId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // imId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // appid
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // company
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // dept
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfoDBBean entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same positions as the
        // constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFullName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setLastLoginTime(cursor.getLong(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setPlatform(cursor.getInt(offset + 9));
        entity.setAuthState(cursor.getInt(offset + 10));
        entity.setProId(cursor.getLong(offset + 11));
        entity.setCityId(cursor.getLong(offset + 12));
        entity.setAreaId(cursor.getLong(offset + 13));
        entity.setImId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAppid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCompany(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDept(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserInfoDBBean entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column such as _id is an alias for the rowid. Copying
        // rowId into the entity therefore keeps its id equal to the row's key after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfoDBBean entity) {
        // A null entity gives a null key. Otherwise the primitive id is autoboxed to a Long.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfoDBBean entity) {
        // Always throws UnsupportedOperationException. The id is a primitive long, so it has no
        // null state that could be tested.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be updated in place
        // after they are read or inserted.
        return true;
    }
    
}
