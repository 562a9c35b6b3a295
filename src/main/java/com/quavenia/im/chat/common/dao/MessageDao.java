/*
 * Stores chat messages in the SQLite "message" table, reads them back as typed message objects,
 * and keeps each conversation's summary row (type, burn value, date, content) in step after
 * deletions. Each database method gets its helper from getDbHelper and returns an empty list,
 * false or 0 when that helper is null. Each one also logs exceptions and returns its default
 * instead of throwing. Reads build messages through readMessage, which picks a JSON decoder from
 * the msg_type column. When the newest message is deleted, or when a batch is deleted or a
 * conversation cleared, the summary is rewritten from whatever message is now newest, or reset if
 * none is left; this must happen after the delete.
 */
package com.quavenia.im.chat.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.quavenia.im.chat.common.message.FileMessage;
import com.quavenia.im.chat.common.message.ImageMessage;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageUtil;
import com.quavenia.im.chat.common.message.LocationMessage;
import com.quavenia.im.chat.common.message.MessageJsonUtil;
import com.quavenia.im.chat.common.message.RichTextMessage;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.common.message.VcardMessage;
import com.quavenia.im.chat.common.message.VideoMessage;
import com.quavenia.im.chat.common.message.VoiceMessage;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.util.log.JXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Every data method is static, so the singleton instance holds no state of its own; the queries
 * that use tableName and those that spell "message" directly hit the same table.
 */
public final class MessageDao extends BaseDao {
    private static final String tableName = "message";

    private MessageDao() {
    }

    /**
     * Returns the single instance, created on first access when Holder is initialized; JVM class
     * initialization guarantees it is built once, even if the first calls come concurrently.
     */
    public static MessageDao getInstance() {
        return Holder.INSTANCE;
    }


    private static final class Holder {
        private static final MessageDao INSTANCE = new MessageDao();
    }

    /**
     * Returns one page of up to number messages, oldest first. With a null startMsgId the page is
     * the newest messages of the conversation; otherwise it is the messages stored before
     * startMsgId, by local row _id. For example, number=20 and a start message with _id 100
     * selects _id 99 down to the 20th-newest smaller id, then returns them in ascending order. An
     * unknown startMsgId yields an empty list.
     */
    public static List<JXMessage> getMessageList(long conversationId, String startMsgId, int number) {
        List<JXMessage> messageList = new ArrayList<JXMessage>();
        SQLiteOpenHelper helper = getDbHelper();
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = null;
            // The page size is passed as an SQL LIMIT string: 0 yields no rows, and in SQLite a
            // negative limit means no upper bound.
            String limit = String.valueOf(number);
            try {
                String selection;
                String[] selectionArgs;
                if (startMsgId != null) {
                    // The paging anchor is the public message_id, but paging compares the local
                    // autoincrement _id, so the anchor row is loaded first to get it.
                    JXMessage msg = findMessageById(startMsgId);
                    if (msg == null) {
                        JXLog.e(JXLog.Module.message, "message", "msglist", "message not found id="
                                + conversationId + ", messageid=" + startMsgId );
                        return messageList;
                    }
                    final long fid = msg.getId();
                    selection = "conversation_id=? and _id<?";
                    // When channels are enabled, only rows tagged with the current channel number
                    // are returned; the anchor lookup above does not filter by channel.
                    if (JXConfigManager.getInstance().isChannelEnabled()) {
                        selection += " and channel_no= ?";
                        selectionArgs = new String[]{String.valueOf(conversationId), String.valueOf(fid), JXConfigManager.getInstance().getChannelNo()};
                    } else {
                        selectionArgs = new String[]{String.valueOf(conversationId), String.valueOf(fid)};
                    }
                } else {
                    selection = "conversation_id=?";
                    if (JXConfigManager.getInstance().isChannelEnabled()) {
                        selection += " and channel_no= ?";
                        selectionArgs = new String[]{String.valueOf(conversationId), JXConfigManager.getInstance().getChannelNo()};
                    } else {
                        selectionArgs = new String[]{String.valueOf(conversationId)};
                    }
                }
                // Sorting by _id descending with the limit picks the newest rows below the anchor;
                // the order is reversed while reading.
                cursor = SQLiteInstrumentation.query(db, tableName, null, selection, selectionArgs, null, null, "_id desc", limit);
                // rows come newest first; walk backwards so the list is oldest first
                if (cursor != null && cursor.moveToLast()) {
                    do {
                        // readMessage returns null for a msg_type it has no case for, and such
                        // rows are skipped, so a page can hold fewer than number messages.
                        JXMessage msg = readMessage(cursor);
                        if (msg != null) {
                            messageList.add(msg);
                        }
                    } while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                // An exception while reading rows still returns the messages collected so far, so
                // callers may get a partial page.
                JXLog.e(JXLog.Module.message, "message", "msglist", "get message list exception id="
                        + conversationId + ", messageid=" + startMsgId );
                JXLog.e(JXLog.Module.message, "message", "msglist", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return messageList;
    }

    /**
     * True when at least one row has this message_id, which callers can use to spot duplicates
     * before saving; a failed query logs and returns false.
     */
    public static boolean isMessageExist(String messageId) {
        boolean exist = false;
        SQLiteOpenHelper helper = getDbHelper();
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = null;
            try {
                String selection = "message_id=?";
                String[] selectionArgs = new String[]{messageId};
                cursor = SQLiteInstrumentation.query(db, tableName, null, selection, selectionArgs, null, null, null);
                exist = cursor != null && cursor.getCount() > 0;
            } catch (Exception e) {
                JXLog.e(JXLog.Module.message, "message", "msgexist", "message exist id=" + messageId);
                JXLog.e(JXLog.Module.message, "message", "msgexist", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return exist;
    }

    /**
     * Loads the first row matching the public message_id, or null when none matches or the query
     * fails; used by getMessageList to turn a message_id into a local _id.
     */
    private static JXMessage findMessageById(String messageId) {
        JXMessage message = null;
        SQLiteOpenHelper helper = getDbHelper();
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = null;
            try {
                String selection = "message_id=?";
                String[] selectionArgs = new String[]{messageId};
                cursor = SQLiteInstrumentation.query(db, tableName, null, selection, selectionArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    message = readMessage(cursor);
                }
            } catch (Exception e) {
                JXLog.e(JXLog.Module.message, "message", "getmsg", "id=" + messageId);
                JXLog.e(JXLog.Module.message, "message", "getmsg", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return message;
    }

    /**
     * Tells whether messageId is the newest message of the conversation by _id. It returns false
     * for an empty conversation or on any exception, and it does not apply the channel filter.
     */
    private static boolean isLastMessage(SQLiteDatabase db, long conversationId, String messageId) {
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"message_id"};
            String selection = "conversation_id=?";
            String[] selectionArgs = new String[]{String.valueOf(conversationId)};
            // "0,1" is SQLite's offset,count form: skip none, take one, giving the single newest
            // row.
            String limit = "0,1";
            cursor = SQLiteInstrumentation.query(db, tableName, columns, selection, selectionArgs, null, null, "_id desc", limit);
            if (cursor != null && cursor.moveToFirst()) {
                String msgId = cursor.getString(cursor.getColumnIndex("message_id"));
                // A null messageId throws here; the catch logs it and the method returns false.
                return messageId.equals(msgId);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "islast", "id=" + conversationId
                    + ",msgId=" + messageId);
            JXLog.e(JXLog.Module.message, "message", "islast", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Loads the newest message of the conversation by _id, or null when the conversation has no
     * rows, the type has no decoder, or the query fails.
     */
    private static JXMessage findLastMessage(SQLiteDatabase db, long conversationId) {
        JXMessage message = null;
        Cursor cursor = null;
        try {
            String selection = "conversation_id=?";
            String[] selectionArgs = new String[]{String.valueOf(conversationId)};
            String limit = "0,1";
            cursor = SQLiteInstrumentation.query(db, tableName, null, selection, selectionArgs, null, null, "_id desc", limit);
            if (cursor != null && cursor.moveToFirst()) {
                message = readMessage(cursor);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "getlast", "id=" + conversationId);
            JXLog.e(JXLog.Module.message, "message", "getlast", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Copies a message's type, burn value and date into both the in-memory conversation and its
     * database row, and returns the number of rows updated. The object is changed before the
     * update runs, so a failed update leaves memory and database out of step.
     */
    private static int updateConversationWithMessage(JXConversation conversation, SQLiteDatabase db, JXMessage message) {
        int count = 0;
        try {
            // The conversation row's content column gets the same JSON the message row holds,
            // serialized here once and reused for the body text below.
            String content = MessageJsonUtil.getJson(message, false);
            conversation.setMessageType(message.getType());
            conversation.setBarCycle(message.getBarCycle());
            conversation.setDate(message.getDate());
            // A body preview is kept only when the burn value is -1, the type is TEXT and there is
            // JSON; other cases store an empty body in memory only, since no body column is
            // written.
            if (-1 == message.getBarCycle() && JXMessage.Type.TEXT == conversation.getMessageType() && !TextUtils.isEmpty(content)) {
                String text = MessageJsonUtil.getText(content);
                conversation.setBody(text);
            } else {
                conversation.setBody("");
            }
            ContentValues values = new ContentValues();
            values.put("msg_type", message.getType().value());
            values.put("burn", message.getBarCycle());
            values.put("date", message.getDate());
            values.put("content", content);
            String table = "conversation";
            String whereClause = "_id=?";
            // The row is chosen by the message's conversation id, not conversation.getId(), so the
            // two are expected to match.
            String[] whereArgs = new String[]{String.valueOf(message.getConversationId())};
            count = SQLiteInstrumentation.update(db, table, values, whereClause, whereArgs);
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "updatecv", "conversation=" + conversation
                    + ", msg=" + message);
            JXLog.e(JXLog.Module.message, "message", "updatecv", e.getMessage(), e);
        }
        return count;
    }

    /**
     * Resets the summary after the last message is deleted: TEXT type, burn -1, empty content. The
     * date is left unchanged, unlike resetConversationRecord.
     */
    private static int resetConversation(JXConversation conversation, SQLiteDatabase db) {
        int count = 0;
        try {
            conversation.setMessageType(JXMessage.Type.TEXT);
            conversation.setBarCycle(-1);
            conversation.setBody("");
            ContentValues values = new ContentValues();
            values.put("msg_type", JXMessage.Type.TEXT.value());
            values.put("burn", -1);
            values.put("content", "");
            String table = "conversation";
            String whereClause = "_id=?";
            String[] whereArgs = new String[]{String.valueOf(conversation.getId())};
            count = SQLiteInstrumentation.update(db, table, values, whereClause, whereArgs);
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "updatecv", "conversation=" + conversation);
            JXLog.e(JXLog.Module.message, "message", "updatecv", e.getMessage(), e);
        }
        return count;
    }

    /**
     * Builds a message from the current cursor row. createMessage reads the common columns, then a
     * type-specific decoder fills in fields from the content JSON. Each cast assumes createMessage
     * returned the subclass matching msg_type; otherwise a ClassCastException reaches the caller's
     * catch.
     */
    private static JXMessage readMessage(Cursor cursor) {
        JXMessage message = null;
        String content = cursor.getString(cursor.getColumnIndex("content"));
        int type = cursor.getInt(cursor.getColumnIndex("msg_type"));
        JXMessage.Type messageType = JXMessage.Type.valueOf(type);
        // Switching on a null Type throws NullPointerException, so an unmapped msg_type number
        // surfaces as an exception in the caller rather than a null result.
        switch (messageType) {
            case IMAGE:
                message = JXMessageUtil.createMessage(cursor);
                MessageJsonUtil.decodeImage((ImageMessage) message, content);
                break;
            case VOICE:
                message = JXMessageUtil.createMessage(cursor);
                MessageJsonUtil.decodeVoice((VoiceMessage) message, content);
                break;
            case VIDEO:
                message = JXMessageUtil.createMessage(cursor);
                MessageJsonUtil.decodeVideo((VideoMessage) message, content);
                break;
            case LOCATION:
                message = JXMessageUtil.createMessage(cursor);
                MessageJsonUtil.decodeLocation((LocationMessage) message, content);
                break;
            case VCARD:
                message = JXMessageUtil.createMessage(cursor);
                MessageJsonUtil.decodeVCard((VcardMessage) message, content);
                break;
            case FILE:
                message = JXMessageUtil.createMessage(cursor);
                MessageJsonUtil.decodeFile((FileMessage) message, content);
                break;
            case RICHTEXT:
                message = JXMessageUtil.createMessage(cursor);
                MessageJsonUtil.decodeRichText((RichTextMessage) message, content);
                // The local-file flag comes only from the decoded size: a file size of 0 gives
                // false, and any other value, for example 2048, gives true.
                if (((RichTextMessage) message).getFilesize() == 0) {
                    ((RichTextMessage) message).setLocalFile(false);
                } else {
                    ((RichTextMessage) message).setLocalFile(true);
                }
                break;
            // These four types share the plain-text JSON layout, so the same decoder handles them.
            case TEXT:
            case VOICE_CALL:
            case VIDEO_CALL:
            case EVALUATION:
                message = JXMessageUtil.createMessage(cursor);
                MessageJsonUtil.decodeText((TextMessage) message, content);
                break;
            case NOTIFICATION:
                message = JXMessageUtil.createMessage(cursor);
                MessageJsonUtil.decodeGroupChatNotification((TextMessage) message, content);
                break;
        }
        // Null when the type has none of the cases above.
        return message;
    }

    /**
     * 查询消息的总数量
     *
     * @return 消息的总数
     */
    public static int countMessages(long conversaionID) {
        int count = 0;
        SQLiteOpenHelper helper = getDbHelper();
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = null;
            // Counts every row of the conversation, with no channel_no filter, so with channels
            // enabled it can exceed what getMessageList can page through.
            String sql = "select count(*)" + " from message" + " where conversation_id=?";
            try {
                String[] selectionArgs = new String[]{String.valueOf(conversaionID)};
                cursor = SQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                JXLog.e(JXLog.Module.message, "message", "getcount", "cid=" + conversaionID);
                JXLog.e(JXLog.Module.message, "message", "getcount", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    /**
     * Deletes one message by its public message_id and returns the deleted row count. If it was
     * the conversation's newest message, the summary is rebuilt from the next newest message, or
     * reset when none remain.
     */
    public static int deleteMessage(JXConversation conversation, String messageId) {
        int count = 0;
        long conversationId = 0L;
        try {
            SQLiteOpenHelper helper = getDbHelper();
            if (helper == null) {
                return count;
            }
            conversationId = conversation.getId();
            SQLiteDatabase db = helper.getReadableDatabase();
            SQLiteDatabase writeDb = helper.getWritableDatabase();
            // The newest-message check must run before the delete, since the row is gone
            // afterwards and the check would compare against the next message.
            boolean isLastMsg = isLastMessage(db, conversationId, messageId);
            String table = tableName;
            String whereClause = "message_id=?";
            String[] whereArgs = new String[]{messageId};
            count = SQLiteInstrumentation.delete(writeDb, table, whereClause, whereArgs);
            // Deleting an older message leaves the summary alone, since the summary only reflects
            // the newest one.
            if (isLastMsg) {
                JXMessage last = findLastMessage(db, conversationId);
                if (last != null) {
                    updateConversationWithMessage(conversation, writeDb, last);
                } else {
                    resetConversation(conversation, writeDb);
                }
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "delete", "msgId=" + messageId);
            JXLog.e(JXLog.Module.message, "message", "delete", e.getMessage(), e);
        }
        return count;
    }

    /**
     * Deletes several messages inside one transaction, then always rebuilds the conversation
     * summary from the newest remaining message. The returned count is the number of non-empty ids
     * sent to delete, not the number of rows actually removed. Empty or null ids are skipped.
     */
    public static int deleteMessages(JXConversation conversation, List<String> messageIdList) {
        int count = 0;
        long conversationId = 0L;
        try {
            SQLiteOpenHelper helper = getDbHelper();
            if (helper == null) {
                return count;
            }
            conversationId = conversation.getId();
            SQLiteDatabase db = helper.getReadableDatabase();
            SQLiteDatabase writeDb = helper.getWritableDatabase();
            try {
                // Batching the deletes in one transaction means they commit together; if any
                // delete throws, setTransactionSuccessful is never reached and endTransaction
                // rolls the batch back.
                writeDb.beginTransaction();
                for (String id : messageIdList) {
                    if (!TextUtils.isEmpty(id)) {
                        String table = tableName;
                        String whereClause = "message_id=?";
                        String[] whereArgs = new String[]{id};
                        SQLiteInstrumentation.delete(writeDb, table, whereClause, whereArgs);
                        count++;
                    }
                }
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                JXLog.e(JXLog.Module.message, "message", "deletemmsg", "delete multi message failed");
                JXLog.e(JXLog.Module.message, "message", "deletemmsg", e.getMessage(), e);
            } finally {
                // endTransaction runs even after an error, so the database is never left holding
                // an open transaction.
                writeDb.endTransaction();
            }
            // Runs after the transaction ends so it sees the committed state; it runs even if the
            // batch rolled back.
            JXMessage last = findLastMessage(db, conversationId);
            if (last != null) {
                updateConversationWithMessage(conversation, writeDb, last);
            } else {
                resetConversation(conversation, writeDb);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "deletemmsg", "messageIdList=" + messageIdList);
            JXLog.e(JXLog.Module.message, "message", "deletemmsg", e.getMessage(), e);
        }
        return count;
    }

    /**
     * Sets displayed=1 on the row with this local _id and returns the updated row count, 0 if no
     * row matched.
     */
    public static int markAsRead(long id) {
        int count = 0;
        try {
            SQLiteOpenHelper helper = getDbHelper();
            if (helper != null) {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("displayed", 1);
                String table = "message";
                String whereClause = "_id=?";
                String[] whereArgs = new String[]{String.valueOf(id)};
                count = SQLiteInstrumentation.update(db, table, values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "setread", "id=" + id);
            JXLog.e(JXLog.Module.message, "message", "setread", e.getMessage(), e);
        }
        return count;
    }

    /**
     * Inserts the message and returns the new row's _id. The result is 0 when the helper is
     * missing or an exception is thrown, and -1 when Android's insert reports a failure.
     */
    public static long saveMessage(JXMessage message) {
        long id = 0L;
        try {
            // Stores the other party of the chat: the recipient for sent messages and the sender
            // for received ones.
            String username = message.isSend() ? message.getTo() : message.getFrom();
            String content = MessageJsonUtil.getJson(message, false);
            SQLiteOpenHelper helper = getDbHelper();
            if (helper != null) {
                // SQLite has no boolean type, so the record flag is stored as 1 or 0.
                int record = message.isRecord() ? 1 : 0;
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("conversation_id", message.getConversationId());
                values.put("username", username);
                values.put("content", content);
                values.put("record", record);
                values.put("date", message.getDate());
                values.put("direction", message.getDirect().value());
                values.put("chat_type", message.getChatType().value());
                values.put("msg_type", message.getType().value());
                values.put("delivery_required", message.getDeliveryRequired());
                values.put("display_required", message.getDisplayRequired());
                values.put("status", message.getStatus().value());
                values.put("displayed", message.getDisplayed());
                values.put("burned", message.getBurned());
                values.put("burn", message.getBarCycle());
                values.put("message_id", message.getMessageId());
                // session_id is only written when set, so the column's default applies otherwise.
                if (!TextUtils.isEmpty(message.getSessionId())) {
                    values.put("session_id", message.getSessionId());
                }
                // channel_no is written only while channels are enabled, matching the filter in
                // getMessageList; rows saved without it are not selected by that filter.
                if (JXConfigManager.getInstance().isChannelEnabled()) {
                    values.put("channel_no", JXConfigManager.getInstance().getChannelNo());
                }
                String table = "message";
                String nullColumnHack = null;
                id = SQLiteInstrumentation.insert(db, table, nullColumnHack, values);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "save", e.getMessage(), e);
        }
        return id;
    }

    /**
     * Persists the message's current status by its local _id, not its message_id, so the message
     * must already have been saved.
     */
    public static int updateMessageStatus(JXMessage message) {
        return updateStatusById(message.getId(), message.getStatus());
    }

    private static int updateStatusById(long messageId, JXMessage.Status status) {
        int count = 0;
        try {
            SQLiteOpenHelper helper = getDbHelper();
            if (helper != null) {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("status", status.value());
                String table = "message";
                String whereClause = "_id=?";
                String[] whereArgs = new String[]{String.valueOf(messageId)};
                count = SQLiteInstrumentation.update(db, table, values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "updatestatus", "id=" + messageId + ",status=" + status);
            JXLog.e(JXLog.Module.message, "message", "updatestatus", e.getMessage(), e);
        }
        return count;
    }

    /**
     * Sets burned=1 and rewrites the stored content from the message as it is now, so any content
     * changes made to the object before this call are saved too. It matches by local _id.
     */
    public static int markBurned(JXMessage message) {
        int count = 0;
        try {
            long messageId = message.getId();
            String content = MessageJsonUtil.getJson(message, false);
            SQLiteOpenHelper helper = getDbHelper();
            if (helper != null) {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("burned", 1);
                values.put("content", content);
                String table = "message";
                String whereClause = "_id=?";
                String[] whereArgs = new String[]{String.valueOf(messageId)};
                count = SQLiteInstrumentation.update(db, table, values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "setburn", e.getMessage(), e);
        }
        return count;
    }

    /**
     * Turns every message left in SENDING or DOWNLOADING into FAILED across all conversations,
     * except notification, voice-call and video-call messages. It returns the number of rows
     * changed.
     */
    public static int markSendingAsFailed() {
        int count = 0;
        try {
            SQLiteOpenHelper helper = getDbHelper();
            if (helper != null) {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("status", JXMessage.Status.FAILED.value());
                String table = "message";
                StringBuffer sb = new StringBuffer();
                sb.append("(status=? or status=?)");
                sb.append(" and msg_type not in (?,?,?)");
                String whereClause = sb.toString();
                // Arguments bind by position: the first two fill the status placeholders and the
                // last three fill the not-in list, so their order must follow the where clause.
                String[] whereArgs = new String[]{
                        String.valueOf(JXMessage.Status.SENDING.value()),
                        String.valueOf(JXMessage.Status.DOWNLOADING.value()),
                        String.valueOf(JXMessage.Type.NOTIFICATION.value()),
                        String.valueOf(JXMessage.Type.VOICE_CALL.value()),
                        String.valueOf(JXMessage.Type.VIDEO_CALL.value())
                };
                count = SQLiteInstrumentation.update(db, table, values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "setfailed", e.getMessage(), e);
        }
        return count;
    }

    /**
     * Removes all messages of the conversation without touching its summary row.
     */
    public static int deleteConversationMessages(JXConversation conversation) {
        return deleteByConversation(conversation, true);
    }

    /**
     * Removes all messages but keeps the conversation, resetting its summary and date.
     */
    public static int clearConversationMessages(JXConversation conversation) {
        return deleteByConversation(conversation, false);
    }

    /**
     * Deletes every message of the conversation and returns the count. Only when
     * removeConversation is false is the summary reset; this method deletes no conversation row in
     * either case.
     */
    private static int deleteByConversation(JXConversation conversation, boolean removeConversation) {
        int count = 0;
        long conversationId = 0L;
        try {
            conversationId = conversation.getId();
            SQLiteOpenHelper helper = getDbHelper();
            if (helper == null) {
                return count;
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            String table = tableName;
            String whereClause = "conversation_id=?";
            String[] whereArgs = new String[]{String.valueOf(conversationId)};
            count = SQLiteInstrumentation.delete(db, table, whereClause, whereArgs);
            if (!removeConversation) {
                resetConversationRecord(conversation, db);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "deletebycv", e.getMessage(), e);
        }
        return count;
    }

    /**
     * Used when a conversation is cleared but kept. It also zeroes the date in memory and in the
     * row, and it also clears the in-memory body.
     */
    private static int resetConversationRecord(JXConversation conversation, SQLiteDatabase db) {
        int count = 0;
        try {
            conversation.setMessageType(JXMessage.Type.TEXT);
            conversation.setBarCycle(-1);
            conversation.setDate(0L);
            conversation.setBody("");
            ContentValues values = new ContentValues();
            values.put("msg_type", JXMessage.Type.TEXT.value());
            values.put("burn", -1);
            values.put("date", 0);
            values.put("content", "");
            String table = "conversation";
            String whereClause = "_id=?";
            String[] whereArgs = new String[]{String.valueOf(conversation.getId())};
            count = SQLiteInstrumentation.update(db, table, values, whereClause, whereArgs);
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "clearcv", e.getMessage(), e);
        }
        return count;
    }

    /**
     * Deletes messages of one chat type across all conversations; conversation summaries are not
     * updated here.
     */
    public static int deleteByChatType(JXMessage.ChatType chatType) {
        int count = 0;
        try {
            SQLiteOpenHelper helper = getDbHelper();
            if (helper != null) {
                SQLiteDatabase writeDb = helper.getWritableDatabase();
                String whereClause = "chat_type=?";
                String[] whereArgs = new String[]{String.valueOf(chatType.value())};
                count = SQLiteInstrumentation.delete(writeDb, tableName, whereClause, whereArgs);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "deletebychat", e.getMessage(), e);
        }
        return count;
    }

    /**
     * Deletes evaluation messages whose burned column is 0 across all conversations, returning the
     * number removed.
     */
    public static int deleteUnevaluated() {
        int count = 0;
        try {
            SQLiteOpenHelper helper = getDbHelper();
            if (helper != null) {
                SQLiteDatabase writeDb = helper.getWritableDatabase();
                // burned is compared against the string "0"; SQLite's column affinity lets it
                // match a stored integer 0.
                String whereClause = "msg_type=? and burned=?";
                String[] whereArgs = new String[]{String.valueOf(JXMessage.Type.EVALUATION.value()), "0"};
                count = SQLiteInstrumentation.delete(writeDb, tableName, whereClause, whereArgs);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "message", "delete unevaluate message", e.getMessage(), e);
        }
        return count;
    }
}
