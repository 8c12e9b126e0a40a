/*
 * Function object whose behaviour is fixed by kind at construction. With kind 0, a non-String
 * argument throws ClassCastException and null throws NullPointerException.
 */
package app.sensor;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ValueMapper implements Function1 {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    // Kind 0 lower-cases a string; any other kind keeps only CoroutineDispatcher values.
    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 0:
                return ((String) value).toLowerCase(Locale.ROOT);
            default:
                return value instanceof CoroutineDispatcher ? value : null;
        }
    }
}
