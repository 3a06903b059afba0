/*
 * Exposes the one_id view resource as a constant.
 */
package app.market.ui3;

public final class OneId {

    public static final int oneId = R.id.one_id;
}
