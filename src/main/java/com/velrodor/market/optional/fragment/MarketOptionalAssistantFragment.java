/*
 * Shows a web page for the user's optional stocks, passing the user's uid and first token as query
 * parameters, both empty when logged out. startRefreshData loads the page when a change is
 * pending, when getPageState() is 0, or when it is 3 and the network is up. A change to the
 * optional list reloads at once if the fragment is started and active; otherwise it sets a flag
 * that the next startRefreshData consumes.
 */
package com.velrodor.market.optional.fragment;

import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.market.MarketBaseWebFragment;
import com.velrodor.sdk.user.OptionalListener;
import user.UserManager;
import com.velrodor.sdk.user.entity.OptionalStock;
import account.UserInfo;

import java.util.List;

/**
 * 智能服务界面
 */

public class MarketOptionalAssistantFragment extends MarketBaseWebFragment implements OptionalListener.OnOptionalDataChangeListener {
    /**
     * Set by a change that arrives while inactive, and cleared after every load.
     */
    private boolean mOnDataChanged;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarVisible(true);
    }

    @Override
    public void startRefreshData(int refreshType) {
        if (mOnDataChanged || getPageState() == 0
                || (getPageState() == 3 && NetworkUtil.isNetworkAvailable(getContext()))) {
            load();
        }
    }

    private void load() {
        String uid = "";
        String token = "";
        UserInfo model = UserManager.getUser(getContext());
        if (model != null) {
            uid = model.getUid();
            String[] tokens = model.getTokens();
            token = tokens[0];
        }
        Uri uri = Uri.parse("https://ia.vendor.example/several/stock/h5").buildUpon().appendQueryParameter("sUid",
                uid).appendQueryParameter("token", token).build();
        openUrl(uri.toString());
        mOnDataChanged = false;
    }

    @Override
    public void stopRefreshData() {
        // no-op
    }

    @Override
    public void onOptionalDataChange(List<OptionalStock> changedList) {
        if (mIsStarted && mIsActiveState) {
            load();
        } else {
            mOnDataChanged = true;
        }
    }
}
