package sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** The SDK's display language: kept in preferences and applied to the default locale and resources. */
public class LanguageUtil {
    private static final String PREFS = "gsdk_language";
    private static final String KEY_LANGUAGE = "language";

    /** Applies the language chosen at an earlier launch, if any. */
    public static void init(Application application) {
        // Null when nothing was chosen at an earlier launch; the system locale then stays.
        String language = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        if (language != null) {
            apply(application, language);
        }
    }

    /** language is a BCP 47 tag such as "en", "ja" or "zh-Hant". */
    public static void setLanguage(Context context, String language) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
        apply(context, language);
        // The application context gets the locale too, so resources loaded through it follow the
        // choice.
        if (context.getApplicationContext() != context) {
            apply(context.getApplicationContext(), language);
        }
    }

    private static void apply(Context context, String language) {
        // forLanguageTag does not throw on an ill-formed tag.
        Locale locale = Locale.forLanguageTag(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copied, so the current configuration is not changed in place before updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
