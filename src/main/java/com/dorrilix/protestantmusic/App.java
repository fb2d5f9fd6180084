/*
 * Application subclass that runs SugarApp's setup and keeps itself in a static field for getKey.
 */
package com.dorrilix.protestantmusic;

import com.orm.SugarApp;

/**
 * The application: starts Sugar's database and holds the YouTube player key.
 */
public class App extends SugarApp {
    /**
     * Null until getKey runs, and getKey needs onCreate to have set instance first.
     */
    public static String KEY;
    private static App instance;

    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Reads the key from the youtube_api_key string resource, a placeholder to replace with a real key.
     */
    public static void getKey() {
        KEY = instance.getString(R.string.youtube_api_key);
    }
}
