/*
 * Two independent static lookups over integer category codes with no shared state: one tests
 * whether a category belongs to the group picked by a sign value, the other picks a drawable id
 * for a category.
 */
package app.fields;

import app.common.QuoteStyles;
import app.res.DrawableIds;

public class IconResolver {
    /**
     * Sign 0 accepts every category and sign 1 defers to QuoteStyles.isType1To4. Signs 2 to 7 each
     * accept fixed categories; for example, sign 2 with category 11 returns true. Any other sign
     * returns false.
     */
    public static boolean isMatchingType(int sign, int category) {
        if (sign == 0) {
            return true;
        }
        if (sign == 1) {
            return QuoteStyles.isType1To4(category);
        }
        if (sign == 2) {
            return category == 10 || category == 11;
        }
        if (sign == 3) {
            return category == 12;
        }
        if (sign == 5) {
            return category == 13;
        }
        if (sign == 6) {
            return category == 14;
        }
        if (sign == 7) {
            return category == 9;
        }
        if (sign == 4) {
            return category == 5;
        }
        return false;
    }

    /**
     * The isType6To8 test runs first, so it wins for any category it accepts. Categories 10 and 11
     * share one icon, and unlisted categories return 0 instead of a drawable id.
     */
    public static int getIconRes(int category) {
        if (QuoteStyles.isType6To8(category)) {
            return DrawableIds.iconType6To8;
        }
        if (category == 17) {
            return DrawableIds.iconCategory17;
        }
        if (category == 13) {
            return DrawableIds.iconCategory13;
        }
        if (category == 9) {
            return DrawableIds.iconCategory9;
        }
        if (category == 10 || category == 11) {
            return DrawableIds.iconCategory10;
        }
        if (category == 12) {
            return DrawableIds.iconCategory12;
        }
        if (category == 14) {
            return DrawableIds.iconCategory14;
        }
        if (category == 5) {
            return DrawableIds.iconCategory5;
        }
        if (category == 18) {
            return DrawableIds.iconCategory18;
        }
        if (category == 27) {
            return DrawableIds.iconCategory27;
        }
        if (category == 28) {
            return DrawableIds.iconCategory28;
        }
        return 0;
    }
}
