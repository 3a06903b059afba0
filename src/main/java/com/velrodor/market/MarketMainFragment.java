package com.velrodor.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrodor.base.utils.SystemBarUtils;
import com.velrodor.common.CommonUtils;
import com.velrodor.common.ad.AdPosition;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.widget.UPADImageView;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.fragment.MarketHqMainFragment;
import com.velrodor.market.optional.MarketOptionalMainFragment;

public class MarketMainFragment extends MarketBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private UPADImageView mRobotImageView;

    private TextView mLeftView;

    private static Integer sForeShowItem = null;

    private RadioGroup mRadioGroup;

    private SparseArray<MarketBaseFragment> mFragments = new SparseArray<>(2);
    private int mDefaultItem = R.id.up_market_main_segment_optional;
    private boolean mRestoreFromCrash = false;

    // 0: not sortable, 1: edit, 2: sorting
    private int mOptionalStatus;

    public static void goMarket(String categoryCode) {
        if ("optional".equals(categoryCode) || "news".equals(categoryCode) || "assistant".equals(categoryCode)) {
            MarketOptionalMainFragment.goOptional(categoryCode);
            sForeShowItem = R.id.up_market_main_segment_optional;
        } else {
            MarketHqMainFragment.goMarket(categoryCode);
            sForeShowItem = R.id.up_market_main_segment_market;
        }
    }

    private ViewPager.OnPageChangeListener mOptionalPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            mLeftView.setVisibility(position == 0 && mOptionalStatus != 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mDefaultItem = savedInstanceState.getInt("default");
        } else if (sForeShowItem != null) {
            mDefaultItem = sForeShowItem;
        }

        mOptionalStatus = 0;
        registerLocalReceiver(getContext(), "ACTION_OPTION_IS_SORTED");

        mRestoreFromCrash = savedInstanceState != null;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_main_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SystemBarUtils.setStatusBarColor(getActivity().getWindow(), Color.WHITE, true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View contentView) {
        mLeftView = (TextView) contentView.findViewById(R.id.up_market_left);
        mLeftView.setOnClickListener(this);

        mRadioGroup = (RadioGroup) contentView.findViewById(R.id.up_market_main_radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);

        contentView.findViewById(R.id.up_market_search_btn).setOnClickListener(this);

        mRobotImageView = (UPADImageView) contentView.findViewById(R.id.up_market_smart_robot_btn);
        if (CommonUtils.isRestrictedMode(getContext())) {
            mRobotImageView.setVisibility(View.GONE);
        } else {
            mRobotImageView.setVisibility(View.VISIBLE);
            mRobotImageView.setADListener(new UPADImageView.OnADClickListener() {
                @Override
                public void onADClick() {
                    EventTracker.trackClick("");
                }
            });
        }

        if (mDefaultItem == R.id.up_market_main_segment_optional && mOptionalStatus != 0) {
            mLeftView.setVisibility(View.VISIBLE);
        } else {
            mLeftView.setVisibility(View.GONE);
        }

        mRadioGroup.check(mDefaultItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!CommonUtils.isRestrictedMode(getContext())) {
            if (!mRestoreFromCrash) {
                mRobotImageView.requestTextAD(AdPosition.MARKET_ROBOT);
            }
        }
        forceShowTabIfNecessary();
    }

    private void forceShowTabIfNecessary() {
        if (sForeShowItem != null) {
            mRadioGroup.check(sForeShowItem);
            sForeShowItem = null;
        }
    }

    @Override
    public void startRefreshData(int cacheCode) {

    }

    @Override
    public void stopRefreshData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLocalReceiver(getContext());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRadioGroup != null) {
            outState.putInt("default", mRadioGroup.getCheckedRadioButtonId());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_market_search_btn) {
            MarketNavigator.gotoSearch(getContext());
        } else if (v.getId() == R.id.up_market_left) {
            if (mOptionalStatus == 2) {
                mLeftView.setText(R.string.up_market_optional_edit);
                sendLocalBroadcast(getContext(), new Intent("ACTION_OPTION_CANCEL_SORTED"));
            } else if (mOptionalStatus == 1) {
                MarketNavigator.gotoOptionalEdit(getContext());
            }
        }

    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        if ("ACTION_OPTION_IS_SORTED".equals(intent.getAction())) {
            mOptionalStatus = intent.getIntExtra("status_key", 0);
            if (mLeftView != null) {
                boolean isOptionalFragment = false;
                if (mRadioGroup.getCheckedRadioButtonId() == R.id.up_market_main_segment_optional) {
                    MarketOptionalMainFragment optionalMainFragment = (MarketOptionalMainFragment) mFragments.get(R.id.up_market_main_segment_optional);
                    isOptionalFragment = optionalMainFragment != null && optionalMainFragment.getCurrentItem() == 0;
                }
                mLeftView.setVisibility(!isOptionalFragment || (mOptionalStatus == 0) ? View.GONE : View.VISIBLE);

                if (mOptionalStatus == 2) {
                    mLeftView.setText(R.string.up_market_optional_cancel_order);
                } else if (mOptionalStatus == 1) {
                    mLeftView.setText(R.string.up_market_optional_edit);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        FragmentManager fm = getChildFragmentManager();
        String tag = "fragment:" + id;
        FragmentTransaction ft = fm.beginTransaction();
        Fragment f = fm.findFragmentByTag(tag);
        MarketBaseFragment tf = getFragment(id);
        for (int i = 0; i < mFragments.size(); i++) {
            MarketBaseFragment item = mFragments.valueAt(i);
            if (item != tf) {
                ft.detach(item);
            }
        }
        if (f == null && !tag.equals(tf.getTag())) {
            ft.add(R.id.up_market_content_main, tf, tag);
        } else {
            ft.attach(tf);
        }
        ft.commitAllowingStateLoss();
        boolean isOptionalFragment = tf instanceof MarketOptionalMainFragment && ((MarketOptionalMainFragment) tf).getCurrentItem() == 0;
        mLeftView.setVisibility(!isOptionalFragment || (mOptionalStatus == 0) ? View.GONE : View.VISIBLE);
    }

    private MarketBaseFragment getFragment(int id) {
        MarketBaseFragment fragment = mFragments.get(id);
        if (fragment == null) {
            // Made anew from saved state, the child manager already holds the tab's restored page.
            fragment = (MarketBaseFragment) getChildFragmentManager().findFragmentByTag("fragment:" + id);
            if (fragment == null && id == R.id.up_market_main_segment_optional) {
                fragment = MarketOptionalMainFragment.instance(mOptionalPageChangeListener);
            } else if (fragment == null && id == R.id.up_market_main_segment_market) {
                fragment = new MarketHqMainFragment();
            }
            mFragments.put(id, fragment);
        }
        return fragment;
    }
}
