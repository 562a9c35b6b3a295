/*
 * Builds and runs the CREATE TABLE statements for the chat store: contacts, messages, group chats,
 * group members, chatrooms, a blacklist and an mcs table. Each protected method assembles one
 * statement and executes it on the database passed in, logging a failure under the tag "creator"
 * with a short table label instead of throwing it, so a caller that runs them one after another
 * can go on after a failed table. Every statement uses IF NOT EXISTS, so running a method against
 * an existing table does nothing and never adds columns to a table built earlier.
 */
package com.quavenia.im.chat.common.dao;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.quavenia.im.util.log.JXLog;

public abstract class TableCreator {

	/**
	 * Tag passed to JXLog for creation errors; each method adds its own label such as "contact" or
	 * "mcs".
	 */
	protected final String name = "creator";
		
	/**
	 * The contact table is keyed by its jid text, so it has no _id column and a second row with
	 * the same jid is rejected by the primary key.
	 */
	protected void createContactTable(SQLiteDatabase db) {

		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists contact ");
		sb.append("(");
		sb.append("jid TEXT PRIMARY KEY,");
		sb.append("username TEXT,");
		sb.append("nickname TEXT");
		sb.append(")");

		try{
		String sql = sb.toString();
		SQLiteInstrumentation.execSQL(db, sql);
		}catch(Exception e) {
			JXLog.e(JXLog.Module.config, name, "contact", e.getMessage(), e);

		}

	}
	
	/**
	 * Columns declared INTEGER DEFAULT '0' take INTEGER affinity, so the quoted default is stored
	 * as the number 0; burn alone defaults to -1. The type name LONG on date contains none of
	 * SQLite's affinity keywords, so that column gets NUMERIC affinity, which still keeps whole
	 * numbers as integers.
	 */
	protected void createMessageTable(SQLiteDatabase db) {

		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists message");
		sb.append(" (");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("conversation_id INTEGER DEFAULT '0',");
		sb.append("username TEXT,");
		sb.append("direction INTEGER DEFAULT '0',");
		sb.append("chat_type INTEGER DEFAULT '0',");
		sb.append("msg_type INTEGER DEFAULT '0',");
		sb.append("message_id TEXT,");
		sb.append("content TEXT,");
		sb.append("record INTEGER DEFAULT '0',");
		sb.append("delivery_required INTEGER DEFAULT '0',");
		sb.append("display_required INTEGER DEFAULT '0',");
		sb.append("status INTEGER DEFAULT '0',");
		sb.append("displayed INTEGER DEFAULT '0',");
		sb.append("burned INTEGER DEFAULT '0',");
		sb.append("burn INTEGER DEFAULT '-1',");
		sb.append("session_id TEXT,");
		sb.append("channel_no TEXT,");
		sb.append("date LONG");
		sb.append(")");

		try{
			String sql = sb.toString();
			SQLiteInstrumentation.execSQL(db, sql);
			}catch(Exception e) {
				JXLog.e(JXLog.Module.config, name, "message", e.getMessage(), e);
			}
	}

	
	protected void createGroupChatTable(SQLiteDatabase db) {

		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists group_chat");
		sb.append(" (");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("group_id TEXT,");
		sb.append("subject TEXT,");
		sb.append("description TEXT,");
		sb.append("jid TEXT,");
		sb.append("owner TEXT,");
		sb.append("direction INTEGER DEFAULT '0',");
		sb.append("remark TEXT,");
		sb.append("max_count INTEGER DEFAULT '0',");
		sb.append("policy INTEGER DEFAULT '0',");
		sb.append("is_public INTEGER DEFAULT '0',");
		sb.append("can_invite INTEGER DEFAULT '0',");
		sb.append("can_change_subject INTEGER DEFAULT '0',");
		sb.append("verify_required INTEGER DEFAULT '0',");
		sb.append("date LONG");
		sb.append(")");

		try{
			String sql = sb.toString();
			SQLiteInstrumentation.execSQL(db, sql);
			}catch(Exception e) {
				JXLog.e(JXLog.Module.config, name, "groupchat", e.getMessage(), e);
			}
	}

	
	/**
	 * Schema read and written by MemberDao; nothing makes the pair of group_id and username
	 * unique, so duplicate pairs can exist and updates and deletes on that pair act on every
	 * matching row.
	 */
	protected void createGroupMemberTable(SQLiteDatabase db) {

		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists group_member");
		sb.append(" (");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("group_id TEXT,");
		sb.append("username TEXT,");
		sb.append("nickname TEXT,");
		sb.append("role INTEGER DEFAULT '0',");
		sb.append("date LONG");
		sb.append(")");

		try{
			String sql = sb.toString();
			SQLiteInstrumentation.execSQL(db, sql);
			}catch(Exception e) {
				JXLog.e(JXLog.Module.config, name, "member", e.getMessage(), e);
			}
	}


	protected void createChatroomTable(SQLiteDatabase db) {

		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists chatroom");
		sb.append(" (");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("chatroom_id TEXT,");
		sb.append("subject TEXT,");
		sb.append("description TEXT,");
		sb.append("jid TEXT,");
		sb.append("status INTEGER DEFAULT '0',");
		sb.append("owner TEXT,");
		sb.append("max_size INTEGER DEFAULT '0',");
		sb.append("member_size INTEGER DEFAULT '0',");
		sb.append("members TEXT,");
		sb.append("date LONG");
		sb.append(")");

		try{
			String sql = sb.toString();
			SQLiteInstrumentation.execSQL(db, sql);
			}catch(Exception e) {
				JXLog.e(JXLog.Module.config, name, "chatroom", e.getMessage(), e);
			}
	}

	
	/**
	 * Holds only usernames and dates; no constraint keeps the same username from appearing twice.
	 */
	protected void createBlacklistTable(SQLiteDatabase db) {

		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists blacklist");
		sb.append(" (");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("username TEXT,");
		sb.append("date LONG");
		sb.append(")");

		try{
			String sql = sb.toString();
			SQLiteInstrumentation.execSQL(db, sql);
			}catch(Exception e) {
				JXLog.e(JXLog.Module.config, name, "blacklist", e.getMessage(), e);
			}
	}


    /**
     * workgroupJID is declared with no type, so it has no type affinity, and because it is not
     * INTEGER PRIMARY KEY it is a separate unique key rather than an alias of the rowid.
     */
    protected void createMcsTable(SQLiteDatabase db) {

        final String TABLE_MCS = "mcs";
        final String WORKGROUP_JID = "workgroupJID";
        final String MCS_ID = "mcsId";
        final String MUC_JID = "mucJID";
        final String IS_NEED_JOIN = "isNeedJoin";

        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ").append(TABLE_MCS).append("(")
                .append(WORKGROUP_JID).append(" PRIMARY KEY, ")
                .append(MCS_ID).append(" TEXT, ")
                .append(MUC_JID).append(" TEXT, ")
                .append(IS_NEED_JOIN).append(" INTEGER DEFAULT '0'")
                .append(")");
        try {
        	String statement = sql.toString();
        	SQLiteInstrumentation.execSQL(db, statement);
        } catch (SQLException e) {
            JXLog.e(JXLog.Module.config, name, "mcs", e.getMessage(), e);
        }
    }
}
