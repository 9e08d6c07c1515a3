/*
 * Maps MessageBean objects to the MESSAGE_BEAN table for greenDAO. createTable lays out nine
 * columns, the bindValues overloads copy an entity's fields into a statement, and the readEntity
 * methods copy a cursor row back. Each step indexes columns by the ordinals declared in
 * Properties, so the four places must agree on order. Inserting a message without an id lets the
 * database generate one, which updateKeyAfterInsert stores back on the entity.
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
 * DAO for table "MESSAGE_BEAN".
 */
public class MessageBeanDao extends AbstractDao<MessageBean, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MESSAGE_BEAN";

    /**
     * Properties of entity MessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is mapped to the _id column, at ordinal 0, so it is the first value in every
         * cursor row this DAO reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgOwnId = new Property(1, String.class, "msgOwnId", false, "MSG_OWN_ID");
        public final static Property MsgChatId = new Property(2, String.class, "msgChatId", false, "MSG_CHAT_ID");
        public final static Property FromId = new Property(3, String.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(4, String.class, "toId", false, "TO_ID");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        /**
         * createtime and status use primitive classes; they are the only columns declared NOT NULL
         * below.
         */
        public final static Property Createtime = new Property(6, long.class, "createtime", false, "CREATETIME");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property FingerPrint = new Property(8, String.class, "fingerPrint", false, "FINGER_PRINT");
    }


    public MessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation harmless on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the ordinal order in Properties. AUTOINCREMENT on _id means a null
        // id at insert gets a fresh key that is never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_OWN_ID\" TEXT," + // 1: msgOwnId
                "\"MSG_CHAT_ID\" TEXT," + // 2: msgChatId
                "\"FROM_ID\" TEXT," + // 3: fromId
                "\"TO_ID\" TEXT," + // 4: toId
                "\"CONTENT\" TEXT," + // 5: content
                "\"CREATETIME\" INTEGER NOT NULL ," + // 6: createtime
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"FINGER_PRINT\" TEXT);"); // 8: fingerPrint
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false and the table is absent, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageBean entity) {
        // Resets every parameter so a reused statement cannot carry a string from an earlier
        // message into a field that is null now; unbound parameters store NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 is ordinal 0 plus one, and the same rule gives 9 for fingerPrint at ordinal
            // 8. A null id is left unbound so the key is generated.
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
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(4, fromId);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(5, toId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        // createtime and status are bound without a null check because primitives always hold a
        // value, 0 when unset.
        stmt.bindLong(7, entity.getCreatetime());
        stmt.bindLong(8, entity.getStatus());
 
        String fingerPrint = entity.getFingerPrint();
        if (fingerPrint != null) {
            stmt.bindString(9, fingerPrint);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageBean entity) {
        // Mirrors the DatabaseStatement overload for Android's own statement type; a change to one
        // must be copied to the other.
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
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(4, fromId);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(5, toId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getCreatetime());
        stmt.bindLong(8, entity.getStatus());
 
        String fingerPrint = entity.getFingerPrint();
        if (fingerPrint != null) {
            stmt.bindString(9, fingerPrint);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. A NULL there yields a null Long, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageBean readEntity(Cursor cursor, int offset) {
        // Uses the constructor's parameter order, which must match the column order. status and
        // createtime are read with no null check, relying on NOT NULL.
        MessageBean entity = new MessageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgOwnId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgChatId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // toId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.getLong(offset + 6), // createtime
            cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // fingerPrint
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageBean entity, int offset) {
        // Overwrites every field of the given entity from the row, so nothing from its earlier
        // state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgOwnId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgChatId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatetime(cursor.getLong(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setFingerPrint(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MessageBean entity, long rowId) {
        // Stores the generated key on the message, so later updates and deletes of the same object
        // target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageBean entity) {
        // Tolerates a null entity, returning null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageBean entity) {
        // Dereferences the entity, so it must not be null. It reports false for a message that has
        // never been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks messages as mutable, in line with the setters used by the in-place
        // readEntity.
        return true;
    }
    
}
