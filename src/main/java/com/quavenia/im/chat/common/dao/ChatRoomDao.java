/*
 * Stores chat room records in the local SQLite table chatroom, where lookups, updates and deletes
 * match on the chatroom_id column. Each writer gets the helper from the base class and a writable
 * database, logs a warning and gives up when the database is null or closed, and runs a batch in a
 * single transaction that is committed only when its loop finishes without an exception.
 * getChatRooms and getChatRoom read rows back into JXChatroom objects and split the
 * comma-separated members column into an array. Exceptions are caught inside each method rather
 * than thrown, so callers see them only as null results or unchanged rows.
 */
package com.quavenia.im.chat.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.quavenia.im.chat.common.entity.JXChatroom;
import com.quavenia.im.util.StringUtil;
import com.quavenia.im.util.log.JXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室表 dao
 */
public final class ChatRoomDao extends BaseDao {
    //日志标签
    private final String tableName = "JXChatRoomDao";

    /**
     * The JVM creates the instance once, when getInstance first touches this holder class.
     */
    private static final class ChatRoomDaoHolder {
        private static final ChatRoomDao INSTANCE = new ChatRoomDao();
    }

    public static ChatRoomDao getInstance() {
        return ChatRoomDaoHolder.INSTANCE;
    }

    private ChatRoomDao() {
    }

    /**
     * 批量写入到数据库.
     *
     * @param chatRoomEntryList 对象列表.
     */
    public static void insertChatRooms(List<JXChatroom> chatRoomEntryList) {
        // This method is static and not synchronized, so it does not take the instance lock that
        // the other writers hold. An empty list returns without opening the database.
        if (chatRoomEntryList.isEmpty()) {
            return;
        }
        SQLiteOpenHelper helper = getHelper();
        if (helper == null){
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // The null and closed checks skip an unavailable database with a warning instead of
        // failing later inside beginTransaction.
        if (db == null) {
            JXLog.w(JXLog.Module.chatroom, "JXChatRoomDao", "insertChatRooms", "database object is null");
            return;
        }

        if (!db.isOpen()) {
            JXLog.w(JXLog.Module.chatroom, "JXChatRoomDao", "insertChatRooms", "database has been closed.");
            return;
        }

        db.beginTransaction();
        try {
            for (JXChatroom chatRoomEntry : chatRoomEntryList) {
                ContentValues values = new ContentValues();
                // Text fields are put only when non-empty, so an empty chatroom_id, jid, owner,
                // status or subject leaves that column unset for the new row. Description is
                // skipped only when null, so an empty description is stored as an empty string.
                // date, max_size and member_size are always written.
                if (!TextUtils.isEmpty(chatRoomEntry.getChatroomId())){
                    values.put("chatroom_id", chatRoomEntry.getChatroomId());
                }
                values.put("date", chatRoomEntry.getDate());
                if (chatRoomEntry.getDescription() != null) {
                    values.put("description", chatRoomEntry.getDescription());
                }
                if (!TextUtils.isEmpty(chatRoomEntry.getJid())) {
                    values.put("jid", chatRoomEntry.getJid());
                }
                values.put("max_size", chatRoomEntry.getMaxSize());
                values.put("member_size", chatRoomEntry.getMemberSize());
                if (!TextUtils.isEmpty(chatRoomEntry.getOwner())) {
                    values.put("owner", chatRoomEntry.getOwner());
                }
                if (!TextUtils.isEmpty(chatRoomEntry.getStatus())) {
                    values.put("status", chatRoomEntry.getStatus());
                }
                if (!TextUtils.isEmpty(chatRoomEntry.getSubject())) {
                    values.put("subject", chatRoomEntry.getSubject());
                }
                // Each room becomes a new row; nothing here looks up or merges with a stored row
                // that has the same chatroom_id.
                long ret = SQLiteInstrumentation.insert(db, "chatroom", null, values);
                JXLog.d(JXLog.Module.chatroom, "JXChatRoomDao", "insertChatRooms", "insertChatRooms rowId:" + ret);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            JXLog.e(JXLog.Module.chatroom, "JXChatRoomDao", "insertChatRooms", "insertChatRooms error.", ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 批量更新到数据库
     *
     * @param chatRoom 聊天室对象列表.
     */
    public final synchronized void updateChatRooms(List<JXChatroom> chatRoom) {
        if (chatRoom.isEmpty()) {
            return;
        }
        SQLiteOpenHelper helper = getHelper();
        if (helper == null){
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            JXLog.w(JXLog.Module.chatroom, "JXChatRoomDao", "updateChatRooms", "database object is null");
            return;
        }
        if (!db.isOpen()) {
            JXLog.w(JXLog.Module.chatroom, "JXChatRoomDao", "updateChatRooms", "database has been closed.");
            return;
        }
        db.beginTransaction();
        try {
            for (JXChatroom chatRoomEntry : chatRoom) {
                ContentValues values = new ContentValues();
                // Rows are matched by chatroom_id, so an entry whose id matches nothing updates
                // zero rows, and only the logged count shows it.
                String sql = "chatroom_id = ? ";
                String[] args = new String[]{chatRoomEntry.getChatroomId()};
                values.put("date", chatRoomEntry.getDate());
                // Unlike the insert, an empty description is skipped here too, so blank text
                // fields keep their stored values while date and both sizes are always
                // overwritten. For example, a room passed with subject "" and member_size 5 keeps
                // its old subject but gets member_size 5.
                if (!TextUtils.isEmpty(chatRoomEntry.getDescription())) {
                    values.put("description", chatRoomEntry.getDescription());
                }
                if (!TextUtils.isEmpty(chatRoomEntry.getJid())) {
                    values.put("jid", chatRoomEntry.getJid());
                }
                values.put("max_size", chatRoomEntry.getMaxSize());
                values.put("member_size", chatRoomEntry.getMemberSize());
                if (!TextUtils.isEmpty(chatRoomEntry.getOwner())) {
                    values.put("owner", chatRoomEntry.getOwner());
                }
                if (!TextUtils.isEmpty(chatRoomEntry.getStatus())) {
                    values.put("status", chatRoomEntry.getStatus());
                }
                if (!TextUtils.isEmpty(chatRoomEntry.getSubject())) {
                    values.put("subject", chatRoomEntry.getSubject());
                }
                int count = SQLiteInstrumentation.update(db, "chatroom", values, sql, args);
                JXLog.d(JXLog.Module.chatroom, "JXChatRoomDao", "updateChatRooms", "updateChatRooms:" + count);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            JXLog.e(JXLog.Module.chatroom, "JXChatRoomDao", "updateChatRooms", "updateChatRooms error.", ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 批量删除
     *
     * @param chatRooms 对象列表.
     */
    public final synchronized void deleteChatRooms(List<JXChatroom> chatRooms) {
        // Null or empty input returns before the database is touched.
        if (chatRooms == null || chatRooms.isEmpty()) {
            return;
        }
        SQLiteOpenHelper helper = getHelper();
        if (helper == null){
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            JXLog.w(JXLog.Module.chatroom, "JXChatRoomDao", "deleteChatRooms", "database object is null");
            return;
        }
        if (!db.isOpen()) {
            JXLog.w(JXLog.Module.chatroom, "JXChatRoomDao", "deleteChatRooms", "database has been closed.");
            return;
        }
        db.beginTransaction();
        try {
            // Each entry removes every row with its chatroom_id, all inside one transaction, so a
            // failure part way leaves the table as it was.
            for (JXChatroom chatRoomEntry : chatRooms) {
                String sql = "chatroom_id = ? ";
                String[] args = new String[]{chatRoomEntry.getChatroomId()};
                int count = SQLiteInstrumentation.delete(db, "chatroom", sql, args);
                JXLog.d(JXLog.Module.chatroom, "JXChatRoomDao", "deleteChatRooms", "deleteChatRooms count:" + count);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            JXLog.e(JXLog.Module.chatroom, "JXChatRoomDao", "deleteChatRooms", "deleteChatRooms error.", ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 单个删除
     *
     * @param chatroomId 对象.
     */
    public final synchronized void deleteChatRoom(String chatroomId) {
        // The whole body sits in the try, so any failure is logged with the room id and swallowed.
        // Unlike the batch delete, this runs as a single statement without an explicit
        // transaction.
        try {
            SQLiteOpenHelper helper = getHelper();
            if (helper == null){
                return;
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                JXLog.w(JXLog.Module.chatroom, "JXChatRoomDao", "deleteChatRoom", "database object is null");
                return;
            }
            if (!db.isOpen()) {
                JXLog.w(JXLog.Module.chatroom, "JXChatRoomDao", "deleteChatRoom", "database has been closed.");
                return;
            }
            String sql = "chatroom_id = ? ";
            String[] args = new String[]{chatroomId};
            int count = SQLiteInstrumentation.delete(db, "chatroom", sql, args);
            JXLog.d(JXLog.Module.chatroom, "JXChatRoomDao", "deleteChatRoom", "deleteChatRoom count:" + count);
        } catch (Exception e) {
            JXLog.e(JXLog.Module.chatroom, "JXChatRoomDao", "deleteChatRoom", "deleteChatRoom error, chatRoomId:" + chatroomId, e);
            e.printStackTrace();
        }
    }

    /**
     * 从数据库查询所有的聊天室.
     *
     * @return 聊天室列表.
     */
    public static List<JXChatroom> getChatRooms() {
        // Returns null when the helper or database is unavailable or when reading fails, and an
        // empty list when the table has no rows. Callers can therefore tell nothing stored apart
        // from could not read.
        List<JXChatroom> chatRoomList = null;
        SQLiteOpenHelper helper = getHelper();
        if (helper == null){
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            JXLog.w(JXLog.Module.chatroom, "JXChatRoomDao", "getChatRooms", "database object is null");
            return null;
        }

        if (!db.isOpen()) {
            JXLog.w(JXLog.Module.chatroom, "JXChatRoomDao", "getChatRooms", "database has been closed.");
            return null;
        }
        // No selection or ordering is given, so every row comes back in the order SQLite yields.
        Cursor cursor = SQLiteInstrumentation.query(db, "chatroom", null, null, null, null, null, null);
        if (cursor != null) {
            try {
                chatRoomList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    JXChatroom chatRoomEntry;
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    String desc =  cursor.getString(cursor.getColumnIndex("description"));
                    String jid = cursor.getString(cursor.getColumnIndex("jid"));
                    int maxSize = cursor.getInt(cursor.getColumnIndex("max_size"));
                    int memberSize = cursor.getInt(cursor.getColumnIndex("member_size"));
                    String memberStr = cursor.getString(cursor.getColumnIndex("members"));
                    // members is stored as one comma-separated string: "a,b" becomes {"a", "b"},
                    // while null or empty gives a null array rather than an empty one.
                    String[] members = StringUtil.isNullOrEmpty(memberStr) ? null : memberStr.split(",");
                    String owner = cursor.getString(cursor.getColumnIndex("owner"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    String subject = cursor.getString(cursor.getColumnIndex("subject"));
                    String chatroomId= cursor.getString(cursor.getColumnIndex("chatroom_id"));
                    chatRoomEntry = new JXChatroom(id,chatroomId,subject,desc,jid,status,owner,maxSize,memberSize,members,date);
                    chatRoomList.add(chatRoomEntry);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // 读取失败时不返回部分结果
                chatRoomList = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return chatRoomList;
    }


    /**
     * 从数据库查询指定的聊天室.
     *
     * @return 聊天室.
     */
    public static JXChatroom getChatRoom(String roomId) {
        // These are the same availability checks as in getChatRooms, and any of them failing
        // returns null.
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            JXLog.w(JXLog.Module.chatroom, "JXChatRoomDao", "getChatRoom", "database object is null");
            return null;
        }
        if (!db.isOpen()) {
            JXLog.w(JXLog.Module.chatroom, "JXChatRoomDao", "getChatRoom", "database has been closed.");
            return null;
        }
        String sql = "chatroom_id = ? ";
        String[] args = new String[]{roomId};
        Cursor cursor = SQLiteInstrumentation.query(db, "chatroom", null, sql, args, null, null, null);
        JXChatroom chatRoomEntry = null;
        try {
            // Only the first row with this chatroom_id is read, and roomId itself is passed to the
            // constructor in place of the stored column.
            if (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                String desc =  cursor.getString(cursor.getColumnIndex("description"));
                String jid = cursor.getString(cursor.getColumnIndex("jid"));
                int maxSize = cursor.getInt(cursor.getColumnIndex("max_size"));
                int memberSize = cursor.getInt(cursor.getColumnIndex("member_size"));
                String memberStr = cursor.getString(cursor.getColumnIndex("members"));
                String[] members = StringUtil.isNullOrEmpty(memberStr) ? null : memberStr.split(",");
                String owner = cursor.getString(cursor.getColumnIndex("owner"));
                String status = cursor.getString(cursor.getColumnIndex("status"));
                String subject = cursor.getString(cursor.getColumnIndex("subject"));
                chatRoomEntry = new JXChatroom(id,roomId,subject,desc,jid,status,owner,maxSize,memberSize,members,date);
            }
        } catch (Exception ex) {
            // The exception is printed but not logged through JXLog. The method then returns null,
            // because the entry is assigned only after every column has been read.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatRoomEntry;
    }
}
