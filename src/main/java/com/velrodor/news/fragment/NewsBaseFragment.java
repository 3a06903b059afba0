/*
 * Base fragment that starts and stops data refreshes from two flags: mIsStarted, kept by onStart
 * and onStop, and mIsActiveState, set through setActiveState. A refresh of type 1 begins once both
 * are true, in either order, and it is stopped when the fragment stops or is deactivated. A
 * pull-down asks for a type 2 refresh after a network check. Subclasses supply the layout and wire
 * their views in initView, which runs once per instance because the inflated root view is kept and
 * reused.
 */
package com.velrodor.news.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.ActiveRefreshable;
import com.velrodor.news.NewsResources;

/**
 * Fragment基类
 */
public abstract class NewsBaseFragment extends Fragment implements UPPullToRefreshBase.OnRefreshListener, ActiveRefreshable {
    protected View mRootView;
    protected boolean mIsActiveState = false;
    protected boolean mIsStarted = false;

    @Override
    public String getFragmentTitle(Context context) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The root view is kept across view recreations, so initView runs only once. A reused view
        // is first removed from its old parent, because Android refuses to add a view that already
        // has one.
        if (mRootView == null) {
            mRootView = inflater.inflate(getFragmentLayoutId(), parent, false);
            initView(mRootView);
        } else {
            if (mRootView.getParent() != null){
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStarted = true;
        if (mIsActiveState) {
            startRefreshData(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStarted = false;
        stopRefreshData();
    }

    @Override
    public void setActiveState(boolean active) {
        // A call with the current value does nothing, so a running refresh is not restarted. While
        // the fragment is stopped only the flag changes, and onStart acts on it later.
        if (mIsActiveState != active) {
            mIsActiveState = active;
            if (mIsStarted) {
                if (mIsActiveState) {
                    startRefreshData(1);
                } else {
                    stopRefreshData();
                }
            }
        }
    }

    public boolean isActive() {
        return mIsStarted && mIsActiveState;
    }

    @Override
    public void onNetworkAvailable() {
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        // Nothing happens while the fragment is not attached. Without a network the indicator is
        // closed at once so it does not keep spinning.
        if (isAdded()) {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), NewsResources.StringRes.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
                refreshView.onRefreshComplete();
            } else {
                startRefreshData(2);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
    }

    /**
     * 获取主布局
     *
     * @return view Id
     */
    public abstract int getFragmentLayoutId();

    /**
     * 初始化view
     *
     * @param rootView 根view
     */
    public abstract void initView(View rootView);
}
