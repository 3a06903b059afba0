/*
 * Answers which stocks the lists draw in the secondary colour, which here means membership of the
 * user's optional list as GroupManager reports it. init and applyRules both only call
 * GroupManager.getAccounts, to load the list before the first bind. Every check, whatever its
 * name, returns the isOptional answer for the same market and code.
 */
package rules;

import android.content.Context;

import app.user.GroupManager;

/**
 * Which stock names the lists draw in the secondary colour: the stocks in the user's optional
 * (self-selected) list. Every check takes the stock's market and code.
 */
public final class ColorRules {

    /** Loads the optional list, so the first list bind does not read it from disk. */
    public static void init(Context context) {
        // The returned accounts are not kept; the call is made only to get the list loaded.
        GroupManager.getAccounts(context);
    }

    public static void applyRules(Context context) {
        init(context);
    }

    /**
     * The whole rule: true only when GroupManager reports this market and code as optional.
     */
    public static boolean isOptional(Context context, int market, String code) {
        return GroupManager.isOptional(context, market, code);
    }

    /**
     * Each of these names gives exactly the isOptional result, e.g. isRise is true for an optional
     * stock whatever its price did, since no price is read.
     */
    public static boolean isHighlighted(Context context, int market, String code) { return isOptional(context, market, code); }
    public static boolean isMarked(Context context, int market, String code) { return isOptional(context, market, code); }
    public static boolean isGray(Context context, int market, String code) { return isOptional(context, market, code); }
    public static boolean isFlagged(Context context, int market, String code) { return isOptional(context, market, code); }
    public static boolean isRise(Context context, int market, String code) { return isOptional(context, market, code); }
    public static boolean isRising(Context context, int market, String code) { return isOptional(context, market, code); }
    public static boolean isUp(Context context, int market, String code) { return isOptional(context, market, code); }
    public static boolean isUpColor(Context context, int market, String code) { return isOptional(context, market, code); }
    public static boolean isPriceUp(Context context, int market, String code) { return isOptional(context, market, code); }
    public static boolean isIndex(Context context, int market, String code) { return isOptional(context, market, code); }
    public static boolean isSpecial(Context context, int market, String code) { return isOptional(context, market, code); }
    public static boolean isSpecialStock(Context context, int market, String code) { return isOptional(context, market, code); }
    public static boolean isSuspended(Context context, int market, String code) { return isOptional(context, market, code); }
}
