/*
 * Base fragment that tracks two flags: started, set in onStart and cleared in onStop, and
 * visibleToUser, set by onEnabledChanged. When both flags become true it calls onSelected(1) and
 * then loadData, from whichever of the two events comes second. onStop always calls onRefresh, and
 * hiding the page while started calls it too. The fragment keeps one root view across view
 * recreations and rebinds pageData each time. It also listens to a bound pull-to-refresh view,
 * where a pull-down either completes at once when offline or calls onSelected(2).
 */
package app.res;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.StateListener;

import app.market.data.StockData;
import app.toast.ToastUtil;
import com.velrodor.base.utils.NetworkUtil;

public abstract class BasePullRefreshFragment extends Fragment implements StateListener, UPPullToRefreshBase.OnRefreshListener {

    protected UPPullToRefreshBase pullToRefreshView;

    protected View rootView;

    protected boolean visibleToUser = false;
    protected boolean started = false;

    @Override
    public void onEnabledChanged(boolean enabled) {
        // A repeated call with the same value is ignored, so onSelected and loadData never fire
        // twice for one visibility change.
        if (visibleToUser == enabled) {
            return;
        }
        visibleToUser = enabled;
        if (started) {
            if (visibleToUser) {
                onSelected(1);
                loadData();
            } else {
                onRefresh();
            }
        }
    }

    /**
     * Called when the page becomes visible; subclasses override to load their data.
     */
    public void loadData() {
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        // A detached fragment returns without calling onRefreshComplete on the view.
        if (!isAdded()) {
            return;
        }
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtil.makeText(getContext(), StringRes.noNetwork, Toast.LENGTH_SHORT).show();
            // Offline, the refresh is completed at once, so the view doesn't wait for a load that
            // never starts.
            refreshView.onRefreshComplete();
            return;
        }
        onSelected(2);
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
    }

    public void finishRefresh() {
        if (pullToRefreshView != null) {
            pullToRefreshView.onRefreshComplete();
        }
    }

    protected StockData pageData;

    public void onBindData(View view, StockData data) {
    }

    public boolean isPageVisible() {
        return started && visibleToUser;
    }

    /**
     * Registers this fragment as the view's listener; passing null just clears the field, and
     * finishRefresh then does nothing.
     */
    public void bindPullToRefresh(UPPullToRefreshBase pullToRefreshView) {
        this.pullToRefreshView = pullToRefreshView;
        if (this.pullToRefreshView != null) {
            this.pullToRefreshView.setOnRefreshListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initViews runs only once per fragment instance; later calls
        // reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(rootView);
        } else {
            // A View can have only one parent, so the old container must drop it before it is
            // returned again; otherwise attaching it throws IllegalStateException.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        // Cached data is rebound on every view creation, including when rootView is reused.
        if (pageData != null) {
            onBindData(rootView, pageData);
        }
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void initViews(View rootView);

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        if (visibleToUser) {
            onSelected(1);
            loadData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        onRefresh();
    }
}
