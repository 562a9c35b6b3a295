/*
 * Keeps the local SQLite conversation table, where rows are keyed by the username and chat_type
 * pair. getOrCreateId and getOrCreateIdWithSubject first look up an id through queryId, and insert
 * only when it is missing, rechecking under the shared LOCK. Most update and delete helpers select
 * a row by _id, open a writable database from getHelper, and return the row count the call
 * reported, or 0 when no helper is available. setRead and deleteAll also change the message table
 * inside one transaction, so the conversation and message changes commit or roll back together.
 */
package com.quavenia.im.chat.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.util.log.JXLog;

import java.util.List;

public abstract class ConversationDao extends BaseDao {

    /**
     * Static monitor shared by both insert paths. Two racing creates for the same key in this
     * process run one after the other, and the second re-reads the id instead of inserting another
     * row.
     */
    protected static final Object LOCK = new Object();

    protected final String tableName = "conversation";

    public ConversationDao() {

    }

    /**
     * 获取会话id, 不存在时插入新会话
     */
    public static long getOrCreateId(String username, JXMessage.ChatType chatType) {
        // Unlocked fast path. A result of -1 covers no row, no helper and a failed query, and only
        // then does insertConversation recheck under LOCK.
        long id = queryId(username, chatType);
        if (-1L == id) {
            id = insertConversation(username, chatType);
        }
        // Returns -1 when no id could be found or created.
        return id;
    }

    public abstract long createConversation(String sessionId, String name, JXConversation.SessionStatus sessionStatus, String subject, String channel, String skillsId, String summary, String staffId);

    /**
     * Returns the _id of the first row matching username and chat type, or -1. Selection args must
     * be strings, so a chat type whose value() is 1 and a username "u1" bind as {"u1", "1"}.
     */
    protected static long queryId(String username, JXMessage.ChatType chatType) {
        long id = -1L;
        Cursor c = null;
        SQLiteOpenHelper helper = getHelper();
        // Without a helper no database is opened, and the lookup reports "not found".
        if (null == helper) {
            return id;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            String[] columns = new String[]{"_id"};
            String where = "username=? and chat_type=?";
            String selectionArgs[] = new String[]{username, String.valueOf(chatType.value())};
            c = SQLiteInstrumentation.query(db, "conversation", columns, where, selectionArgs, null, null, null);
            // An empty cursor makes moveToFirst false, so id stays -1.
            if (null != c && c.moveToFirst()) {
                id = c.getLong(c.getColumnIndex("_id"));
            }

        } catch (Exception e) {
            JXLog.e(JXLog.Module.conversation, "conversation", "get", "get conversation username=" + username + ", chatType=" + chatType);
            JXLog.e(JXLog.Module.conversation, "conversation", "get", e.getMessage(), e);
            // Any query failure is reported as "not found", so callers may go on to insert.
            id = -1L;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (null != c) {
                c.close();
            }
        }
        return id;
    }

    /**
     * 插入新会话
     */
    private static long insertConversation(String username, JXMessage.ChatType cType) {
        synchronized (LOCK) {
            // This second lookup inside the lock covers the gap between the caller's unlocked
            // query and this insert, so a row another thread just created is reused.
            long id = queryId(username, cType);
            if (-1L == id) {
                SQLiteOpenHelper helper = getHelper();
                if (null != helper) {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ContentValues cntValues = new ContentValues();
                    cntValues.put("username", username);
                    cntValues.put("chat_type", cType.value());
                    // The rowid returned here is the _id that later queryId calls find. If the
                    // helper is null, the -1 from the lookup is returned unchanged.
                    id = SQLiteInstrumentation.insert(db, "conversation", null, cntValues);
                }
            }
            return id;
        }
    }

    /**
     * 获取会话id, 不存在时插入带主题的新会话
     */
    public static long getOrCreateIdWithSubject(JXMessage.ChatType cType, String skillsId, String subject) {
        // skillsId is used as the username key, so this method and getOrCreateId resolve to the
        // same row for the same key and chat type.
        long id = queryId(skillsId, cType);
        if (-1L == id) {
            id = insertConversationWithSubject(skillsId, cType, subject);
        }
        return id;
    }

    /**
     * 插入新会话
     */
    private static long insertConversationWithSubject(String skillsId, JXMessage.ChatType cType, String subject) {
        // Same double-checked insert as insertConversation, under the same LOCK, with the subject
        // stored as well.
        long id = -1L;
        synchronized (LOCK) {
            id = queryId(skillsId, cType);
            if (-1L == id) {
                SQLiteOpenHelper helper = getHelper();
                if (null != helper) {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ContentValues cntValues = new ContentValues();
                    cntValues.put("username", skillsId);
                    cntValues.put("chat_type", cType.value());
                    // The subject is written only when the row is created here; an existing row
                    // keeps its subject.
                    cntValues.put("subject", subject);
                    id = SQLiteInstrumentation.insert(db, "conversation", null, cntValues);
                }
            }
        }
        return id;
    }

    /**
     * 按用户名更新会话的sessionId和状态
     */
    public static int updateSession(String skillsId, String sessionId, JXConversation.SessionStatus sessionStatus) {
        // Filters on username only, so every row with that key is updated whatever its chat type,
        // and the count of those rows is returned. Exceptions, including one from a null status,
        // are logged and leave the result at 0.
        int result = 0;
        try {
            SQLiteOpenHelper helper = getHelper();
            if (null != helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues cntValues = new ContentValues();
                cntValues.put("session_id", sessionId);
                cntValues.put("session_status", sessionStatus.value());
                String where = "username=?";
                String whereargs[] = new String[]{skillsId};
                result = SQLiteInstrumentation.update(db,
                                "conversation",
                                cntValues,
                                where,
                                whereargs);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.conversation, "conversation", "updatemcs", "update mcs session skillsId=" + skillsId + ", sessionId=" + sessionId);
            JXLog.e(JXLog.Module.conversation, "conversation", "updatemcs", e.getMessage(), e);
        }
        return result;
    }

    public abstract int updateNickname(long id, String nickname);

    public abstract String getSessionId(String skillsId);

    public static int updateSubject(long id, String subject) {
        // Changes one row by _id. It returns 0 when no row has that id or the update throws.
        int result = 0;
        try {
            SQLiteOpenHelper helper = getHelper();
            if (null != helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues cntValues = new ContentValues();
                cntValues.put("subject", subject);
                String where = "_id=?";
                String whereargs[] = new String[]{String.valueOf(id)};
                result = SQLiteInstrumentation.update(db,
                            "conversation",
                            cntValues,
                            where,
                            whereargs);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.conversation, "conversation", "subject", "update subject id=" + id + ", subject=" + subject);
            JXLog.e(JXLog.Module.conversation, "conversation", "subject", e.getMessage(), e);
        }
        return result;
    }

    /**
     * Pinning stores top=1 and the current time in milliseconds as top_time. Unpinning sets both
     * back to 0.
     */
    public static int setTop(long id, boolean top) {
        int result = 0;
        try {
            SQLiteOpenHelper helper = getHelper();
            if (null != helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues cntValues = new ContentValues();
                if (top) {
                    cntValues.put("top", 1);
                    // The pin time is written again on each pin, so re-pinning an already pinned
                    // row moves its time forward.
                    cntValues.put("top_time", System.currentTimeMillis());
                } else {
                    cntValues.put("top", 0);
                    cntValues.put("top_time", 0);
                }
                String where = "_id=?";
                String whereargs[] = new String[]{String.valueOf(id)};
                result = SQLiteInstrumentation.update(db,
                            "conversation",
                            cntValues,
                            where,
                            whereargs);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.conversation, "conversation", "settop", "set top id=" + id + ", isTop=" + top);
            JXLog.e(JXLog.Module.conversation, "conversation", "settop", e.getMessage(), e);
        }
        return result;
    }

    /**
     * 在一个事务中清空未读数并将收到的文本消息标为已读
     */
    public static int setRead(long id) {
        // Returns the count from the conversation update, or 0 when no helper exists or the update
        // fails.
        int result = 0;
        try {
            SQLiteOpenHelper helper = getHelper();
            if (null == helper) {
                return result;
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            // The unread reset and the message update share one transaction on this database.
            db.beginTransaction();
            try {
                ContentValues cntValues = new ContentValues();
                cntValues.put("unread_count", 0);
                StringBuffer sb = new StringBuffer();
                sb.append("_id=?");
                String whereArgs[] = new String[]{String.valueOf(id)};
                String where = sb.toString();
                result = SQLiteInstrumentation.update(db, "conversation", cntValues, where, whereArgs);
                // Runs on the same db, so its update joins the open transaction. It catches and
                // logs its own errors, so a failure there does not stop the unread_count reset
                // from committing.
                setAllMessagesRead(db, id);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                JXLog.e(JXLog.Module.conversation, "conversation", "setread", "set read transaction id=" + id);
                JXLog.e(JXLog.Module.conversation, "conversation", "setread", e.getMessage(), e);
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.conversation, "conversation", "setread", "set read id=" + id);
            JXLog.e(JXLog.Module.conversation, "conversation", "setread", e.getMessage(), e);
        }
        return result;
    }

    public static int updateUnreadCount(long id, int unReadCount) {
        // Writes an absolute value, not an increment: passing 5 stores 5 whatever the old count
        // was.
        int result = 0;
        SQLiteOpenHelper helper = getHelper();
        if (null != helper) {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                ContentValues cntValues = new ContentValues();
                cntValues.put("unread_count", unReadCount);
                StringBuffer sb = new StringBuffer();
                sb.append("_id=?");
                String whereArgs[] = new String[]{String.valueOf(id)};
                String where = sb.toString();
                result = SQLiteInstrumentation.update(db, "conversation", cntValues, where, whereArgs);
            } catch (Exception e) {
                JXLog.e(JXLog.Module.conversation, "conversation", "unread", "update unread id=" + id + ",count=" + unReadCount);
                JXLog.e(JXLog.Module.conversation, "conversation", "unread", e.getMessage(), e);
            }
        }
        return result;
    }

    public static int updateConversation(JXConversation conversation) {
        int result = 0;
        // A null conversation or an id of 0 or below returns 0 without opening the database.
        if (null == conversation || conversation.getId() <= 0) {
            return result;
        }
        SQLiteOpenHelper helper = getHelper();
        if (null != helper) {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                ContentValues cntValues = new ContentValues();
                // Only non-null fields are copied, so this update can fill or change columns but
                // never clear one back to null.
                if (null != conversation.getNickname()) {
                    cntValues.put("nickname", conversation.getNickname());
                }
                if (null != conversation.getSessionId()) {
                    cntValues.put("session_id", conversation.getSessionId());
                }
                if (null != conversation.getSessionStatus()) {
                    cntValues.put("session_status", conversation.getSessionStatus().value());
                }
                if (null != conversation.getIp()) {
                    cntValues.put("ip", conversation.getIp());
                }
                if (null != conversation.getIpLocator()) {
                    cntValues.put("ip_locator", conversation.getIpLocator());
                }
                if (null != conversation.getSequence()) {
                    cntValues.put("sequence", conversation.getSequence());
                }
                if (null != conversation.getCustomerId()) {
                    cntValues.put("customer_id", conversation.getCustomerId());
                }
                if (null != conversation.getChannelString()) {
                    cntValues.put("channel", conversation.getChannelString());
                }
                if (null != conversation.getSkillsId()) {
                    cntValues.put("cs_skills_id", conversation.getSkillsId());
                }
                if (null != conversation.getSubject()) {
                    cntValues.put("subject", conversation.getSubject());
                }
                // The date is written only when positive, so 0 leaves the stored date unchanged.
                if (conversation.getDate() > 0) {
                    cntValues.put("date", conversation.getDate());
                }
                if (null != conversation.getSuborgId()) {
                    cntValues.put("suborg_id", conversation.getSuborgId());
                }
                if (null != conversation.getPid()) {
                    cntValues.put("pid", conversation.getPid());
                }
                if (null != conversation.getStoreId()) {
                    cntValues.put("store_id", conversation.getStoreId());
                }
                if (null != conversation.getLogoUrl()) {
                    cntValues.put("logo_url", conversation.getLogoUrl());
                }

                StringBuffer sb = new StringBuffer();
                sb.append("_id=?");
                String whereArgs[] = new String[]{String.valueOf(conversation.getId())};
                String where = sb.toString();
                // Only the row whose _id matches conversation.getId() is changed.
                result = SQLiteInstrumentation.update(db, "conversation", cntValues, where, whereArgs);
            } catch (Exception e) {
                JXLog.e(JXLog.Module.conversation, "conversation", "update", "update failed " + conversation);
                JXLog.e(JXLog.Module.conversation, "conversation", "update", e.getMessage(), e);
            }
        }
        return result;
    }

    private static int setAllMessagesRead(SQLiteDatabase db, long id) {
        // Marks as displayed only received text messages of this conversation that are still
        // undisplayed. For conversation 7 the args are {"7", text type value, "0", receive
        // direction value}.
        int result = 0;
        try {
            ContentValues cntValues = new ContentValues();
            cntValues.put("displayed", 1);
            StringBuffer sb = new StringBuffer();
            sb.append("conversation_id=? and msg_type=? and displayed=? and direction=?");
            String whereArgs[] = new String[]{String.valueOf(id), String.valueOf(
                    JXMessage.Type.TEXT.value()), "0", String.valueOf(JXMessage.Direction.RECEIVE.value())};
            String where = sb.toString();
            // Uses the db handed in by setRead rather than opening its own, so it stays inside
            // that caller's transaction.
            result = SQLiteInstrumentation.update(db, "message", cntValues, where, whereArgs);
        } catch (Exception e) {
            JXLog.e(JXLog.Module.conversation, "conversation", "setread", "set all read id=" + id);
            JXLog.e(JXLog.Module.conversation, "conversation", "setread", e.getMessage(), e);
        }
        return result;
    }

    public static int deleteConversation(long id) {
        // Removes only the conversation row; rows in the message table are not touched here.
        int result = 0;
        try {
            SQLiteOpenHelper helper = getHelper();
            if (null != helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
                String where = "_id=?";
                String whereArgs[] = new String[]{String.valueOf(id)};
                result = SQLiteInstrumentation.delete(db, "conversation", where, whereArgs);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.conversation, "conversation", "delete", "delete id=" + id);
            JXLog.e(JXLog.Module.conversation, "conversation", "delete", e.getMessage(), e);
        }
        return result;
    }

    public static int deleteAll() {
        int result = 0;
        try {
            SQLiteOpenHelper helper = getHelper();
            if (null == helper) {
                return result;
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            // The transaction makes both tables empty together, or neither if a delete throws.
            db.beginTransaction();
            try {
                // The null where clause deletes every row. The return value counts conversation
                // rows only, not messages.
                result = SQLiteInstrumentation.delete(db, "conversation", null, null);
                SQLiteInstrumentation.delete(db, "message", null, null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                JXLog.e(JXLog.Module.conversation, "conversation", "delete", "delete all");
                JXLog.e(JXLog.Module.conversation, "conversation", "delete", e.getMessage(), e);
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.conversation, "conversation", "delete", "delete all");
            JXLog.e(JXLog.Module.conversation, "conversation", "delete", e.getMessage(), e);
        }
        return result;
    }

    public static int deleteByChatType(JXMessage.ChatType chatType) {
        // Deletes conversation rows of one chat type, leaving the message table alone. The type
        // value is bound as a string, like in queryId.
        int result = 0;
        SQLiteOpenHelper helper = getHelper();
        if (null != helper) {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                String whereArgs[] = new String[]{String.valueOf(chatType.value())};
                String where = "chat_type =?";
                result = SQLiteInstrumentation.delete(db, "conversation", where, whereArgs);
            } catch (Exception e) {
                JXLog.e(JXLog.Module.conversation, "conversation", "deleteByChatType", e.getMessage(), e);
            }
        }
        return result;
    }

    public abstract List<JXConversation> getAllConversations();

}
