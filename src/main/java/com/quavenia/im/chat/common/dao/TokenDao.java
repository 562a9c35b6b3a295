/*
 * Base for token storage in the token table: subclasses supply how a Token is read and saved for a
 * username, while deletion by username is shared as a static method.
 */
package com.quavenia.im.chat.common.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.quavenia.im.chat.common.entity.Token;
import com.quavenia.im.util.log.JXLog;

public abstract class TokenDao extends BaseDao {

	protected final String tableName = "token";

	public TokenDao() {
	}

	public abstract Token getToken(String username);
	
	public abstract void saveToken(String username, Token token);
	

	/**
	 * Returns how many rows were removed for the username, or 0 when there is no helper or any
	 * exception is thrown, so a result of 0 does not tell an absent token from a failure.
	 */
	public static int deleteToken(String username) {
		int count = 0;
		
		try{
			
		SQLiteOpenHelper helper = getDbHelper();
		if (helper == null)
			return count;

		SQLiteDatabase db = helper.getWritableDatabase();

		String[] whereArgs = new String[]{username};
		count = SQLiteInstrumentation.delete(db, "token", "username=?", whereArgs);
		
		}catch(Exception e) {
			JXLog.e(JXLog.Module.config, "token", "delete", e.getMessage(), e);
			count = 0;
		}
		
		return count;

	}
}
