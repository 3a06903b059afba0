/*
 * Shows a stock list for one chosen period and lets the user change that period from two selectors
 * that stay in sync: a grid with the first four options and a drop-down popup with all of them. A
 * choice in either selector goes through selectPeriod, which swaps in a new child
 * StockListFragment for that period. initView must run before any selection, because it creates
 * both selectors and the first list. Host refresh calls with type 2 are passed on to the current
 * child list.
 */
package app.market;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.market.view.OptionAdapter;
import com.velrodor.market.view.OptionPopup;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;

import java.util.Arrays;

public class FundFlowTabFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Period values offered to the user; the popup gets all thirteen, the grid only the first
     * four.
     */
    private int[]       periodOptions   = new int[] {
            1000000, 2, 3,
            4, 5, 6,
            7, 8, 9,
            10, 11, 12,
            13
    };

    /**
     * Current period, compared in selectPeriod so that choosing the already selected value does
     * nothing.
     */
    private int         selectedPeriod  = periodOptions[0];

    private View        anchorView;
    private OptionPopup periodPopup;
    private OptionAdapter  periodGridAdapter;

    private StockListFragment listFragment;

    /**
     * A repeated choice is ignored, so it neither logs a page view nor rebuilds the list.
     */
    private void selectPeriod(int period) {
        if (selectedPeriod != period) {
            selectedPeriod = period;
            TeachStatManager.trackPageView("hqjjyd-001");
            showListFragment(period);
        }
    }

    /**
     * Builds a fresh list fragment every time and replaces whatever is in the container.
     * commitAllowingStateLoss lets this run even after state is saved. listFragment is reassigned
     * so that loadData(2) reaches the fragment now on screen.
     */
    private void showListFragment(int period) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        listFragment = StockListFragment.newInstance(period, 2, StringRes.E0);
        ft.replace(IdRes.f4, listFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Skips showing the popup again while it is already open.
     */
    private void showPeriodPopup() {
        if (!periodPopup.isShowing()) {
            periodPopup.showAsDropDown(anchorView);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.i0;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        anchorView = view.findViewById(IdRes.e4);
        view.findViewById(IdRes.s4).setOnClickListener(this);
        periodPopup = new OptionPopup(context);
        periodPopup.setOnSelectListener(new OptionAdapter.OnOptionSelectedListener() {
            @Override
            public void onSelect(int option) {
                selectPeriod(option);
                periodGridAdapter.setSelectedValue(option);
            }
        });
        periodPopup.setOptions(periodOptions, selectedPeriod);
        UPAdapterGridView periodGridView = view.findViewById(IdRes.F5);
        periodGridAdapter = new OptionAdapter(false, new OptionAdapter.OnOptionSelectedListener() {
            @Override
            public void onSelect(int option) {
                selectPeriod(option);
                periodPopup.setSelectedValue(option);
            }
        });
        // Only values 1000000, 2, 3 and 4 appear in the grid. Choosing a later value from the
        // popup sets a grid selection that matches none of its cells.
        periodGridAdapter.setOptions(Arrays.copyOf(periodOptions, 4), selectedPeriod);
        periodGridView.setAdapter(periodGridAdapter);
        // The first list has to be shown here, because selectPeriod(selectedPeriod) would return
        // early.
        showListFragment(selectedPeriod);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.s4) {
            showPeriodPopup();
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.P0);
    }

    @Override
    public void loadData(int type) {
        if (type == 1) {
            TeachStatManager.trackEnd("hqjjyd");
        } else if (type == 2) {
            // The child does not exist before initView has run.
            if (listFragment != null) {
                listFragment.loadData(2);
            }
        }
    }

}
