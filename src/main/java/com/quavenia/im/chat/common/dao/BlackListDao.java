/*
 * Keeps the blocked-user list in the local SQLite table blacklist, with a username and a date on
 * each row. One lazily created instance handles writes: insertBlacklist wraps a single entry in a
 * list for insertBlacklists, and deleteBlacklists removes rows by username. Each write batch runs
 * in one transaction that is committed only if the loop finishes without an exception. The static
 * readers getBlacklists and getBlacklist query the same table and build BlackListEntry objects
 * from the _id, username and date columns, and every method stops early when the base class
 * supplies no helper.
 */
package com.quavenia.im.chat.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.quavenia.im.chat.common.entity.BlackListEntry;
import com.quavenia.im.util.log.JXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单表 dao
 */
public final class BlackListDao extends BaseDao {
    //日志标签
    private final String tableName = "JXBlackListDao";

    /**
     * The JVM initializes this holder only on the first getInstance call, so the single instance
     * is created lazily and exactly once without explicit locking.
     */
    private static final class BlackListDaoHolder {
        private static final BlackListDao INSTANCE = new BlackListDao();
    }

    public static BlackListDao getInstance() {
        return BlackListDaoHolder.INSTANCE;
    }

    private BlackListDao() {
    }

    /**
     * 批量写入到数据库
     *
     * @param rosters 黑名单对象列表
     */
    private synchronized void insertBlacklists(List<BlackListEntry> rosters) {
        // An empty batch returns before any database or transaction is opened.
        if (rosters.isEmpty()) {
            return;
        }
        SQLiteOpenHelper helper = getHelper();
        if (helper == null){
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // All rows of the batch share one transaction: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rows already
        // inserted in this call.
        db.beginTransaction();
        try {
            for (BlackListEntry dbObject : rosters) {
                ContentValues values = new ContentValues();
                // A null username is left out of the values, so that column is not set for the new
                // row, while date is always written.
                if (dbObject.getUsername() != null) {
                    values.put("username", dbObject.getUsername());
                }
                values.put("date", dbObject.getDate());
                // The insert returns -1 when the row is rejected.
                long ret = SQLiteInstrumentation.insert(db, "blacklist", null, values);
                JXLog.d(JXLog.Module.contact,tableName, "insertBlacklists", "insertBlacklists ," + dbObject +", rowId:" + ret);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // The error is logged and not rethrown, so callers get no signal that the whole batch
            // was rolled back.
            ex.printStackTrace();
            JXLog.e(JXLog.Module.contact,tableName, "insertBlacklists", "insertBlacklists error.", ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 写入单个黑名单对象到数据库.
     *
     * @param rosterEntry 黑名单对象.
     */
    public final void insertBlacklist(BlackListEntry rosterEntry) {
        // Sends a single entry through the batch path so it gets the same transaction and lock;
        // the list holds exactly one element.
        List<BlackListEntry> rosterEntries = new ArrayList<BlackListEntry>();
        rosterEntries.add(rosterEntry);
        insertBlacklists(rosterEntries);
    }

    /**
     * 批量删除黑名单
     */
    public final synchronized void deleteBlacklists(List<BlackListEntry> dbObjects) {
        if (dbObjects == null || dbObjects.isEmpty()) {
            return;
        }
        SQLiteOpenHelper helper = getHelper();
        if (helper == null){
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Each entry deletes every row with that username, so duplicate rows for one user go
            // together, and an unknown name deletes zero rows, which shows only in the logged
            // count.
            for (BlackListEntry dbObject : dbObjects) {
                String sql = "username = ? ";
                String[] args = new String[]{dbObject.getUsername()};
                int count = SQLiteInstrumentation.delete(db, "blacklist", sql, args);
                JXLog.d(JXLog.Module.contact,tableName, "deleteBlacklists", "deleteBlacklists ," + dbObject +", count:" + count);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            JXLog.e(JXLog.Module.contact,tableName, "deleteBlacklists", "deleteBlacklists error.", ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 从数据库查询所有的黑名单.
     *
     * @return 黑名单列表.
     */
    public static List<BlackListEntry> getBlacklists() {
        // The list is created up front, so a missing helper gives an empty list and a failure
        // while reading gives the rows read so far, never null.
        List<BlackListEntry> blackListEntries = new ArrayList<BlackListEntry>();
        SQLiteOpenHelper helper = getHelper();
        if (helper == null){
            return blackListEntries;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = SQLiteInstrumentation.query(db, "blacklist", null, null, null, null, null, null);
        db.beginTransaction();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BlackListEntry blEntry;
                    String _id = cursor.getString(cursor.getColumnIndex("_id"));
                    String userName = cursor.getString(cursor.getColumnIndex("username"));
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    blEntry = new BlackListEntry(_id, userName, date);
                    blackListEntries.add(blEntry);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            JXLog.e(JXLog.Module.contact,"JXBlackListDao", "getBlacklists", "getBlacklists error.", ex);
        } finally {
            db.endTransaction();
            cursor.close();
        }
        return blackListEntries;
    }

    /**
     * 从数据库查询单个黑名单
     *
     * @param blUserName 黑名单用户名.
     * @return 黑名单对象.
     */
    public static BlackListEntry getBlacklist(String blUserName) {
        BlackListEntry blEntry = null;
        // A null name returns null at once, the same result as a name with no matching row.
        if (blUserName == null){
            return blEntry;
        }
        SQLiteOpenHelper helper = getHelper();
        if (helper == null){
            return blEntry;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        String cause = "username = ? ";
        String[] selectionArgs = new String[]{blUserName};
        Cursor cursor = SQLiteInstrumentation.query(db, "blacklist", null, cause, selectionArgs, null, null, null);
        try {
            // Only the first matching row is used, and the entry is built with the requested name
            // rather than the stored username.
            if (cursor.moveToNext()) {
                String _id = cursor.getString(cursor.getColumnIndex("_id"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                blEntry = new BlackListEntry(_id, blUserName, date);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            JXLog.e(JXLog.Module.contact,"JXBlackListDao", "getblBlacklist", "getBlacklists error.", ex);
        } finally {
            cursor.close();
        }
        return blEntry;
    }

}
