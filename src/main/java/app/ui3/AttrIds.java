/*
 * Holds two fixed integer attribute IDs as compile-time constants.
 */
package app.ui3;

public final class AttrIds {
    public static final int attrPrimary = 2130772024;
    public static final int attrSecondary = 2130772025;
}
