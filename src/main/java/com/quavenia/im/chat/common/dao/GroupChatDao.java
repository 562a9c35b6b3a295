/*
 * Stores and reads group chat records in the "group_chat" SQLite table. On the way in each
 * JXGroupChat becomes ContentValues, and on the way out it is rebuilt through the fifteen-argument
 * constructor; its four flags are kept as 0/1 integers. Every method first asks getDbHelper() for
 * a helper and, when there is none, does nothing or returns an empty list or null. Batch writes
 * run in one transaction, so an exception partway rolls back every row of that batch, and failures
 * are logged and swallowed rather than thrown. Instance write paths run under the lock of the
 * single shared instance from getInstance(), while the static readers and the group-and-members
 * delete take no lock on it.
 */
package com.quavenia.im.chat.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.quavenia.im.chat.common.entity.JXGroupChat;
import com.quavenia.im.util.log.JXLog;

import java.util.ArrayList;
import java.util.List;

public final class GroupChatDao extends BaseDao {
    private final String tag = "JXGroupChatDao";

    /**
     * Private so the only instance is the one SingletonHolder creates; callers reach it through
     * getInstance().
     */
    private GroupChatDao() {
    }

    public static GroupChatDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Inserts each chat as a new row inside one transaction and never checks for an existing
     * group_id, so saveGroupChats is the path when a group may already be stored. An empty list
     * still opens and commits an empty transaction. Any exception, for example from a null
     * element, skips setTransactionSuccessful, so endTransaction in finally rolls back the rows
     * already inserted in this call.
     */
    private synchronized void insertGroupChats(List<JXGroupChat> jxGroupChats) {
        SQLiteOpenHelper helper = getDbHelper();
        if (helper == null) {
            return;
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        try {
            for (JXGroupChat groupChat : jxGroupChats) {
                ContentValues values = new ContentValues();
                // group_id and description are left out of the row when null, so those columns
                // take their table default; the other text fields below are put even when null and
                // store NULL.
                if (groupChat.getGroupId() != null) {
                    values.put("group_id", groupChat.getGroupId());
                }

                // Each boolean is stored as 1 or 0; the readers below turn 1 back into true and
                // treat 0 or any other value as false.
                if (groupChat.isCanInvite()) {
                    values.put("can_invite", 1);
                } else {
                    values.put("can_invite", 0);
                }

                if (groupChat.isCanChangeSubject()) {
                    values.put("can_change_subject", 1);
                } else {
                    values.put("can_change_subject", 0);
                }

                values.put("date", groupChat.getCreateDate());
                if (groupChat.getDescription() != null) {
                    values.put("description", groupChat.getDescription());
                }

                values.put("direction", groupChat.getDirection());
                if (groupChat.isPublic()) {
                    values.put("is_public", 1);
                } else {
                    values.put("is_public", 0);
                }

                if (groupChat.isIfNeedApply()) {
                    values.put("verify_required", 1);
                } else {
                    values.put("verify_required", 0);
                }

                values.put("jid", groupChat.getJid());
                values.put("max_count", groupChat.getMaxCount());
                values.put("owner", groupChat.getOwner());
                values.put("policy", groupChat.getPolicy());
                values.put("subject", groupChat.getSubject());
                values.put("remark", groupChat.getRemarkName());
                // The result is -1 when SQLite rejects the row, and that is logged but not treated
                // as failure.
                long rowId = SQLiteInstrumentation.insert(db, "group_chat", null, values);
                JXLog.d(JXLog.Module.groupchat, "JXGroupChatDao", "insertGroupChats", "insertGroupChats ," + groupChat + ", rowId:" + rowId);
            }

            // Reached only when no insert threw; a row rejected with -1 does not stop the commit.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            JXLog.e(JXLog.Module.groupchat, "JXGroupChatDao", "insertGroupChats", "insertGroupChats error.", e);
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Wraps the single chat in a one-element list so it goes through the batch method's lock and
     * transaction handling.
     */
    public final void insertGroupChat(JXGroupChat jxGroupChat) {
        List<JXGroupChat> chats = new ArrayList();
        chats.add(jxGroupChat);
        insertGroupChats(chats);
    }

    /**
     * Updates existing rows matched by group_id and never inserts; a chat with no stored row only
     * logs a count of 0. An empty list returns before the database is opened.
     */
    private synchronized void updateGroupChats(List<JXGroupChat> jxGroupChats) {
        if (!jxGroupChats.isEmpty()) {
            SQLiteOpenHelper helper = getDbHelper();
            if (helper != null) {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();

                try {
                    for (JXGroupChat jxGroupChat : jxGroupChats) {
                        ContentValues values = new ContentValues();
                        // group_id, description and the numeric and flag columns are always
                        // written, so a null description clears the stored one. Owner, subject,
                        // remark and jid are written only when non-null, so a null there keeps the
                        // stored value.
                        values.put("group_id", jxGroupChat.getGroupId());
                        if (jxGroupChat.isCanInvite()) {
                            values.put("can_invite", 1);
                        } else {
                            values.put("can_invite", 0);
                        }

                        if (jxGroupChat.isCanChangeSubject()) {
                            values.put("can_change_subject", 1);
                        } else {
                            values.put("can_change_subject", 0);
                        }

                        values.put("date", jxGroupChat.getCreateDate());
                        values.put("description", jxGroupChat.getDescription());
                        values.put("direction", jxGroupChat.getDirection());
                        if (jxGroupChat.isPublic()) {
                            values.put("is_public", 1);
                        } else {
                            values.put("is_public", 0);
                        }

                        if (jxGroupChat.isIfNeedApply()) {
                            values.put("verify_required", 1);
                        } else {
                            values.put("verify_required", 0);
                        }

                        values.put("max_count", jxGroupChat.getMaxCount());
                        if (jxGroupChat.getOwner() != null) {
                            values.put("owner", jxGroupChat.getOwner());
                        }

                        values.put("policy", jxGroupChat.getPolicy());
                        if (jxGroupChat.getSubject() != null) {
                            values.put("subject", jxGroupChat.getSubject());
                        }

                        if (jxGroupChat.getRemarkName() != null) {
                            values.put("remark", jxGroupChat.getRemarkName());
                        }

                        if (jxGroupChat.getJid() != null) {
                            values.put("jid", jxGroupChat.getJid());
                        }

                        String[] args = new String[]{jxGroupChat.getGroupId()};
                        int rows = SQLiteInstrumentation.update(db, "group_chat", values, "group_id = ? ", args);
                        JXLog.d(JXLog.Module.groupchat, "JXGroupChatDao", "updateGroupChats", "updateGroupChats ," + jxGroupChat + ", count:" + rows);
                    }

                    // Commit happens only if every update ran without throwing; otherwise all
                    // updates made in this call are rolled back.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    JXLog.e(JXLog.Module.groupchat, "JXGroupChatDao", "updateGroupChats", "updateGroupChats error.", e);
                } finally {
                    db.endTransaction();
                }

            }
        }
    }

    /**
     * Single-chat entry point that reuses the batch update's lock, transaction and partial-field
     * rules.
     */
    public final void updateGroupChat(JXGroupChat jxGroupChat) {
        List<JXGroupChat> chats = new ArrayList();
        chats.add(jxGroupChat);
        updateGroupChats(chats);
    }

    /**
     * Changes only the subject column of the matching row, with no explicit transaction. A null
     * subject makes the call do nothing, and an unknown groupId updates 0 rows, which is only
     * logged.
     */
    public final synchronized void updateGroupSubject(String groupId, String subject) {
        if (subject != null) {
            SQLiteOpenHelper helper = getDbHelper();
            if (helper != null) {
                SQLiteDatabase db = helper.getWritableDatabase();

                try {
                    String[] args = new String[]{groupId};
                    ContentValues values = new ContentValues();
                    values.put("subject", subject);
                    int rows = SQLiteInstrumentation.update(db, "group_chat", values, "group_id = ? ", args);
                    JXLog.d(JXLog.Module.groupchat, "JXGroupChatDao", "updateGroupSuject", "updateGroupSuject groupId:" + groupId + ", newSuject:" + subject + ", count:" + rows);
                } catch (Exception e) {
                    JXLog.e(JXLog.Module.groupchat, "JXGroupChatDao", "updateGroupSuject", "updateGroupSuject error, groupId:" + groupId + ", newSuject:" + subject, e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads every stored group into a new list. It returns an empty list when there is no helper
     * or no cursor. If reading throws midway, the chats built before the failure are still
     * returned.
     */
    public static List<JXGroupChat> getGroupChats() {
        List<JXGroupChat> jxGroupChats = new ArrayList<JXGroupChat>();
        SQLiteOpenHelper helper = getDbHelper();
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            // No selection or order clause, so every row comes back in whatever order SQLite
            // yields.
            Cursor groupChatCursor = SQLiteInstrumentation.query(db, "group_chat", null, null, null, null, null, null);

            if (groupChatCursor != null) {
                // The transaction only surrounds the cursor reads and writes nothing; finally
                // closes the cursor and ends the transaction whether or not the loop finished.
                db.beginTransaction();
                try {
                    while (groupChatCursor.moveToNext()) {
                        // Column indexes are looked up by name on each row, so the reads do not
                        // depend on the table's column order.
                        String id = groupChatCursor.getString(groupChatCursor.getColumnIndex("_id"));
                        int canInvite = groupChatCursor.getInt(groupChatCursor.getColumnIndex("can_invite"));
                        boolean isCanInvite = false;
                        // Only a stored 1 sets the flag; 0 or any other value, e.g. 2, leaves it
                        // false. The same rule applies to the three flags below.
                        if (canInvite == 1) {
                            isCanInvite = true;
                        } else if (canInvite == 0) {
                            isCanInvite = false;
                        }

                        int canChange = groupChatCursor.getInt(groupChatCursor.getColumnIndex("can_change_subject"));
                        boolean isCanChange = false;
                        if (canChange == 1) {
                            isCanChange = true;
                        } else if (canChange == 0) {
                            isCanChange = false;
                        }

                        long date = groupChatCursor.getLong(groupChatCursor.getColumnIndex("date"));
                        String desc = groupChatCursor.getString(groupChatCursor.getColumnIndex("description"));
                        int direct = groupChatCursor.getInt(groupChatCursor.getColumnIndex("direction"));
                        String groupId = groupChatCursor.getString(groupChatCursor.getColumnIndex("group_id"));
                        int isPub = groupChatCursor.getInt(groupChatCursor.getColumnIndex("is_public"));
                        boolean isPublic = false;
                        if (isPub == 1) {
                            isPublic = true;
                        } else if (isPub == 0) {
                            isPublic = false;
                        }

                        // Same 1-means-true mapping, written with the 0 branch first.
                        boolean ifNeedApply = false;
                        int needVerify = groupChatCursor.getInt(groupChatCursor.getColumnIndex("verify_required"));
                        if (needVerify == 0) {
                            ifNeedApply = false;
                        } else if (needVerify == 1) {
                            ifNeedApply = true;
                        }

                        String jid = groupChatCursor.getString(groupChatCursor.getColumnIndex("jid"));
                        int maxCount = groupChatCursor.getInt(groupChatCursor.getColumnIndex("max_count"));
                        String owner = groupChatCursor.getString(groupChatCursor.getColumnIndex("owner"));
                        int policy = groupChatCursor.getInt(groupChatCursor.getColumnIndex("policy"));
                        String remark = groupChatCursor.getString(groupChatCursor.getColumnIndex("remark"));
                        String subject = groupChatCursor.getString(groupChatCursor.getColumnIndex("subject"));
                        // The argument order must match the constructor: id, groupId, subject,
                        // desc, maxCount, policy, then the three flags, date, owner, direct, jid,
                        // remark and the apply flag.
                        JXGroupChat jxGroupChat = new JXGroupChat(id, groupId, subject, desc, maxCount, policy, isPublic, isCanInvite, isCanChange, date, owner, direct, jid, remark, ifNeedApply);
                        jxGroupChats.add(jxGroupChat);
                    }

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    JXLog.e(JXLog.Module.groupchat, "JXGroupChatDao", "getGroupChats", "getGroupChats error.", e);
                    e.printStackTrace();
                } finally {
                    groupChatCursor.close();
                    db.endTransaction();
                }

            }
        }

        return jxGroupChats;
    }

    /**
     * Returns the chat for one group id, or null when groupId is null or empty, there is no
     * helper, no row matches, or reading throws.
     */
    public static JXGroupChat getGroupChat(String groupId) {
        JXGroupChat jxGroupChat = null;
        if (TextUtils.isEmpty(groupId)) {
            return jxGroupChat;
        }

        SQLiteOpenHelper helper = getDbHelper();
        if (helper == null) {
            return jxGroupChat;
        }

        SQLiteDatabase db = helper.getReadableDatabase();
        String[] args = new String[]{groupId};
        Cursor groupChatCursor = SQLiteInstrumentation.query(db, "group_chat", null, "group_id = ? ", args, null, null, null);

        // The transaction starts after the query has already been built, and only with a cursor,
        // so it covers only the cursor reads below.
        if (groupChatCursor != null) {
            // Logs how many rows matched; if several share the group id, only the first the cursor
            // yields is returned.
            JXLog.d(JXLog.Module.groupchat, "JXGroupChatDao", "getGroupChat", "getGroupChat groupId :" + groupId + " ,count:" + groupChatCursor.getCount());
            db.beginTransaction();
            try {
                if (groupChatCursor.moveToNext()) {
                    String id = groupChatCursor.getString(groupChatCursor.getColumnIndex("_id"));
                    int canInvite = groupChatCursor.getInt(groupChatCursor.getColumnIndex("can_invite"));
                    boolean isCanInvite = false;
                    if (canInvite == 1) {
                        isCanInvite = true;
                    } else if (canInvite == 0) {
                        isCanInvite = false;
                    }

                    int canChange = groupChatCursor.getInt(groupChatCursor.getColumnIndex("can_change_subject"));
                    boolean isCanChange = false;
                    if (canChange == 1) {
                        isCanChange = true;
                    } else if (canChange == 0) {
                        isCanChange = false;
                    }

                    long date = groupChatCursor.getLong(groupChatCursor.getColumnIndex("date"));
                    String desc = groupChatCursor.getString(groupChatCursor.getColumnIndex("description"));
                    int direct = groupChatCursor.getInt(groupChatCursor.getColumnIndex("direction"));
                    String jid = groupChatCursor.getString(groupChatCursor.getColumnIndex("jid"));
                    int isPub = groupChatCursor.getInt(groupChatCursor.getColumnIndex("is_public"));
                    boolean isPublic = false;
                    if (isPub == 1) {
                        isPublic = true;
                    } else if (isPub == 0) {
                        isPublic = false;
                    }

                    boolean ifNeedApply = false;
                    int needVerify = groupChatCursor.getInt(groupChatCursor.getColumnIndex("verify_required"));
                    if (needVerify == 0) {
                        ifNeedApply = false;
                    } else if (needVerify == 1) {
                        ifNeedApply = true;
                    }

                    int maxCount = groupChatCursor.getInt(groupChatCursor.getColumnIndex("max_count"));
                    String owner = groupChatCursor.getString(groupChatCursor.getColumnIndex("owner"));
                    int policy = groupChatCursor.getInt(groupChatCursor.getColumnIndex("policy"));
                    String remark = groupChatCursor.getString(groupChatCursor.getColumnIndex("remark"));
                    String subject = groupChatCursor.getString(groupChatCursor.getColumnIndex("subject"));
                    // Uses the groupId argument instead of reading group_id back, since the where
                    // clause already guarantees they are equal.
                    jxGroupChat = new JXGroupChat(id, groupId, subject, desc, maxCount, policy, isPublic, isCanInvite, isCanChange, date, owner, direct, jid, remark, ifNeedApply);
                    // Returning from inside try still runs finally, so the cursor is closed and
                    // the transaction ended before the caller receives the object.
                    return jxGroupChat;
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                // jxGroupChat is assigned only just before the return above, so an exception
                // during reading leaves it null and null is returned.
                e.printStackTrace();
            } finally {
                groupChatCursor.close();
                db.endTransaction();
            }

            return jxGroupChat;
        }

        return jxGroupChat;
    }

    /**
     * Removes the group row and all its member rows in one transaction, so either both deletes
     * commit or, if one throws, neither does. A null or empty id returns at once, and a group with
     * no stored rows still commits with counts of 0.
     */
    public static void deleteGroupAndMembers(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        SQLiteOpenHelper helper = getDbHelper();
        if (helper == null) {
            return;
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        try {
            String[] args = new String[]{groupId};
            int count = SQLiteInstrumentation.delete(db, "group_chat", "group_id = ? ", args);
            JXLog.d(JXLog.Module.groupchat, "JXGroupChatDao", "deleteGroupAndMembers", "delete groupInfo,groupCount:" + count);
            // group_member is matched on the same group_id column, so the same id selects the
            // members belonging to the deleted group.
            args = new String[]{groupId};
            int memberCount = SQLiteInstrumentation.delete(db, "group_member", "group_id = ? ", args);

            JXLog.d(JXLog.Module.groupchat, "JXGroupChatDao", "deleteGroupAndMembers", "delete members,memberCount:" + memberCount);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            JXLog.e(JXLog.Module.groupchat, "JXGroupChatDao", "deleteGroupAndMembers", "deleteGroupAndMembers error, groupId:" + groupId, e);
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Upserts each chat inside one transaction: it first tries an update by group_id and inserts
     * when that changed no rows. Unlike updateGroupChats, every column is written, including null
     * ones, so a null field overwrites the stored value. Failures are only printed, not logged
     * through JXLog, and roll back the whole batch.
     */
    public final synchronized void saveGroupChats(List<JXGroupChat> jxGroupChats) {
        if (!jxGroupChats.isEmpty()) {
            SQLiteOpenHelper helper = getDbHelper();
            if (helper != null) {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();

                try {
                    for (JXGroupChat jxGroupChat : jxGroupChats) {
                        ContentValues values = new ContentValues();
                        values.put("group_id", jxGroupChat.getGroupId());
                        if (jxGroupChat.isCanInvite()) {
                            values.put("can_invite", 1);
                        } else {
                            values.put("can_invite", 0);
                        }

                        if (jxGroupChat.isCanChangeSubject()) {
                            values.put("can_change_subject", 1);
                        } else {
                            values.put("can_change_subject", 0);
                        }

                        values.put("date", jxGroupChat.getCreateDate());
                        values.put("description", jxGroupChat.getDescription());
                        values.put("direction", jxGroupChat.getDirection());
                        if (jxGroupChat.isPublic()) {
                            values.put("is_public", 1);
                        } else {
                            values.put("is_public", 0);
                        }

                        if (jxGroupChat.isIfNeedApply()) {
                            values.put("verify_required", 1);
                        } else {
                            values.put("verify_required", 0);
                        }

                        values.put("max_count", jxGroupChat.getMaxCount());
                        values.put("owner", jxGroupChat.getOwner());
                        values.put("policy", jxGroupChat.getPolicy());
                        values.put("subject", jxGroupChat.getSubject());
                        values.put("remark", jxGroupChat.getRemarkName());
                        values.put("jid", jxGroupChat.getJid());
                        String[] args = new String[]{jxGroupChat.getGroupId()};
                        // Example: saving one stored group and one new group gives update 1 with
                        // no insert for the first, then update 0 followed by an insert for the
                        // second, leaving two rows.
                        int update = SQLiteInstrumentation.update(db, "group_chat", values, "group_id = ? ", args);
                        // no existing row for this group: insert it instead
                        if (update <= 0) {
                            // The same values, group_id included, become the new row, so an
                            // inserted group ends up with exactly the columns the update would
                            // have set.
                            values.put("group_id", jxGroupChat.getGroupId());
                            SQLiteInstrumentation.insert(db, "group_chat", null, values);
                        }
                    }

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

            }
        }
    }

    /**
     * Sets only the policy column of the matching group. A missing helper or a closed database
     * makes it return silently. The whole body sits inside try, so an exception while opening the
     * database is logged instead of thrown.
     */
    public final synchronized void updateMessagePolicy(String groupId, int type) {
        try {
            SQLiteOpenHelper helper = getDbHelper();
            if (helper == null) {
                return;
            }

            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }

            ContentValues values = new ContentValues();
            values.put("policy", type);
            String[] args = new String[]{groupId};
            int count = SQLiteInstrumentation.update(db, "group_chat", values, "group_id = ? ", args);
            JXLog.d(JXLog.Module.groupchat, "JXGroupChatDao", "updateMessagePolicy", "updateMessagePolicy,groupId:" + groupId + ",policy:" + type + ", count:" + count);
        } catch (Exception e) {
            JXLog.e(JXLog.Module.groupchat, "JXGroupChatDao", "updateMessagePolicy", "updateMessagePolicy error,groupId:" + groupId + ",policy:" + type, e);
            e.printStackTrace();
        }

    }

    /**
     * The holder is initialized on first access, which is the first getInstance() call, so the
     * instance is created lazily. Class initialization runs only once even when callers arrive
     * concurrently.
     */
    private static final class SingletonHolder {
        private static final GroupChatDao INSTANCE = new GroupChatDao();
    }
}
