package app.compat;

/** A notification style applied to a platform builder; subclasses set the actual style. */
public class NotificationStyle {

    /** Puts this style on the holder's builder. The base style sets nothing. */
    public void applyStyle(NotificationBuilderHolder holder) {
    }

    /** Class name recorded for the style, or null when the style has none. */
    public String getStyleClassName() {
        return null;
    }
}
