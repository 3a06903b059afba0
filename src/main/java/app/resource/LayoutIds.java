/*
 * Holds one int constant, assigned once in a static initializer.
 */
package app.resource;

public final class LayoutIds {
    public static final int layoutId;

    static {
        layoutId = 2131165986;
    }
}
