/*
 * A watchlist stock entry that adds nothing to OptionalStock but two constructors passing straight
 * through.
 */
package app.optional.model;

import com.velrodor.sdk.user.entity.OptionalStock;

/**
 * 自选股（OptionalStock）under the name most callers use.
 */
public class AccountInfo extends OptionalStock {
    public AccountInfo() {
    }

    public AccountInfo(int market, String code, String name, int groupId) {
        super(market, code, name, groupId);
    }
}
