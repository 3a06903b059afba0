/*
 * A base fragment for market screens that holds a StockItem and gates its refreshing on two flags.
 * mIsStarted follows onStart and onStop, while mIsActiveState is set through setActiveState.
 * startRefreshData runs only while both flags are true: with 1 on start or activation, 0 when data
 * first arrives, and 2 on pull-down. stopRefreshData runs on stop or deactivation. Subclasses
 * supply the layout and initView, and override the empty hooks such as initWithData and
 * onLocalReceive. The root view is cached across view recreation, and a local broadcast receiver
 * can be registered and released.
 */
package com.velrodor.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.common.widget.ActiveRefreshable;
import com.velrodor.sdk.market.StockItem;

/**
 * 行情Fragment基类
 */
public abstract class MarketBaseFragment extends Fragment implements UPPullToRefreshBase.OnRefreshListener, ActiveRefreshable {

    /**
     * Fragment的根视图
     */
    protected View mRootView;
    protected UPPullToRefreshBase mPullToRefreshView;

    /**
     * 当前Fragment所对应的证券数据
     */
    protected StockItem mData;

    protected boolean mIsActiveState = false;
    protected boolean mIsStarted = false;

    private BroadcastReceiver mReceiver;

    public abstract int getFragmentLayoutId();

    public abstract void initView(View rootView);

    @Override
    public String getFragmentTitle(Context context) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is inflated and initialised once, then reused. A reused root is first removed
        // from its old parent, because a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
            initView(mRootView);
        } else {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }

        // initWithData runs again each time the view is created, as long as data is set.
        if (mData != null) {
            initWithData(mRootView, mData);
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

    /**
     * 设置证券数据
     *
     * @param data 证券数据
     */
    public void setData(StockItem data) {
        // This is true only for the first null-to-non-null change. For example, setData(A) while
        // started and active triggers initWithData and startRefreshData(0), but a later setData(B)
        // only stores B.
        boolean dataSet = mData == null && data != null;
        mData = data;

        if (dataSet && mIsStarted) {
            initWithData(mRootView, data);
            if (mIsActiveState) {
                startRefreshData(0);
            }
        }
    }

    @Override
    public void setActiveState(boolean active) {
        // Repeated calls with the same value do nothing. While stopped, only the flag changes, and
        // onStart starts refreshing later.
        if (mIsActiveState != active) {
            mIsActiveState = active;
            if (mIsStarted) {
                if (active) {
                    startRefreshData(1);
                } else {
                    stopRefreshData();
                }
            }
            // onActive runs on each activation, even before the fragment has started.
            if (active) {
                onActive();
            }
        }
    }

    public boolean isActive() {
        return mIsStarted && mIsActiveState;
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        // The isAdded check avoids using a null context after the fragment is detached. Without a
        // network, the spinner is ended at once; otherwise hidePullToRefreshView ends it later.
        if (isAdded()) {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), MarketResources.string.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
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
     * 设置刷新监听器
     *
     * @param view 刷新视图
     */
    public void setPullToRefreshListener(UPPullToRefreshBase view) {
        mPullToRefreshView = view;
        if (mPullToRefreshView != null) {
            mPullToRefreshView.setOnRefreshListener(this);
        }
    }

    /**
     * 通知刷新视图停止刷新
     */
    public void hidePullToRefreshView() {
        if (mPullToRefreshView != null) {
            mPullToRefreshView.onRefreshComplete();
        }
    }

    /**
     * 注册指定的Action为LocalBroadcast
     *
     * @param context 上下文
     * @param action  Action
     */
    public void registerLocalReceiver(Context context, String... action) {
        // Only the first call registers. Later calls while a receiver exists ignore their actions,
        // so pass every action together.
        if (action == null || action.length == 0) {
            return;
        }

        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onLocalReceive(context, intent);
                }
            };
            IntentFilter filter = new IntentFilter();
            for (String act : action) {
                filter.addAction(act);
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, filter);
        }
    }

    /**
     * 解除LocalBroadcast的注册
     *
     * @param context 上下文
     */
    public void unregisterLocalReceiver(Context context) {
        // Clearing the field allows registerLocalReceiver to register again afterwards.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * 发送LocalBroadcast
     *
     * @param context 上下文
     * @param intent  Intent
     */
    public void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 接收LocalBroadcast的回调函数
     *
     * @param context 上下文
     * @param intent  Intent
     */
    public void onLocalReceive(Context context, Intent intent) {
    }

    /**
     * 根据证券数据初始化界面的函数
     *
     * @param rootView 根视图
     * @param data     证券数据
     */
    public void initWithData(View rootView, @NonNull StockItem data) {
    }

    /**
     * Fragment处于激活状态时的回调函数
     */
    public void onActive() {
    }

    public Bundle getDisplayArguments() {
        return null;
    }

    public void setDisplayArguments(Bundle params) {
    }

    @Override
    public void onNetworkAvailable() {
    }
}
