package app.compat;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/** Locale helpers for an optional BCP-47 tag; a null tag keeps the context's own locale. */
public final class LocaleCompat {

    /** A context whose resources resolve for the tag, or the context itself for a null tag. */
    public static Context localizedContext(Context context, String localeTag) {
        if (localeTag == null) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(localeTag));
        return context.createConfigurationContext(config);
    }

    /** Layout direction for the tag: 0 left-to-right, 1 right-to-left. */
    public static int layoutDirection(Context context, String localeTag) {
        if (localeTag == null) {
            return context.getResources().getConfiguration().getLayoutDirection();
        }
        return TextUtils.getLayoutDirectionFromLocale(Locale.forLanguageTag(localeTag));
    }
}
