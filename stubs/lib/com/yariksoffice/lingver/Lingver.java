// Stand-in for Lingver (com.yariksoffice:lingver): not served by the registry; keeps the app's chosen locale in SharedPreferences and applies it.
package com.yariksoffice.lingver;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

/**
 * The chosen locale is stored in the "lingver_preference" preferences and applied with
 * Locale.setDefault plus the resources' configuration: to the application, to the context passed to
 * setLocale, to every activity as it is created, and again after configuration changes.
 */
public final class Lingver {

    private static final String PREFERENCES_NAME = "lingver_preference";
    private static final String KEY_LANGUAGE = "language_key";
    private static final String KEY_COUNTRY = "country_key";
    private static final String KEY_VARIANT = "variant_key";

    private static Lingver instance;

    private final Application application;
    private final SharedPreferences preferences;

    private Lingver(Application application) {
        this.application = application;
        this.preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver should be initialized first");
        }
        return instance;
    }

    /**
     * Uses the stored locale, or defaultLanguage when none is stored yet, and starts applying it to
     * the app and its activities. The real library refuses a second init; here a new Application
     * (as a host such as Robolectric creates for each test in one JVM) starts afresh, and only a
     * second init for the same Application is refused.
     */
    public static synchronized Lingver init(Application application, String defaultLanguage) {
        if (instance != null && instance.application == application) {
            throw new IllegalStateException("Already initialized");
        }
        Lingver lingver = new Lingver(application);
        if (!lingver.preferences.contains(KEY_LANGUAGE)) {
            lingver.persist(new Locale(defaultLanguage));
        }
        instance = lingver;
        lingver.registerCallbacks();
        lingver.apply(application, lingver.getLocale());
        return lingver;
    }

    public Locale getLocale() {
        String language = preferences.getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
        String country = preferences.getString(KEY_COUNTRY, "");
        String variant = preferences.getString(KEY_VARIANT, "");
        return new Locale(language, country, variant);
    }

    public String getLanguage() {
        return getLocale().getLanguage();
    }

    public void setLocale(Context context, String language) {
        setLocale(context, new Locale(language));
    }

    public void setLocale(Context context, String language, String country) {
        setLocale(context, new Locale(language, country));
    }

    public void setLocale(Context context, Locale locale) {
        persist(locale);
        apply(context, locale);
    }

    private void persist(Locale locale) {
        preferences.edit()
                .putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_COUNTRY, locale.getCountry())
                .putString(KEY_VARIANT, locale.getVariant())
                .apply();
    }

    private void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        updateResources(context, locale);
        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext != context) {
            updateResources(appContext, locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration current = resources.getConfiguration();
        if (locale.equals(current.getLocales().get(0))) {
            return;
        }
        Configuration config = new Configuration(current);
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private void registerCallbacks() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                apply(activity, getLocale());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Locale is applied on creation only.
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Locale is applied on creation only.
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Locale is applied on creation only.
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Locale is applied on creation only.
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // Nothing to save: the locale lives in the preferences.
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Locale is applied on creation only.
            }
        });
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // A system change (e.g. rotation or the device language) would reset the app's locale.
                apply(application, getLocale());
            }

            @Override
            public void onLowMemory() {
                // Nothing is cached.
            }
        });
    }
}
