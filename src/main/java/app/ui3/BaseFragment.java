/*
 * Base for page fragments that inflates its layout once per instance, reloads on each resume and
 * tracks whether it is resumed. loadData gets a source code: 1 from onResume and 2 from a
 * pull-down refresh. It can also hold a pull-to-refresh view, one system-wide and one
 * LocalBroadcastManager receiver, each built on first register and forwarded to onGlobalReceive or
 * onLocalReceive, and a lazily built loading dialog. The empty hooks for page show, hide, refresh,
 * network, visibility and extras are left for subclasses to override.
 */
package app.ui3;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.CustomDialog;

import com.velrodor.base.utils.NetworkUtil;
import app.toast.ToastUtil;

public abstract class BaseFragment extends Fragment implements UPPullToRefreshBase.OnRefreshListener {

    private String pageName = null;
    private String pageTitle = null;
    protected View contentView;
    private boolean resumed = false;
    private CustomDialog loadingDialog;
    private BroadcastReceiver globalReceiver;
    private BroadcastReceiver localReceiver;
    protected UPPullToRefreshBase refreshView;

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public boolean isPageNameEquals(String p) {
        // An unset or empty page name never matches, even when p is empty too: pageName "" with p
        // "" returns false.
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }
        return TextUtils.equals(pageName, p);
    }

    public void onGlobalReceive(Context context, Intent intent) {
    }

    public void onLocalReceive(Context context, Intent intent) {
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    public void onPageRefresh() {
    }

    public void onPageDestroy() {
    }

    public void onNetworkAvailable() {
    }

    public void onUserVisible(boolean visible) {
    }

    public boolean isResumedState() {
        return resumed;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageNameFor(Context context) {
        return null;
    }

    public Bundle getDisplayArguments() {
        return null;
    }

    public void onExtra(Bundle extra) {
    }

    public abstract int getLayoutId();
    public abstract void initView(View contentView);
    public abstract void loadData(int source);
    public abstract void onPauseHook();

    public void onResumeHook() {
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        // With no context the fragment is not attached, and the method returns without ending the
        // refresh.
        Context context = getContext();
        if (context == null) {
            return;
        }

        // With no network, a toast is shown and the refresh is ended here, because no load
        // follows.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.makeText(context, ResourceIds2.networkUnavailable, Toast.LENGTH_SHORT).show();
            refreshView.onRefreshComplete();
            return;
        }

        // Source 2 marks a pull-down refresh; ending it is left to the subclass, which can call
        // finishRefresh.
        loadData(2);
    }

    /**
     * Makes this fragment the view's refresh listener, so pull gestures reach onPullDownToRefresh
     * and onPullUpToRefresh.
     */
    public void setRefreshView(UPPullToRefreshBase refreshView) {
        this.refreshView = refreshView;
        if (this.refreshView != null) {
            refreshView.setOnRefreshListener(this);
        }
    }

    public void finishRefresh() {
        if (refreshView != null) {
            refreshView.onRefreshComplete();
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void showLoading(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new CustomDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public BaseFragment setPageNameChained(String pageName) {
        this.pageName = pageName;
        return this;
    }

    /**
     * Only the first call that finds a context builds and registers the receiver; while it is
     * registered, later calls are ignored, even with other actions, until unregisterGlobalReceiver
     * clears it. Calls with no actions, or before the fragment has a context, do nothing.
     */
    public void registerGlobalReceiver(String... actions) {
        if (actions == null || actions.length == 0) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        if (globalReceiver == null) {
            globalReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onGlobalReceive(context, intent);
                }
            };
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            // Registered on the Context itself, so it gets broadcasts sent through the system for
            // these actions, not those sent through LocalBroadcastManager.
            context.registerReceiver(globalReceiver, filter);
        }
    }

    public void unregisterGlobalReceiver() {
        if (globalReceiver != null) {
            Context context = getContext();
            if (context != null) {
                context.unregisterReceiver(globalReceiver);
            }
            // The reference is cleared even without a context, so the next registerGlobalReceiver
            // builds a fresh receiver.
            globalReceiver = null;
        }
    }

    /**
     * Same once-only rule as registerGlobalReceiver, but registered through LocalBroadcastManager instead of the
     * context.
     */
    public void registerLocalReceiver(String... actions) {
        if (actions == null || actions.length == 0) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        if (localReceiver == null) {
            localReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onLocalReceive(context, intent);
                }
            };
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(localReceiver, filter);
        }
    }

    /**
     * Must go through the same LocalBroadcastManager path used for registration. Without a context, the reference
     * is cleared and no unregister call is made.
     */
    public void unregisterLocalReceiver() {
        if (localReceiver != null) {
            Context context = getContext();
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(localReceiver);
            }
            localReceiver = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is kept past the fragment's view, so initView runs once per instance; a
        // reused view is removed from its old parent because a view that has a parent cannot be
        // added to another.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            initView(contentView);
        } else {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onPause() {
        // Cleared before onPauseHook so the hook sees isResumedState() as false.
        resumed = false;
        onPauseHook();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before loadData(1) so the load, and then onResumeHook, see the fragment as resumed.
        resumed = true;
        loadData(1);
        onResumeHook();
    }
}
