/*
 * Hosts two trend charts, with chart types 100 and 101, in the upper container, and four
 * MoneyFlowFragment pages with types 1 to 4 in the lower one; each row is switched by its own tab
 * texts. All six children are built along with this fragment and kept in arrays. Switching
 * detaches the old child and attaches or adds the new one rather than creating it again. initView
 * removes children the system restored under the same tags, gives the type pages their arguments
 * and selects the first tab of each row. setPageStock forwards the stock to every child.
 */
package market.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.CallbackBaseActivity;

public class MoneyFlowTabsFragment extends CallbackBaseActivity implements View.OnClickListener {
    /**
     * Index i in each array matches tab i and the tag suffix i used when adding.
     */
    private CallbackBaseActivity[] tabFragments = { StockTrendFragment2.newInstance(100),
            StockTrendFragment2.newInstance(101)};
    private CallbackBaseActivity[] subFragments = {new MoneyFlowFragment(), new MoneyFlowFragment(), new MoneyFlowFragment(), new MoneyFlowFragment()};
    private TextView[] tabTextViews;
    private TextView[] subTabTextViews;
    /**
     * Written into each type page's "type" argument, which MoneyFlowFragment reads in onCreate.
     */
    private int[] subTypes = {1, 2, 3, 4};

    /**
     * -1 means nothing is shown yet, so the first select has nothing to detach and never takes the
     * early return.
     */
    private int selectedTab = -1;
    private int selectedSub = -1;
    @Override
    public void initView(View rootView) {

        tabTextViews = new TextView[]{
                rootView.findViewById(IdRes.money_flow_trend_first_tab),
                rootView.findViewById(IdRes.money_flow_trend_second_tab),
        };
        for (int i = 0; i < tabTextViews.length; i++) {
            tabTextViews[i].setOnClickListener(this);
            // A child the system restored lost its chart type and data, so it makes way for ours.
            Fragment restored = getChildFragmentManager().findFragmentByTag("money_flow_trend_" + i);
            if (restored != null && restored != tabFragments[i]) {
                // Removing synchronously makes sure the stale child is gone before selectTab adds
                // ours under the same tag.
                getChildFragmentManager().beginTransaction().remove(restored).commitNowAllowingStateLoss();
            }
        }
        selectTab(0);


        subTabTextViews = new TextView[]{
                rootView.findViewById(IdRes.money_flow_type_first_tab),
                rootView.findViewById(IdRes.money_flow_type_second_tab),
                rootView.findViewById(IdRes.money_flow_type_third_tab),
                rootView.findViewById(IdRes.money_flow_type_fourth_tab),
        };
        for (int i = 0; i < subTabTextViews.length; i++) {
            subTabTextViews[i].setOnClickListener(this);
            Fragment restored = getChildFragmentManager().findFragmentByTag("money_flow_type_" + i);
            if (restored != null && restored != subFragments[i]) {
                getChildFragmentManager().beginTransaction().remove(restored).commitNowAllowingStateLoss();
            }
            // Arguments are set before selectSub adds the page, so its onCreate already finds the
            // type.
            Bundle bundle = new Bundle();
            bundle.putInt("type", subTypes[i]);
            subFragments[i].setArguments(bundle);
        }
        selectSub(0);

    }

    private void showTabFragment(int position){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment hide = selectedTab < 0 ? null : tabFragments[selectedTab];
        Fragment fragment = tabFragments[position];
        // Detaching keeps the old child in the manager, so returning to its tab reattaches the
        // same instance rather than adding a second one.
        if (hide != null && hide != fragment && hide.isAdded()) {
            transaction.detach(hide);
        }
        // A detached child is reattached. One never added goes in with the tag that initView looks
        // for, and one already shown is left alone.
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(IdRes.money_flow_trend_container, fragment, "money_flow_trend_" + position);
        }
        // The commit runs later and is allowed after state saving. selectedTab is updated at once,
        // so a second click on the same tab returns early.
        transaction.commitAllowingStateLoss();
        selectedTab = position;
    }

    private void showSubFragment(int position){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment hide = selectedSub < 0 ? null : subFragments[selectedSub];
        Fragment fragment = subFragments[position];
        if (hide != null && hide != fragment && hide.isAdded()) {
            transaction.detach(hide);
        }
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(IdRes.money_flow_type_container, fragment, "money_flow_type_" + position);
        }
        transaction.commitAllowingStateLoss();
        selectedSub = position;
    }

    private void selectSub(int position){
        if (selectedSub == position) {
            return;
        }
        for (int i = 0; i < subTabTextViews.length; i++) {
            if (i == position) {
                subTabTextViews[i].setSelected(true);
            } else {
                subTabTextViews[i].setSelected(false);
            }
        }
        showSubFragment(position);
    }

    private void selectTab(int position) {
        if (selectedTab == position) {
            return;
        }
        for (int i = 0; i < tabTextViews.length; i++) {
            if (i == position) {
                tabTextViews[i].setSelected(true);
            } else {
                tabTextViews[i].setSelected(false);
            }
        }
        showTabFragment(position);
    }

    /**
     * This container makes no request of its own, and the rule is ignored.
     */
    @Override
    public void loadData(int rule) {
        //nothing
    }

    @Override
    public void setPageStock(StockData data) {
        super.setPageStock(data);
        // Every child receives the stock, including those not yet added.
        for (CallbackBaseActivity fragment : tabFragments) {
            fragment.setPageStock(data);
        }
        for (CallbackBaseActivity fragment : subFragments) {
            fragment.setPageStock(data);
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onClick(View v) {
        // Maps each tab text to its index; clicks on any other view do nothing.
        if (v.getId() == IdRes.money_flow_trend_first_tab) {
            selectTab(0);
        } else if (v.getId() == IdRes.money_flow_trend_second_tab) {
            selectTab(1);
        } else if (v.getId() == IdRes.money_flow_type_first_tab) {
            selectSub(0);
        } else if (v.getId() == IdRes.money_flow_type_second_tab) {
            selectSub(1);
        } else if (v.getId() == IdRes.money_flow_type_third_tab) {
            selectSub(2);
        } else if (v.getId() == IdRes.money_flow_type_fourth_tab) {
            selectSub(3);
        }

    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.market_money_flow_title);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.market_money_flow_tabs_fragment;
    }
}
