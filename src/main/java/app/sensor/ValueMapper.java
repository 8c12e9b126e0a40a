/*
 * Function object whose behaviour is fixed by kind at construction. With kind 0, a non-String
 * argument throws ClassCastException and null throws NullPointerException.
 */
package app.sensor;

import java.util.Locale;

import k3.l;

import t3.m_2;

public final class ValueMapper implements l {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    // Kind 0 lower-cases a string; any other kind keeps only m_2 values.
    @Override
    public Object f(Object value) {
        switch (kind) {
            case 0:
                return ((String) value).toLowerCase(Locale.ROOT);
            default:
                return value instanceof m_2 ? (m_2) value : null;
        }
    }
}
