/*
 * Stores and reads group membership rows in the group_member table through the database helper
 * from BaseDao. Writers share one instance from getInstance and are synchronized on it, while the
 * readers are static and take no lock. Each batch writer checks for a helper and an open writable
 * database, then runs all of its rows in one transaction, so an exception on any row rolls the
 * whole batch back. Rows are matched on the pair of group_id and username by update, delete and
 * lookup, and addOrUpdateMembers combines update and insert on that pair.
 */
package com.quavenia.im.chat.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.quavenia.im.chat.common.entity.JXMember;
import com.quavenia.im.util.log.JXLog;

import java.util.ArrayList;
import java.util.List;

public final class MemberDao extends BaseDao {
    /**
     * Log tag for the instance methods; the static methods pass the same text as a literal because
     * they cannot reach this field.
     */
    private final String tag = "JXMemberDao";

	private MemberDao() {
	}

	/**
	 * The holder class is initialized by the JVM on first access, so the shared instance is built
	 * lazily and exactly once even when several threads call this together.
	 */
	public static MemberDao getInstance() {
	    return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
       private static final MemberDao instance = new MemberDao();
    }


	/**
	 * Inserts one new row per member without looking for an existing row with the same group and
	 * username, so inserting a member twice leaves two rows. A null group id, nickname or username
	 * is left out of the values, so that column is stored as NULL, while date and role are always
	 * written.
	 */
	private synchronized void insertMembers(List<JXMember> members) {
		if (members.isEmpty()) {
			return;
		}

		SQLiteOpenHelper helper = getDbHelper();
		if (helper == null) {
			return;
		}

		SQLiteDatabase db = helper.getWritableDatabase();
		if (db == null) {
			JXLog.w(JXLog.Module.contact, tag, "insertMembers", "database object is null");
			return;
		}
		if (!db.isOpen()) {
			JXLog.w(JXLog.Module.contact, tag, "insertMembers", "database has been closed.");
			return;
		}

		long rowId;
		// All inserts share this transaction, and setTransactionSuccessful is reached only if no
		// insert throws; with three members where the second throws, endTransaction rolls back and
		// none of them is stored.
		db.beginTransaction();
		try {
			for (JXMember member : members) {
				ContentValues values = new ContentValues();

				if (member.getGroupId() != null) {
					values.put("group_id", member.getGroupId());
				}
				if (member.getNickName() != null) {
					values.put("nickname", member.getNickName());
				}
				if (member.getUserName() != null) {
					values.put("username", member.getUserName());
				}

				values.put("date", member.getDate());
				values.put("role", member.getRole());

				rowId = SQLiteInstrumentation.insert(db, "group_member", null, values);
				JXLog.d(JXLog.Module.contact, tag, "insertMembers", "insertMembers, rowId:" + rowId);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			JXLog.e(JXLog.Module.contact, tag, "insertMembers", "insertMembers error.", e);
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Wraps a single member in a list so it goes through the same checks and transaction as a
	 * batch insert.
	 */
	public final void insertMember(JXMember member) {
		List<JXMember> members = new ArrayList<JXMember>();
		members.add(member);
		insertMembers(members);
	}



	/**
	 * Removes every row whose group_id and username both equal the member's; a member with no
	 * matching row removes nothing and logs a count of 0. An exception here is only printed, not
	 * sent to JXLog, and the rolled-back transaction leaves every member in the list in place.
	 */
	public final synchronized void deleteMembers(List<JXMember> members) {
		if (members == null || members.isEmpty()) {
			return;
		}

		SQLiteOpenHelper helper = getDbHelper();
		if (helper == null) {
			return;
		}

		SQLiteDatabase db = helper.getWritableDatabase();
		if (db == null) {
			JXLog.w(JXLog.Module.contact, tag, "deleteMembers", "database object is null");
			return;
		}
		if (!db.isOpen()) {
			JXLog.w(JXLog.Module.contact, tag, "deleteMembers", "database has been closed.");
			return;
		}

		int count;
		db.beginTransaction();
		try {
			for (JXMember member : members) {
				String[] whereArgs = new String[]{member.getGroupId(), member.getUserName()};
				count = SQLiteInstrumentation.delete(db, "group_member",
						"group_id = ? AND username = ? ", whereArgs);
				JXLog.d(JXLog.Module.contact, tag, "deleteMembers", "deleteMembers count:" + count);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			db.endTransaction();
		}
	}

	/**
	 * Single-member form of deleteMembers, sharing its checks and transaction.
	 */
	public final void deleteMember(JXMember member) {
		List<JXMember> members = new ArrayList<JXMember>();
		members.add(member);
		deleteMembers(members);
	}


	/**
	 * Matches on nickname instead of username, so every row in the group carrying that nickname is
	 * removed. It is static and unsynchronized, runs outside an explicit transaction, and any
	 * exception, including one from opening the database, is caught and printed.
	 */
	public static void deleteMemberByNickName(String groupId, String nickName){
		try {
			SQLiteOpenHelper helper = getDbHelper();
			if (helper == null) {
				return;
			}

			SQLiteDatabase db = helper.getWritableDatabase();

			String[] whereArgs = new String[]{groupId, nickName};
			int count = SQLiteInstrumentation.delete(db, "group_member",
					"group_id = ? AND nickname = ? ", whereArgs);
			JXLog.d(JXLog.Module.contact, "JXMemberDao", "deleteMember", "deleteMember count:" + count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Rewrites nickname, date and role of the rows matched by group_id and username; those two key
	 * columns are never changed. A null nickname keeps the stored one, since the column is left
	 * out of the values. A member with no stored row is not created: the update reports 0, the
	 * case addOrUpdateMembers covers by inserting.
	 */
	public final synchronized void updateMembers(List<JXMember> members) {

		if (members.isEmpty())
			return;

		SQLiteOpenHelper helper = getDbHelper();
		if (helper == null) {
			return;
		}

		SQLiteDatabase db = helper.getWritableDatabase();
		if (db == null) {
			JXLog.w(JXLog.Module.contact, tag, "updateMembers", "database object is null");
			return;
		}
		if (!db.isOpen()) {
			JXLog.w(JXLog.Module.contact, tag, "updateMembers", "database has been closed.");
			return;
		}

		int count;
		db.beginTransaction();
		try {
			for (JXMember member : members) {
				ContentValues values = new ContentValues();
				if (member.getNickName() != null) {
					values.put("nickname", member.getNickName());
				}
				values.put("date", member.getDate());
				values.put("role", member.getRole());

				String[] whereArgs = new String[]{member.getGroupId(), member.getUserName()};
				count = SQLiteInstrumentation.update(db, "group_member", values,
						"group_id = ? AND username = ? ", whereArgs);
				JXLog.d(JXLog.Module.contact, tag, "updateMembers", "updateMembers, count:" + count);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			JXLog.e(JXLog.Module.contact, tag, "updateMembers", "updateMembers error.", e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Changes only the nickname of the matching rows, without a transaction; any exception is
	 * caught and logged together with the group id and username.
	 */
	public final synchronized void updateMemberNickName(String groupId, String username, String nickName) {
        try {
            SQLiteOpenHelper helper = getDbHelper();
            if (helper == null) {
                return;
            }

            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                JXLog.w(JXLog.Module.contact, tag, "updateMemberNickName", "database object is null");
                return;
            }
            if (!db.isOpen()) {
                JXLog.w(JXLog.Module.contact, tag, "updateMemberNickName", "database has been closed.");
                return;
            }
            int count;
            ContentValues values = new ContentValues();
            if (nickName != null) {
                values.put("nickname", nickName);
            }
            String[] whereArgs = new String[]{groupId, username};
            count = SQLiteInstrumentation.update(db, "group_member", values,
                    "group_id = ? AND username = ? ", whereArgs);
            JXLog.d(JXLog.Module.contact, tag, "updateMemberNickName", "updateMemberNickName, count:" + count);
        } catch (Exception e) {
            JXLog.e(JXLog.Module.contact, tag, "updateMemberNickName", "updateMemberNickName error, groupId:" + groupId + ",username:" + username, e);
            e.printStackTrace();
        }
	}


	/**
	 * Gives an empty list when the group has no rows but null when the helper, database or cursor
	 * is unavailable or reading a row throws, so callers must tell null from empty. Each member's
	 * group id is taken from the argument, not read from the row.
	 */
	public static List<JXMember> getMembers(String groupId) {
		List<JXMember> results = null;

		SQLiteOpenHelper helper = getDbHelper();
		if (helper == null) {
			return results;
		}

		SQLiteDatabase db = helper.getReadableDatabase();
		if (db == null) {
			JXLog.w(JXLog.Module.contact, "JXMemberDao", "getMembers", "database object is null");
			return results;
		}
		if (!db.isOpen()) {
			JXLog.w(JXLog.Module.contact, "JXMemberDao", "getMembers", "database has been closed.");
			return results;
		}

		// The read runs inside a transaction that is ended in finally; it begins only once there
		// is a cursor, so the early return leaves none open.
        String[] selectionArgs = new String[]{groupId};
        Cursor cursor;
        cursor = SQLiteInstrumentation.query(db, "group_member", null, "group_id = ?",
                    selectionArgs, null, null, null);

        if (cursor == null) {
            return results;
        }
		db.beginTransaction();
		List<JXMember> members = new ArrayList<JXMember>();
		try {
			while (cursor.moveToNext()) {
				JXMember member = new JXMember();

				member.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				member.setDate(cursor.getLong(cursor.getColumnIndex("date")));
				member.setGroupId(groupId);
				member.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
				member.setUserName(cursor.getString(cursor.getColumnIndex("username")));
				member.setRole(cursor.getInt(cursor.getColumnIndex("role")));
				members.add(member);
			}

			db.setTransactionSuccessful();
			results = members;
		} catch (Exception e) {
			e.printStackTrace();
			JXLog.e(JXLog.Module.contact, "JXMemberDao", "getMembers", "getMembers error, groupId:" + groupId, e);
		} finally {
			cursor.close();
			db.endTransaction();
		}

		return results;
	}
	

	/**
	 * Same read as getMembers, limited to rows whose role is 2. The role is bound as the string
	 * "2"; SQLite applies numeric affinity to it when comparing with the INTEGER-affinity role
	 * column, so it matches stored 2. Null and empty results arise as in getMembers.
	 */
	public static List<JXMember> getGroupBlackList(String groupId) {
			List<JXMember> results = null;
	
			SQLiteOpenHelper helper = getDbHelper();
			if (helper == null) {
				return results;
			}
	
			SQLiteDatabase db = helper.getReadableDatabase();
            if (db == null) {
            	JXLog.w(JXLog.Module.contact, "JXMemberDao", "getGroupBlackList", "database object is null");
            	return results;
            }
            if (!db.isOpen()) {
            	JXLog.w(JXLog.Module.contact, "JXMemberDao", "getGroupBlackList", "database has been closed.");
            	return results;
            }

            String[] selectionArgs = new String[]{groupId, Integer.toString(2)};
            Cursor cursor;
            cursor = SQLiteInstrumentation.query(db, "group_member", null,
                        "group_id = ? AND role = ? ", selectionArgs, null, null, null);
            if (cursor == null) {
            	return results;
            }
            db.beginTransaction();
            List<JXMember> members = new ArrayList<JXMember>();
            try {
                while (cursor.moveToNext()) {
                    JXMember member = new JXMember();

                    member.setId(cursor.getInt(
                            cursor.getColumnIndex("_id")));
                    member.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                    member.setGroupId(groupId);
                    member.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));

                    member.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    member.setRole(cursor.getInt(cursor.getColumnIndex("role")));
                    members.add(member);
                }
                db.setTransactionSuccessful();
                results = members;
            } catch (Exception e) {
                e.printStackTrace();
                JXLog.e(JXLog.Module.contact, "JXMemberDao", "getGroupBlackList", "getMembers error, groupId:" + groupId, e);
            } finally {
                cursor.close();
                db.endTransaction();
            }
	
			return results;
		}

	
	/**
	 * If several rows match, only the first one the cursor returns is used. Returns null when
	 * nothing matches, the database is unavailable, or reading the row throws; unlike the list
	 * readers it uses no transaction.
	 */
	public static JXMember getMember(String groupId, String username) {
		JXMember member = null;
		SQLiteOpenHelper helper = getDbHelper();
		if (helper == null) {
			return member;
		}

		SQLiteDatabase db = helper.getReadableDatabase();
		if (db == null) {
			JXLog.w(JXLog.Module.contact, "JXMemberDao", "getMember", "database object is null");
			return member;
		}
		if (!db.isOpen()) {
			JXLog.w(JXLog.Module.contact, "JXMemberDao", "getMember", "database has been closed.");
			return member;
		}

        String[] selectionArgs = new String[]{groupId, username};
        Cursor cursor;
        cursor = SQLiteInstrumentation.query(db, "group_member", null,
                    "group_id = ? AND username = ? ", selectionArgs, null, null, null);
        if (cursor == null) {
            return member;
        }
		try {
            if (cursor.moveToNext()) {
                JXMember found = new JXMember();
                found.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                found.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                found.setGroupId(groupId);
                found.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
                found.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                found.setRole(cursor.getInt(cursor.getColumnIndex("role")));
                member = found;
            }
		} catch (Exception e) {
			e.printStackTrace();
			JXLog.e(JXLog.Module.contact, "JXMemberDao", "getMember", "getMember error, groupId:" + groupId + ",username:" + username, e);
		} finally {
			cursor.close();
		}

		return member;
	}

	/**
	 * Tries an update keyed on group_id and username first and inserts only when no row was
	 * touched. Example: for username u1 in group g1 with no stored row, the update returns 0, the
	 * keys are added to the same values and one row is inserted; a second call then updates that
	 * row instead of adding another.
	 */
	public final synchronized void addOrUpdateMembers(List<JXMember> members) {
		if (members.isEmpty()) return;

		SQLiteOpenHelper helper = getDbHelper();
		if (helper == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db == null) {
			JXLog.w(JXLog.Module.contact, tag, "handleMembersAddOrUpdate", "database object is null");
			return;
		}
		if (!db.isOpen()) {
			JXLog.w(JXLog.Module.contact, tag, "handleMembersAddOrUpdate", "database has been closed.");
			return;
		}

		int count;
		db.beginTransaction();

		try {
			for (JXMember member : members) {
				ContentValues values = new ContentValues();

                if (member.getNickName() != null) {
                    values.put("nickname", member.getNickName());
                }
                values.put("date", member.getDate());
                values.put("role", member.getRole());

                String[] whereArgs = new String[]{member.getGroupId(), member.getUserName()};
                count = SQLiteInstrumentation.update(db, "group_member", values,
                            "group_id = ? AND username = ? ", whereArgs);
                if (count > 0)
                    JXLog.d(JXLog.Module.contact, tag, "handleMembersAddOrUpdate", " Update = " + member.getUserName());

				// no existing row was updated, so insert a new one
				if (count <= 0) {
					// The keys join the values only at this point because the update must not
					// rewrite them, while the new row needs them.
					values.put("group_id", member.getGroupId());
					values.put("username", member.getUserName());
					SQLiteInstrumentation.insert(db, "group_member", null, values);
					
					JXLog.d(JXLog.Module.contact, tag, "handleMembersAddOrUpdate", "insert  = "+member.getUserName());
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			JXLog.e(JXLog.Module.contact, tag, "handleMembersAddOrUpdate", "handleMembersAddOrUpdate error.", e);
		} finally {
			db.endTransaction();
		}
	}


}
