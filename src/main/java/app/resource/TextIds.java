/*
 * Holds three int constants, all assigned once in the static initializer.
 */
package app.resource;

public final class TextIds {
    public static final int buttonId;
    public static final int messageId;
    public static final int titleId;

    static {
        buttonId = 2131692844;
        messageId = 2131692843;
        titleId = 2131692824;
    }
}
