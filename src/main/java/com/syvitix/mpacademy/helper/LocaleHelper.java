/*
 * Stores a language code in the default shared preferences and builds contexts configured for it.
 * onAttach prefers the stored code and falls back to the given one, or to the device language.
 * Either way setLocale stores the result, so the first attach fixes the language until setLocale
 * is called with another code.
 */
package com.syvitix.mpacademy.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language the user chose ("en" or "hi") and applies it to the context each activity
 * attaches, so that a restarted activity comes up in that language.
 */
public class LocaleHelper {

    /**
     * Preference key for the stored code; a different key would not find a choice stored under
     * this one.
     */
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static Context onAttach(Context context) {
        return onAttach(context, Locale.getDefault().getLanguage());
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, getPersistedData(context, defaultLanguage));
    }

    public static Context setLocale(Context context, String language) {
        persist(context, language);
        Locale locale = new Locale(language);
        // Also changes the JVM-wide default locale, which any Locale.getDefault-based formatting
        // then uses.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Builds the new context from a copy of the configuration, so the passed context keeps its
        // old locale and callers must use the returned one.
        return context.createConfigurationContext(configuration);
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(SELECTED_LANGUAGE, language).apply();
    }
}
