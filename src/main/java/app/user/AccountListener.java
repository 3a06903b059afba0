/*
 * Receives GroupManager's sorted copy of default-group stocks after changes.
 */
package app.user;

import java.util.List;

import app.optional.model.AccountInfo;

/**
 * 自选股变化的监听，在主线程回调
 */
public interface AccountListener {
    void onAccountChanged(List<AccountInfo> infos);
}
