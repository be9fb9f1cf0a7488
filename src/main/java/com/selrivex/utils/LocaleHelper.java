package com.selrivex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the chosen app language ("en", "fr") and applies it to a context. The choice is stored
 * as PREF_LANGUAGE in AppPref's preferences file, read through the application context, so it
 * works before any screen has called AppPref.initPreference.
 */
public class LocaleHelper {

    private static SharedPreferences getPreferences() {
        return Config.getMyApplication().getSharedPreferences(AppPref.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the language and applies it to the application at once. Screens pick it up when
     * they are created again (Config.initAppLanguage in Header.onCreate).
     */
    public static void setSelectedLanguageId(String languageId) {
        getPreferences().edit().putString(AppPref.PREF_LANGUAGE, languageId).commit();
        initialize(Config.getMyApplication(), languageId);
    }

    /**
     * The stored language, or the device language when none has been chosen.
     */
    public static String getSelectedLanguageId() {
        return getPreferences().getString(AppPref.PREF_LANGUAGE, Locale.getDefault().getLanguage());
    }

    /**
     * Makes language the default locale and the locale of the context's resources.
     */
    public static void initialize(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
