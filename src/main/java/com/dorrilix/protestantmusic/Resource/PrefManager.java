/*
 * Wraps one private SharedPreferences file that holds the review dialog's last name.
 */
package com.dorrilix.protestantmusic.Resource;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the name last typed in the review dialog.
 */
public class PrefManager {
    private static final String PREF_NAME = "protestantmusic";
    private static final String KEY_USER_NAME = "user_name";
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getUserName() {
        // Returns an empty string before any name has been saved.
        return preferences.getString(KEY_USER_NAME, "");
    }

    public void setUserName(String name) {
        // apply updates memory at once and writes the file in the background, so a read right
        // after this sees the new name.
        preferences.edit().putString(KEY_USER_NAME, name).apply();
    }
}
