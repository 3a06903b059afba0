/*
 * Hosts a PageFragment for one URL and reloads it each time the page is shown or becomes visible.
 * When that happens while not resumed, pendingReload delays the reload to the next loadData(1).
 * The URL is also stored in the arguments, so a fragment the system recreates can read it back in
 * initView.
 */
package app.home;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.ui.PageFragment;
import app.ui3.BaseFragment;

import com.velrodor.teach.R;

public class WebFragment extends BaseFragment {

    private String url;

    private PageFragment webFragment;

    private boolean pendingReload = false;

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        // The argument copy is what remains after the system recreates the fragment, since the
        // field set above is lost.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPageShow() {
        if (isResumedState()) {
            webFragment.reload();
        } else {
            // The reload waits until loadData(1), which clears the flag after reloading.
            pendingReload = true;
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        if (visible) {
            if (isResumedState()) {
                webFragment.reload();
            } else {
                pendingReload = true;
            }
        }
    }

    public boolean canGoBack() {
        // Returns the result of goBack, so true means the web page went back a step; before
        // initView it is false.
        return webFragment != null && webFragment.goBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_web_fragment;
    }

    @Override
    public void initView(View root) {
        if (url == null && getArguments() != null) {
            url = getArguments().getString("url");
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The web fragment is created when the view is made, so reload calls must not come before
        // initView.
        transaction.replace(R.id.main_web_container, webFragment = PageFragment.newInstance(url, null, false, false));
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void loadData(int loadType) {
        if (loadType == 1 && pendingReload) {
            webFragment.reload();
            pendingReload = false;
        }
    }
}
