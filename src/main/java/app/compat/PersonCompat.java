package app.compat;

import androidx.core.graphics.drawable.IconCompat;

/** Plain copy of the fields of an {@link android.app.Person}; see PlatformCompat. */
public class PersonCompat {
    public CharSequence name;
    public IconCompat icon;
    public String uri;
    public String key;
    public boolean isBot;
    public boolean isImportant;
}
