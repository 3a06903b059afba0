/*
 * Base fragment for pull-to-refresh pages. Subclasses supply a layout, bind views once and load
 * through loadData with a reason code: 1 on each resume and 2 on a pull-down refresh. The fragment
 * keeps its own ActivityResultRegistry; launchers registered through registerForActivityResult get
 * their results when onActivityResult offers each result to that registry first. The inflated
 * content view is kept and reused across onCreateView calls.
 */
package advisor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;

import com.velrodor.base.utils.NetworkUtil;
import app.toast.ToastUtil;

/**
 * @description    : 公用Fragment基类
 *
 */

public abstract class BaseRefreshFragment extends Fragment implements UPPullToRefreshBase.OnRefreshListener {

    private final androidx.activity.result.ActivityResultRegistry resultRegistry = new androidx.activity.result.ActivityResultRegistry(this);

    /**
     * Launchers created here are tied to resultRegistry, and their results arrive only through
     * onActivityResult below.
     */
    public final <I, O> androidx.activity.result.ActivityResultLauncher<I> registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContract<I, O> contract, androidx.activity.result.ActivityResultCallback<O> callback) {
        return resultRegistry.register(contract, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Results the registry does not claim fall through to the default Fragment handling.
        if (!resultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * It is nulled after dismissal so that a dismissed dialog is never dismissed twice.
     */
    private LoadingDialog dialog;
    private boolean resumed = false;
    protected View contentView;

    public abstract int getLayoutResId();

    public abstract void initView(View view);

    public abstract void loadData(int reason);

    public abstract void onPauseWork();

    /**
     * Returns null by default; subclasses override it to supply empty-state text.
     */
    public String getEmptyText(Context ctx) {
        return null;
    }

    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind only once. A reused view is first removed from any old parent so it can
        // be returned again.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutResId(), container, false);
            initView(contentView);
        } else if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onPause() {
        // Cleared before onPauseWork, so the pause work sees the page as not resumed.
        resumed = false;
        onPauseWork();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Reason 1 marks a load triggered by resume.
        loadData(1);
    }

    public boolean isPageResumed() {
        return resumed;
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        Context ctx = getContext();
        // A null context means the fragment is not attached, so nothing loads and the refresh view
        // is left as it is.
        if (ctx == null) {
            return;
        }
        // With no network, loadData never runs, so the refresh is completed right here after the
        // toast.
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            ToastUtil.makeText(ctx, "网络连接失败", Toast.LENGTH_SHORT).show();
            refreshView.onRefreshComplete();
            return;
        }
        // Reason 2 marks a pull-down load. On this path, completing the refresh view is left to
        // the subclass.
        loadData(2);
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
    }
}
