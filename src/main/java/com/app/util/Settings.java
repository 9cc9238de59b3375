/*
 * Stores the app's lock configuration and counters in the default SharedPreferences of the context
 * passed on first use, behind one lazily created instance. Each setter writes one key and commits
 * it synchronously. Each getter reads that key with a fixed default: grid size 7, app open counter
 * 1, and 0 or false for the others. Wait time is saved by setWaitTime as an absolute deadline in
 * epoch seconds and read back capped by getWaitTime.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {
	
    private String PRE_No_THANKS = "is_false"; 
    private String PRE_APP_OPEN_COUNTER = "app_open_counter";
	private String UNLOCK_NUMBER = "unlock_number";
	private String UNLOCK_NUMBER_X = "unlock_number_x";
	private String UNLOCK_NUMBER_Y = "unlock_number_y";
	private String RANDOMIZE = "randomize";
	private String GRID_SIZE = "grid_size";
	private String WAIT_TIME = "wait_time";
	private String FAILURE_COUNTER = "failure_counter";
	private String LOCKED_OUT = "locked_out";
	private String PRE_IS_SCREEN_LOCK = "is_screen_lock";
	private String PRE_PWD_SET = "is_pwd_set";
	private SharedPreferences pref;
	/**
	 * The single shared instance, created by the first getInstance call and kept from then on.
	 */
	private static Settings store;
			
	private Settings(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Only the first caller's context is used to pick the preferences; later calls return the same
	 * instance whatever context they pass.
	 */
	public static Settings getInstance(Context context) {
		if (store == null) {
			store = new Settings(context);
		}
		return store;
	}
	
	/**
	 * The context argument is not read; the flag comes from preferences and is false when it was
	 * never written.
	 */
	public boolean getLockedOut(Context context) {
		return pref.getBoolean(LOCKED_OUT, false);
	}
	
	public void setLockedOut(boolean lockedOut) {
		pref.edit().putBoolean(LOCKED_OUT, lockedOut).commit();
	}

	public int getFailureCounter() {
		return pref.getInt(FAILURE_COUNTER, 0);
	}
	
	public void setFailureCounter(int count) {
		pref.edit().putInt(FAILURE_COUNTER, count).commit();
	}

	/**
	 * Returns the saved deadline in epoch seconds, capped at now plus 30. For example, a deadline
	 * 100 s ahead comes back as now + 30. A stored 0, or a deadline already past, is returned
	 * unchanged.
	 */
	public long getWaitTime() {
		long time = pref.getLong(WAIT_TIME, 0);
		if (time > System.currentTimeMillis()/1000 + 30) {
			time = System.currentTimeMillis()/1000 + 30;
		}
		return time;
	}

	/**
	 * Saves now in epoch seconds plus the given delay, so wait_time 30 stores a deadline 30
	 * seconds after this call.
	 */
	public void setWaitTime(long wait_time) {
		pref.edit().putLong(WAIT_TIME, System.currentTimeMillis() / 1000 + wait_time).commit();
	}
	
	public void setUnlockNumber(int val) {
		pref.edit().putInt(UNLOCK_NUMBER, val).commit();
	}
	
	public int getUnlockNumber() {
		return pref.getInt(UNLOCK_NUMBER, 0);
	}
	
	/**
	 * putFloat takes a primitive, so the boxed val is unboxed and a null val throws
	 * NullPointerException.
	 */
	public void setUnlockNumberX(Float val) {
		pref.edit().putFloat(UNLOCK_NUMBER_X, val).commit();
	}

	public float getUnlockNumberX() {
		return pref.getFloat(UNLOCK_NUMBER_X, 0);
	}
	
	public void setUnlockNumberY(Float val) {
		pref.edit().putFloat(UNLOCK_NUMBER_Y, val).commit();
	}

	public float getUnlockNumberY() {
		return pref.getFloat(UNLOCK_NUMBER_Y, 0);
	}
	
	public void setRandomize(boolean val) {
		pref.edit().putBoolean(RANDOMIZE, val).commit();
	}
	
	public boolean getRandomize() {
		return pref.getBoolean(RANDOMIZE, false);
	}
	
	public void setGridSize(int val) {
		pref.edit().putInt(GRID_SIZE, val).commit();
	}
	
	/**
	 * Returns 7 when no grid size has been saved.
	 */
	public int getGridSize() {
		return pref.getInt(GRID_SIZE, 7);
	}
	
	
	public void setIsScreenLock(boolean val) {
		pref.edit().putBoolean(PRE_IS_SCREEN_LOCK, val).commit();
	}
	
	public boolean getIsScreenLock() {
		return pref.getBoolean(PRE_IS_SCREEN_LOCK, false);
	}
	
	
	public boolean getIsPwdSet() {
		return pref.getBoolean(PRE_PWD_SET, false);
	}
	public void setIsPwdSet(boolean val) {
		pref.edit().putBoolean(PRE_PWD_SET, val).commit();
	}
	
	public void setNoThanks(boolean val) {
		pref.edit().putBoolean(PRE_No_THANKS, val).commit();
	}
	
	public boolean getNoThanks() {
		return pref.getBoolean(PRE_No_THANKS, false);
	}
		
	public void setAppOpenCounter(int val) {
		pref.edit().putInt(PRE_APP_OPEN_COUNTER, val).commit();
	}
	
	/**
	 * Returns 1, not 0, when the counter has never been written.
	 */
	public int getAppOpenCounter() {
		return pref.getInt(PRE_APP_OPEN_COUNTER, 1);
	}

	
}
