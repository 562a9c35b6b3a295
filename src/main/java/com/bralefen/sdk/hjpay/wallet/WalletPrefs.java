/*
 * Keeps wallet figures in preferences as one string per key of the form uid_value. Each key
 * therefore holds a single user's value, and writing for another uid replaces the previous one.
 */
package com.bralefen.sdk.hjpay.wallet;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.utils.PreferenceManager;

public class WalletPrefs {
	
	public static long getBalance(String uid) {
		long ret = 0;
		// Returns 0 for an empty uid, no stored value, a value stored under another uid, or a
		// suffix that is not a whole number.
		if(!TextUtils.isEmpty(uid)) {
			String value = PreferenceManager.getString("key_wallet_balance");
			if(TextUtils.isEmpty(value)) {
				return ret;
			}
			// Split at the last "_", so a uid containing "_" still matches.
			int split = value.lastIndexOf('_');
			// Example: with "a_b_-5" stored and uid "a_b", the split falls at index 3, the prefix
			// matches and the result is -5.
			if(split >= 0 && uid.equals(value.substring(0, split))) {
				try {
					ret = Long.parseLong(value.substring(split + 1));
				} catch(Exception e) {
				}
			}
		}
		return ret;
	}

	public static void setBalance(String uid, long value) {
		PreferenceManager.setString("key_wallet_balance", uid+"_"+value);
	}
	
	
	public static void setPocketBalance(String uid, long value) {
		PreferenceManager.setString("key_wallet_balance_p", uid+"_"+value);
	}
	
	 public static void setIncome(String uid, long value)
	 {
		 PreferenceManager.setString("key_wallet_income", uid+"_"+value);
	 }
	
}
