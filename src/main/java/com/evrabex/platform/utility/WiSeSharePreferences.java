package com.evrabex.platform.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one SharedPreferences file shared by every instance, read and written
 * by key (see PreferenceStaticValues for the key strings). A key that was never written reads as
 * null (String), false (getBooleanPrefValue), true (getBooleanPrefValue2, for the "show alert" and
 * "enabled" switches that start on), -1 (int and long) or 0 (double).
 */
public class WiSeSharePreferences {

    private static final String PREFERENCE_FILE_NAME = "WiSePreferences";

    private final Context mContext;

    /**
     * Activities create their instance in a field initialiser, before their base context is
     * attached, so the file is opened on first use.
     */
    public WiSeSharePreferences(Context context) {
        mContext = context;
    }

    public String getStringPrefValue(String key) {
        return preferences().getString(key, null);
    }

    public void setStringPrefValue(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public boolean getBooleanPrefValue(String key) {
        return preferences().getBoolean(key, false);
    }

    /**
     * Same as getBooleanPrefValue, but an unset key reads as true.
     */
    public boolean getBooleanPrefValue2(String key) {
        return preferences().getBoolean(key, true);
    }

    public void setBooleanPrefValue(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public int getIntegerPrefValue(String key) {
        return preferences().getInt(key, -1);
    }

    public void setIntegerPrefValue(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public long getLongPrefValue(String key) {
        return preferences().getLong(key, -1L);
    }

    public void setLongPrefValue(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /**
     * Doubles are kept as the long of their bits, so no precision is lost.
     */
    public double getDouble(String key) {
        return Double.longBitsToDouble(preferences().getLong(key, Double.doubleToRawLongBits(0)));
    }

    public void setDoublePrefValue(String key, double value) {
        preferences().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    private SharedPreferences preferences() {
        return mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }
}
