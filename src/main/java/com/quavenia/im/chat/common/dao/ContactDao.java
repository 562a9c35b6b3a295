/*
 * Stores and reads cached contact records in the "contact" table of the database opened by the
 * base class's helper, matching rows on the jid column. Each write method runs a whole list inside
 * one transaction, so an exception on any item rolls back the batch, and exceptions inside that
 * transaction are logged and swallowed rather than thrown. Writes go through the single instance
 * returned by getInstance and are synchronized on it, while the two static readers build JXContact
 * objects from cursors. When the helper is null, every method writes nothing and returns an empty
 * list or null.
 */
package com.quavenia.im.chat.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.quavenia.im.chat.common.entity.JXContact;
import com.quavenia.im.util.log.JXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存的用户信息表
 */
public final class ContactDao extends BaseDao {
    /**
     * Log tag for the instance methods; the static readers pass the same text as a literal because
     * they have no instance.
     */
    private final String tag = "JXContactDao";

    /**
     * Private so that Holder is the only place an instance is created.
     */
    private ContactDao(){}

    public static final ContactDao getInstance(){
       return Holder.INSTANCE;
    }

    /**
     * The JVM initializes this nested class only on the first getInstance call, and its
     * class-initialization locking ensures INSTANCE is built once even across threads.
     */
    private static final class Holder {
        private static final ContactDao INSTANCE = new ContactDao();
    }

    /**
     * Wraps the single contact in a list so it takes the same transactional path as a batch
     * insert, including the jid check.
     */
    public void insertContact(JXContact contact){
        List<JXContact> list = new ArrayList<JXContact>();
        list.add(contact);
        insertContacts(list);
    }

    /**
     * 插入联系人
     */
    public synchronized void insertContacts(List<JXContact> contactList) {
        SQLiteOpenHelper sqLiteOpenHelper =  getDbHelper();
        if (sqLiteOpenHelper != null) {
            SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();

            db.beginTransaction();
            try {
                // A null list throws here inside the try, so the error is logged and nothing is
                // written.
                for (JXContact contact : contactList) {
                    ContentValues cv = new ContentValues();
                    // A contact with a null or empty jid is skipped with a warning while the rest
                    // are still inserted; for jids [a, "", b], two rows are inserted.
                    if(!TextUtils.isEmpty(contact.getJid())){
                        cv.put("jid", contact.getJid());
                        // Null names are left out of the values instead of being put as null, so
                        // the insert leaves those columns to the table's defaults.
                        if(contact.getNickname() != null){
                            cv.put("nickname", contact.getNickname());
                        }
                        if(contact.getUsername() != null){
                            cv.put("username", contact.getUsername());
                        }
                        // The returned value is a row id, not a count, and it is only logged.
                        long count = SQLiteInstrumentation.insert(db, "contact", null, cv);
                        JXLog.d(JXLog.Module.contact, tag, "insertContacts", "insertContacts ,"+ contact  + ", rowId:" + count);
                    }else{
                        JXLog.w(JXLog.Module.contact, tag, "insertContacts", "contact jid is null!");
                    }
                }
                // Reached only if no step threw; otherwise endTransaction in finally discards the
                // batch, so if the third of five inserts throws, none of the five remain.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                JXLog.e(JXLog.Module.contact, tag, "insertContacts", "insertContacts error.", e);
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 删除联系人
     */
    public synchronized void deleteContacts(List<JXContact> contactList) {
        if(contactList == null || contactList.isEmpty()){
            return ;
        }
        SQLiteOpenHelper sqLiteOpenHelper = getDbHelper();
        if (sqLiteOpenHelper != null) {
            SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();

            db.beginTransaction();
            try {
                for (JXContact contact : contactList) {
                    // Rows are matched on jid alone, so every row with that jid is removed, and a
                    // jid with no row gives a count of 0 without error.
                    String whereClause = "jid = ? ";
                    String[] whereArgs = {contact.getJid()};
                    int count = SQLiteInstrumentation.delete(db, "contact", whereClause,
                            whereArgs);
                    JXLog.d(JXLog.Module.contact, tag, "deleteContacts", "deleteContacts ,"+ contact  + ", count:" + count);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                JXLog.e(JXLog.Module.contact, tag, "deleteContacts", "deleteContacts error.", e);
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 更新联系人
     */
    public synchronized void updateContacts(List<JXContact> contactList) {
        // There is no null check here, so callers must pass a non-null list; a null one throws
        // before the try and reaches the caller.
        if(contactList.isEmpty()){
            return ;
        }
        SQLiteOpenHelper sqLiteOpenHelper =  getDbHelper();
        if (sqLiteOpenHelper != null) {
            SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();

            db.beginTransaction();
            try {
                for (JXContact contact : contactList) {
                    ContentValues cv = new ContentValues();
                    // Both names are always put, even when null, so a null nickname or username
                    // overwrites the stored value with NULL, unlike insertContacts, which omits
                    // null names.
                    cv.put("nickname",contact.getNickname());
                    cv.put("username",contact.getUsername());

                    final String whereClause = "jid = ? ";
                    final String[] whereArgs = { contact.getJid() };
                    // A jid with no matching row gives a count of 0, and no row is inserted in its
                    // place.
                    int count = SQLiteInstrumentation.update(db, "contact",
                            cv, whereClause, whereArgs);

                    JXLog.d(JXLog.Module.contact, tag, "updateContacts", "updateContacts ,"+ contact  + ", count:" + count);
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                JXLog.e(JXLog.Module.contact, tag, "updateContacts", "updateContacts error.", e);
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     *获得联系人
     */
    public static List<JXContact> getContacts() {
        // Always returns a list, which is empty when there is no helper, no rows, or the query
        // returns a null cursor.
        List<JXContact> contactList = new ArrayList<JXContact>();
        SQLiteOpenHelper sqLiteOpenHelper = getDbHelper();
        if (sqLiteOpenHelper != null) {
            SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();

            // The read is wrapped in a transaction, begun only once there is a cursor, so that the
            // finally block always ends it.
            Cursor cursor = SQLiteInstrumentation.query(db, "contact", null, null, null, null, null, null);
            if (cursor != null) {
                db.beginTransaction();
                try {
                    // Columns are looked up by name on each row, so their position in the table
                    // does not matter.
                    while (cursor.moveToNext()) {
                        String jid = cursor.getString(cursor.getColumnIndex("jid"));
                        String username = cursor.getString(cursor.getColumnIndex("username"));
                        String nickname = cursor.getString(cursor.getColumnIndex("nickname"));

                        JXContact contact = new JXContact();
                        contact.setJid(jid);
                        contact.setNickname(nickname);
                        contact.setUsername(username);
                        contactList.add(contact);
                    }
                    // If reading a row throws, the contacts read before it stay in the returned
                    // list, since the catch does not clear it.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    JXLog.e(JXLog.Module.contact, "JXContactDao", "getContacts", "getContacts error.", e);
                    e.printStackTrace();
                } finally {
                    cursor.close();
                    db.endTransaction();
                }
            }
        }

        return contactList;
    }

    /**
     * Returns null when there is no helper, no matching row, or a read error.
     */
    public static JXContact getContact(String jid) {
        SQLiteOpenHelper sqLiteOpenHelper =  getDbHelper();
        JXContact contact = null;
        if (sqLiteOpenHelper != null) {
            SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
            String whereClause = "jid = ? ";
            String[] whereArgs = {jid};
            Cursor cursor = SQLiteInstrumentation.query(db, "contact", null, whereClause, whereArgs, null, null, null);
            if (cursor != null) {
                try {
                    JXLog.d(JXLog.Module.contact, "JXContactDao", "getContact", "getContact jid :"+jid+" ,count:"+cursor.getCount());
                    // Only the first matching row is used even if the logged count is higher, and
                    // the jid is taken from the argument, not the cursor.
                    if (cursor.moveToNext()) {
                        String username = cursor.getString(cursor.getColumnIndex("username"));
                        String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                        contact = new JXContact();
                        contact.setJid(jid);
                        contact.setNickname(nickname);
                        contact.setUsername(username);
                    }
                } catch (Exception e) {
                    JXLog.e(JXLog.Module.contact, "JXContactDao", "getContact", "getContact error, jid:"+jid, e);
                    e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }

        return contact;
    }
}
