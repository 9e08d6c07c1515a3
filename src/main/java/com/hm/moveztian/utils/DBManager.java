/*
 * Wraps a greenDAO database named move_ztian_db behind a lazily created singleton, with insert,
 * update, delete and query calls for message, latest-message and user-info records. Every call
 * opens a readable or writable SQLiteDatabase from the shared DevOpenHelper, wraps it in a fresh
 * DaoMaster and DaoSession, and runs one DAO operation. Because of this, no session or entity
 * cache is shared between calls. The first getInstance call fixes the Context; later calls ignore
 * their argument.
 */
package com.hm.moveztian.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.hm.moveztian.dao.DaoMaster;
import com.hm.moveztian.dao.DaoSession;
import com.hm.moveztian.dao.LatestMessage;
import com.hm.moveztian.dao.LatestMessageDao;
import com.hm.moveztian.dao.MessageBean;
import com.hm.moveztian.dao.MessageBeanDao;
import com.hm.moveztian.dao.UserInfoDBBean;
import com.hm.moveztian.dao.UserInfoDBBeanDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBManager {
    private final static String dbName = "move_ztian_db";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DBManager mInstance;
    private DaoMaster.DevOpenHelper openHelper;
    private Context context;

    /**
     * The helper only stores its settings here; the database file is first opened by
     * getReadableDatabase or getWritableDatabase.
     */
    public DBManager(Context context) {
        this.context = context;
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
    }

    /**
     * 获取单例引用
     */
    public static DBManager getInstance(Context context) {
        // The outer test skips the lock once the instance exists. The inner test stops two threads
        // that both saw null from building two managers. The first caller's context is kept for
        // the life of the process.
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager(context);
                }
            }
        }
        return mInstance;
    }

    private SQLiteDatabase getReadableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        // SQLiteOpenHelper returns its cached connection while it is open, so asking for a
        // database on every call does not reopen the file each time.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        return db;
    }

    private SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        return db;
    }

    public void deleteUser(MessageBean user) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession session = daoMaster.newSession();
        // greenDAO deletes the row whose primary key matches the bean's key.
        session.getMessageBeanDao().delete(user);
    }

    public void insertLatestMessage(LatestMessage user) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession session = daoMaster.newSession();
        // This is a plain insert, unlike the insertOrReplace in insertUser, so it throws when a
        // row with the same key already exists.
        session.getLatestMessageDao().insert(user);
    }


    public void insertMessage(MessageBean user) {

        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession session = daoMaster.newSession();

        session.getMessageBeanDao().insert(user);
    }

    public long insertUser(UserInfoDBBean user) {

        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession session = daoMaster.newSession();

        // Returns the row id of the user. A user that a concurrent lookup saved first is written
        // again rather than refused, so the message waiting on this insert is not dropped.
        return session.getUserInfoDBBeanDao().insertOrReplace(user);
    }

    public void insertUserList(List<MessageBean> users) {
        // A null or empty list returns before any database is opened.
        if (users == null || users.isEmpty()) {
            return;
        }

        // The batch runs in one transaction, so if any row fails, none of the rows are stored.
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession session = daoMaster.newSession();

        // 使用事务，效率比较高
        session.getMessageBeanDao().insertInTx(users);
    }

    /**
     * Both conditions must match; no sort order is set, so rows come back in database order.
     */
    public List<LatestMessage> queryLatestMessageList(String MsgOwnId, String MsgChatId) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession session = daoMaster.newSession();

        QueryBuilder<LatestMessage> qb = session.getLatestMessageDao().queryBuilder();
        qb.where(LatestMessageDao.Properties.MsgOwnId.eq(MsgOwnId),
                LatestMessageDao.Properties.MsgChatId.eq(MsgChatId));
        return qb.list();
    }

    /**
     * Returns every latest-message row for the owner, ordered by Id from highest to lowest.
     */
    public List<LatestMessage> queryLatestMessageList(String MsgOwnId) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession session = daoMaster.newSession();

        QueryBuilder<LatestMessage> qb = session.getLatestMessageDao().queryBuilder();
        qb.where(LatestMessageDao.Properties.MsgOwnId.eq(MsgOwnId));
        qb.orderDesc(LatestMessageDao.Properties.Id);
        return qb.list();
    }

    /**
     * Returns the messages between owner user_id and chat msgPeerHost in ascending Id order, e.g.
     * Ids 5, 2, 9 come back as 2, 5, 9.
     */
    public List<MessageBean> queryMessageBeanList(String user_id, String msgPeerHost) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession session = daoMaster.newSession();

        QueryBuilder<MessageBean> qb = session.getMessageBeanDao().queryBuilder();
        qb.where(MessageBeanDao.Properties.MsgOwnId.eq(user_id),
                MessageBeanDao.Properties.MsgChatId.eq(msgPeerHost));
        qb.orderAsc(MessageBeanDao.Properties.Id);
        return qb.list();
    }

    /**
     * Returns all messages sharing the fingerprint, which may be several rows, or an empty list
     * when none match.
     */
    public List<MessageBean> queryMessageBeanListByFingerPrint(String FingerPrint) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession session = daoMaster.newSession();

        QueryBuilder<MessageBean> qb = session.getMessageBeanDao().queryBuilder();
        qb.where(MessageBeanDao.Properties.FingerPrint.eq(FingerPrint));
        return qb.list();
    }

    /**
     * Returns a list even for a single Id; an empty list means no user row has that Id.
     */
    public List<UserInfoDBBean> queryUserList(long userId) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession session = daoMaster.newSession();

        QueryBuilder<UserInfoDBBean> qb = session.getUserInfoDBBeanDao().queryBuilder();
        qb.where(UserInfoDBBeanDao.Properties.Id.eq(userId));
        return qb.list();
    }

    /**
     * Matches on the ImId string column instead of the numeric Id.
     */
    public List<UserInfoDBBean> queryUserListbyImid(String userId) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession session = daoMaster.newSession();

        QueryBuilder<UserInfoDBBean> qb = session.getUserInfoDBBeanDao().queryBuilder();
        qb.where(UserInfoDBBeanDao.Properties.ImId.eq(userId));
        return qb.list();
    }


    /**
     * greenDAO update writes every column of the bean to the row with its key, so fields left null
     * in the bean overwrite the stored values.
     */
    public void updateMessage(MessageBean user) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession session = daoMaster.newSession();
        session.getMessageBeanDao().update(user);
    }

    public void updateUserInfo(UserInfoDBBean info) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession session = daoMaster.newSession();
        session.getUserInfoDBBeanDao().update(info);
    }

    public void updateLatestMessage(LatestMessage info) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession session = daoMaster.newSession();
        session.getLatestMessageDao().update(info);
    }

}
