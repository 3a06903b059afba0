/*
 * Base class for the user pages. It inflates each page's layout once, sets up an optional back
 * button and title view, and turns lifecycle and visibility into startRefreshData and
 * stopRefreshData calls. It also offers helpers for a loading dialog, toasts and closing the page.
 * Subclasses supply the layout id and initView, and override the refresh hooks and
 * getFragmentTitle as needed.
 */
package com.velrodor.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import advisor.ui.LoadingDialog;
import com.velrodor.user.UserResource;

/**
 * 用户页面的基类
 */
public abstract class UserBaseFragment extends Fragment {

    private View mRootView;
    private TextView mTitleView;
    private LoadingDialog mProgressDialog;

    /**
     * Set by the host (for example a pager) through setActiveState. Together with mIsStarted it
     * decides when a refresh starts.
     */
    public boolean mIsActiveState = false;
    public boolean mIsStarted = false;

    /** Arguments holding a page's type, which a re-created page gets back through typeArgument. */
    static Bundle typeArguments(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        return args;
    }

    /** The type kept in the arguments, or fallback when there are none. */
    int typeArgument(int fallback) {
        Bundle args = getArguments();
        // getInt returns the fallback only when the key is missing, so an explicitly stored 0 wins
        // over a nonzero fallback.
        return args != null ? args.getInt("type", fallback) : fallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so initView runs once per instance. On
        // reuse it is removed from its old parent first, because a view cannot be added to two
        // parents.
        if (mRootView == null) {
            mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
            initActionBar(mRootView);
            initView(mRootView);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    private void initActionBar(View rootView) {
        mTitleView = (TextView) rootView.findViewById(UserResource.id.up_user_title);
        final View backView = rootView.findViewById(UserResource.id.up_user_back_btn);
        if (backView != null) {
            backView.setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStarted = true;
        // Refresh on start happens only for an active page, so offscreen pages do not load until
        // activated.
        if (mIsActiveState) {
            startRefreshData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStarted = false;
        // Stopping always calls the stop hook, whether or not the page was active.
        stopRefreshData();
    }

    public void setActiveState(boolean active) {
        if (mIsActiveState != active) {
            mIsActiveState = active;
            // Changes made before the fragment is added only record the flag. onStart then
            // triggers the refresh. Once added, activation refreshes at once, even if onStart has
            // not yet run.
            if (isAdded()) {
                if (active) {
                    startRefreshData();
                } else {
                    stopRefreshData();
                }
            }
        }
    }

    public void startRefreshData() {

    }

    public void stopRefreshData() {

    }

    public String getFragmentTitle(Context context) {
        // null means no title. UserFragmentPagerAdapter receives whatever is returned here.
        return null;
    }

    public void setActionBarTitle(int titleResId) {
        // Both title setters do nothing on layouts without the title view, or before the view is
        // created.
        if (mTitleView != null) {
            mTitleView.setText(titleResId);
        }
    }

    public void setActionBarTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void showProgress() {
        mProgressDialog = new LoadingDialog(getContext());
        mProgressDialog.show();
    }

    public void hideProgress() {
        // Safe to call repeatedly: the dialog is dismissed once and the reference cleared.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void showToast(int resourceId) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, resourceId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String msg) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void finish() {
        int count = getFragmentManager().getBackStackEntryCount();
        Activity activity = getActivity();
        // With exactly one back-stack entry, popping would leave the activity empty, so the
        // activity is finished instead. In every other case the stack is popped at once.
        if (count == 1 && activity != null) {
            activity.finish();
        } else {
            getFragmentManager().popBackStackImmediate();
        }
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Shared by the back button from initActionBar. The id check keeps other views from closing
     * the page if they reuse this listener.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == UserResource.id.up_user_back_btn) {
                finish();
            }
        }
    };

    public abstract int getFragmentLayoutId();

    public abstract void initView(View rootView);
}
