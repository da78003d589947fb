/*
 * Keeps two preference stores: the app-wide default preferences and a per-profile file named after
 * a UUID, which every get and set uses. The one instance is made on the first getInstance call,
 * under the class lock. MainApplication's context must be set by then, because the constructor
 * reads the default preferences.
 */
package com.telvovia.stbemu.libcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The app's preferences and those of the current MAG profile.
 */
public class AppConfig {
    private static final String CURRENT_PROFILE = "current_profile";
    private static AppConfig instance;

    public UUID profileUuid;

    private AppConfig() {
        SharedPreferences preferences = getPreferences();
        String uuid = preferences.getString(CURRENT_PROFILE, null);
        // On first run a random UUID is made and saved, so later instances reuse the same profile;
        // a stored value that is not a UUID makes fromString throw.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(CURRENT_PROFILE, uuid).apply();
        }
        profileUuid = UUID.fromString(uuid);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext());
    }

    public SharedPreferences getProfile() {
        return MainApplication.getContext().getSharedPreferences("profile_" + profileUuid, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return get(key, "");
    }

    public String get(String key, String defaultValue) {
        return getProfile().getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return getProfile().getBoolean(key, defaultValue);
    }

    public void set(String key, String value) {
        getProfile().edit().putString(key, value).apply();
    }
}
