/*
 * Thin wrappers over platform calls that appeared in API 28, covering notification people,
 * handlers, executors, Icon fields and display cutout insets. Between platform Person and
 * PersonCompat, fields are copied one by one in both directions. Only createHandler checks the API
 * level, so the other methods rely on the caller to guard the version.
 */
package app.compat;

import android.app.Notification;
import android.app.Person;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;

import androidx.core.graphics.drawable.IconCompat;

import java.util.concurrent.Executor;

public abstract class PlatformCompat {
    public static void addPerson(Notification.Builder builder, Person person) {
        builder.addPerson(person);
    }

    /**
     * From API 28 the handler is asynchronous, so its messages are not held back by
     * synchronization barriers. Older levels get an ordinary handler on the same looper.
     */
    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler.createAsync(looper);
        }
        return new Handler(looper);
    }

    /**
     * Copies the six Person fields. The icon is converted through IconCompat only when present, so
     * a null icon stays null.
     */
    public static PersonCompat fromPerson(Person person) {
        CharSequence name = person.getName();
        IconCompat icon = person.getIcon() != null ? IconCompat.createFromIcon(person.getIcon()) : null;
        String uri = person.getUri();
        String key = person.getKey();
        boolean isBot = person.isBot();
        boolean isImportant = person.isImportant();
        PersonCompat personCompat = new PersonCompat();
        personCompat.name = name;
        personCompat.icon = icon;
        personCompat.uri = uri;
        personCompat.key = key;
        personCompat.isBot = isBot;
        personCompat.isImportant = isImportant;
        return personCompat;
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }

    /**
     * The Icon getters take Object and cast it, so an argument that is not an Icon throws
     * ClassCastException. getResId and getResPackage are valid only for resource icons; the
     * platform throws IllegalStateException for other types.
     */
    public static int getIconResId(Object obj) {
        return ((Icon) obj).getResId();
    }

    public static String getIconResPackage(Object obj) {
        return ((Icon) obj).getResPackage();
    }

    /**
     * Cutout safe insets are measured in pixels.
     */
    public static int getCutoutBottomInset(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static int getCutoutLeftInset(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetLeft();
    }

    public static int getCutoutRightInset(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetRight();
    }

    public static int getCutoutTopInset(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetTop();
    }

    public static int getIconType(Object obj) {
        return ((Icon) obj).getType();
    }

    public static Uri getIconUri(Object obj) {
        return ((Icon) obj).getUri();
    }

    public static void setSemanticAction(Notification.Action.Builder builder, int semanticAction) {
        builder.setSemanticAction(semanticAction);
    }

    /**
     * Inverse of fromPerson. toIcon is given a null context, and a null icon is passed through as
     * null.
     */
    public static Person toPerson(PersonCompat personCompat) {
        Person.Builder builder = new Person.Builder().setName(personCompat.name);
        IconCompat iconCompat = personCompat.icon;
        return builder.setIcon(iconCompat != null ? iconCompat.toIcon(null) : null).setUri(personCompat.uri).setKey(personCompat.key).setBot(personCompat.isBot).setImportant(personCompat.isImportant).build();
    }
}
