/*
 * Maps LatestMessage objects to the LATEST_MESSAGE table for greenDAO. createTable defines nine
 * columns, bindValues writes an entity into an insert or update statement, and readEntity rebuilds
 * one from a cursor row. All three use the column order given by the ordinals in Properties, so a
 * column that is added or moved must change in every one of them together. After an insert,
 * updateKeyAfterInsert copies the generated row id into the entity, which getKey and hasKey then
 * report.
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
 * DAO for table "LATEST_MESSAGE".
 */
public class LatestMessageDao extends AbstractDao<LatestMessage, Long> {

    /**
     * Table name for queries; it must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "LATEST_MESSAGE";

    /**
     * Properties of entity LatestMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in the table and in cursor rows. The last argument
         * is the SQL column name, so the key lives in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgOwnId = new Property(1, String.class, "msgOwnId", false, "MSG_OWN_ID");
        public final static Property MsgChatId = new Property(2, String.class, "msgChatId", false, "MSG_CHAT_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * Declared with primitive types to match the NOT NULL columns that readEntity reads
         * without a null check.
         */
        public final static Property Createtime = new Property(4, long.class, "createtime", false, "CREATETIME");
        public final static Property Nums = new Property(5, int.class, "nums", false, "NUMS");
        public final static Property Appid = new Property(6, String.class, "appid", false, "APPID");
        public final static Property Icon = new Property(7, String.class, "icon", false, "ICON");
        public final static Property Title = new Property(8, String.class, "title", false, "TITLE");
    }


    public LatestMessageDao(DaoConfig config) {
        super(config);
    }
    
    public LatestMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running this on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow the Properties ordinals, and only the two primitive fields are NOT NULL.
        // The key uses AUTOINCREMENT, so a row inserted without an id gets a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"LATEST_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_OWN_ID\" TEXT," + // 1: msgOwnId
                "\"MSG_CHAT_ID\" TEXT," + // 2: msgChatId
                "\"CONTENT\" TEXT," + // 3: content
                "\"CREATETIME\" INTEGER NOT NULL ," + // 4: createtime
                "\"NUMS\" INTEGER NOT NULL ," + // 5: nums
                "\"APPID\" TEXT," + // 6: appid
                "\"ICON\" TEXT," + // 7: icon
                "\"TITLE\" TEXT);"); // 8: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LATEST_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LatestMessage entity) {
        // Clearing first matters when a statement is reused. A field that is null now must not
        // keep the value bound for the previous entity, and an unbound parameter is written as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so each is the Properties ordinal plus one. A null id
            // stays unbound and the database assigns the key.
            stmt.bindLong(1, id);
        }
 
        String msgOwnId = entity.getMsgOwnId();
        if (msgOwnId != null) {
            stmt.bindString(2, msgOwnId);
        }
 
        String msgChatId = entity.getMsgChatId();
        if (msgChatId != null) {
            stmt.bindString(3, msgChatId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        // Primitive fields are bound unconditionally, since they cannot be null.
        stmt.bindLong(5, entity.getCreatetime());
        stmt.bindLong(6, entity.getNums());
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(7, appid);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LatestMessage entity) {
        // Does the same binding as the other overload, but for a plain Android statement; the two
        // must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgOwnId = entity.getMsgOwnId();
        if (msgOwnId != null) {
            stmt.bindString(2, msgOwnId);
        }
 
        String msgChatId = entity.getMsgChatId();
        if (msgChatId != null) {
            stmt.bindString(3, msgChatId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getCreatetime());
        stmt.bindLong(6, entity.getNums());
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(7, appid);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so other columns may come
        // before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LatestMessage readEntity(Cursor cursor, int offset) {
        // A NULL column becomes null for the object fields. createtime and nums are read directly,
        // relying on their NOT NULL constraint.
        LatestMessage entity = new LatestMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgOwnId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgChatId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.getLong(offset + 4), // createtime
            cursor.getInt(offset + 5), // nums
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // appid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // icon
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // title
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LatestMessage entity, int offset) {
        // Refills an existing entity in place, using the same column order as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgOwnId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgChatId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatetime(cursor.getLong(offset + 4));
        entity.setNums(cursor.getInt(offset + 5));
        entity.setAppid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LatestMessage entity, long rowId) {
        // Writes the database's row id into the entity so it can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LatestMessage entity) {
        // Accepts null and returns null, unlike hasKey, which dereferences the entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LatestMessage entity) {
        // True once the entity has been inserted or given an id; a freshly built LatestMessage
        // reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks the entity as mutable, matching the setter-based readEntity above.
        return true;
    }
    
}
