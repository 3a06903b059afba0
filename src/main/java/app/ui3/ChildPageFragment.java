/*
 * Hosts a PageFragment for one page URL in a child container and reloads it when the page is shown
 * or becomes visible. A show while not resumed only sets pendingLoad, which the next loadData(1)
 * from BaseFragment's onResume turns into a single reload.
 */
package app.ui3;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.ui.PageFragment;

public class ChildPageFragment extends BaseFragment {
    private String pageUrl;
    private PageFragment contentFragment;
    private boolean pendingLoad = false;

    /**
     * pageUrl is also kept in the fragment arguments, so it is restored when the
     * system recreates the fragment.
     */
    public static ChildPageFragment newInstance(String pageUrl) {
        ChildPageFragment fragment = new ChildPageFragment();
        fragment.pageUrl = pageUrl;
        Bundle args = new Bundle();
        args.putString("pageUrl", pageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.childPageFragment;
    }

    @Override
    public void initView(View view) {
        // A fragment recreated by the system has no pageUrl field set, so it is read back from the
        // arguments written by newInstance.
        if (pageUrl == null && getArguments() != null) {
            pageUrl = getArguments().getString("pageUrl");
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        contentFragment = PageFragment.newInstance(pageUrl, null, false, false);
        transaction.replace(ResourceIds.childPageContainer, contentFragment);
        // commitAllowingStateLoss lets the commit go through even after state is saved, at the
        // cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onUserVisible(boolean visible) {
        if (visible) {
            if (isResumedState()) {
                contentFragment.reload();
            } else {
                pendingLoad = true;
            }
        }
    }

    @Override
    public void onPageShow() {
        if (isResumedState()) {
            contentFragment.reload();
        } else {
            pendingLoad = true;
        }
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void loadData(int type) {
        // A pull-down refresh (source 2) does nothing here.
        if (type == 1 && pendingLoad) {
            contentFragment.reload();
            pendingLoad = false;
        }
    }
}
