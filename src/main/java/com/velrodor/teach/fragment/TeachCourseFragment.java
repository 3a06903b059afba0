package com.velrodor.teach.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrodor.base.utils.SystemBarUtils;
import com.velrodor.common.util.Navigator;
import com.velrodor.common.webview.UPWebViewFragment;
import com.velrodor.teach.R;
import com.velrodor.teach.TeachConfig;
import com.velrodor.teach.widget.TeachMessageMonitorView;

/**
 * 教学主Fragment
 *
 */
public class TeachCourseFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    private TeachMessageMonitorView mMessageView;
    private UPWebViewFragment mFragment;
    private boolean isDataLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.teach_course_fragment, container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        SystemBarUtils.setStatusBarColor(getActivity().getWindow(), Color.WHITE, true);

        mMessageView.register();
        return mRootView;
    }

    private void initView() {
        mFragment = new UPWebViewFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.teach_course_contain_layout, mFragment);
        transaction.commitAllowingStateLoss();
        mMessageView = (TeachMessageMonitorView) mRootView.findViewById(R.id.teach_course_message);
        mMessageView.setOnClickListener(this);
        mRootView.findViewById(R.id.teach_course_refresh).setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();

        if(!isDataLoaded){
            mFragment.setToolbarVisible(true);
            mFragment.openUrl(TeachConfig.COURSE_URL);
            isDataLoaded = true;
        }
    }



    @Override
    public void onDestroy() {
        if (mMessageView != null) {
            mMessageView.unregister();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.teach_course_message) {
            Navigator.openMessageCenter(getContext());
        } else if (v.getId() == R.id.teach_course_refresh) {
            if (mFragment != null) {
                mFragment.reload();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            SystemBarUtils.setStatusBarColor(getActivity().getWindow(), Color.WHITE, true);
        }

        if (mFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (hidden) {
                transaction.hide(mFragment);
            } else {
                transaction.show(mFragment);
            }
            transaction.commitAllowingStateLoss();;
        }
    }

}
