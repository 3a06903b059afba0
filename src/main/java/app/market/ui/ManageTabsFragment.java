/*
 * Hosts three tabs in a ViewPager: the items of one group, the stock-list settings and the group
 * list, under a header with back, edit and help controls. currentPage tracks the visible tab and
 * decides which header controls show. It and groupId survive recreation through the saved-instance
 * bundle. The settings tab reports changes through onChanged, which, together with the data type
 * from FieldRegistry, decides whether the edit button appears.
 */
package app.market.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.widget.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

import app.market.StockListSettingFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.fields.FieldRegistry;

public class ManageTabsFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, StockListSettingFragment.ChangeListener {
    private UPTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView editButton;
    private ImageView helpIcon;

    /**
     * Indexed by page number, so currentPage values 0, 1 and 2 refer to the positions, settings
     * and group-list tabs, in the order createPages adds them.
     */
    private BaseFragment[] pages;
    private int currentPage;
    private int groupId;
    /**
     * Last value reported by the settings tab; it only matters while tab 1 is shown.
     */
    private boolean editEnabled = false;

    /**
     * Maps the type string to the start tab: "edit" to 0, "edit_title" to 1 and "group" to 2; any
     * other string, or null, leaves currentPage at its default 0.
     */
    public static ManageTabsFragment newInstance(String type, int groupId) {
        ManageTabsFragment fragment = new ManageTabsFragment();
        if (TextUtils.equals("edit", type)) {
            fragment.currentPage = 0;
        } else if (TextUtils.equals("edit_title", type)) {
            fragment.currentPage = 1;
        } else if (TextUtils.equals("group", type)) {
            fragment.currentPage = 2;
        }
        fragment.groupId = groupId;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.manage_tabs_fragment;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        rootView.findViewById(IdRes.back_button).setOnClickListener(this);
        editButton = rootView.findViewById(IdRes.edit_button);
        editButton.setOnClickListener(this);
        helpIcon = rootView.findViewById(IdRes.help_icon);
        helpIcon.setOnClickListener(this);
        tabLayout = rootView.findViewById(IdRes.tab_layout);
        viewPager = rootView.findViewById(IdRes.view_pager);
        viewPager.addOnPageChangeListener(this);

        createPages(context);
        setupViewPager(context);

        updateHelpVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values written in onSaveInstanceState. This runs before initView, so
        // createPages and setupViewPager see the restored groupId and tab.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getInt("group_id");
            currentPage = savedInstanceState.getInt("default");
        }
    }

    @Override
    public void loadData(int network) {

    }

    @Override
    public void onPauseHook() {

    }

    private void createPages(Context context) {
        List<BaseFragment> fragments = new ArrayList<>();
        // The group id is fixed when the pages are created, so changing groupId afterwards does
        // not reach this tab.
        fragments.add(GroupPositionFragment.newInstance(groupId));
        // Passes this fragment as the change listener so the settings tab can drive the edit
        // button.
        fragments.add(StockListSettingFragment.newInstance(1, this));
        fragments.add(new GroupListFragment());
        pages = fragments.toArray(new BaseFragment[0]);
    }

    private void setupViewPager(Context context) {
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getChildFragmentManager());
        for (int i = 0; i < pages.length; ++i) {
            BaseFragment rankMarketFragment = pages[i];
            tabAdapter.addFragment(rankMarketFragment.getPageNameFor(context), rankMarketFragment);
        }
        viewPager.setAdapter(tabAdapter);
        // Keeps one page on each side of the current one alive, so with three tabs the middle tab
        // keeps all of them.
        viewPager.setOffscreenPageLimit(1);
        // Selects the start tab only after the adapter is set, so the pager has pages to move to.
        viewPager.setCurrentItem(currentPage);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onChanged(boolean changed) {
        editEnabled = changed;
        updateEditVisibility();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.back_button) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (viewId == IdRes.edit_button) {
            // The edit button acts only when the current page is the settings tab; on other tabs
            // the click does nothing.
            BaseFragment fragment = pages[currentPage];
            if (fragment instanceof StockListSettingFragment) {
                ((StockListSettingFragment) fragment).resetIfVisible();
            }
        } else if (viewId == IdRes.help_icon) {
            SchemeUrlHandler.openUrl(getContext(), "https://cdn.example/project/gnnhelpcenter20200924/cnt_md/tsgn-zxmmdysmy.html?search=1");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is updated first so both visibility checks below see the new tab.
        currentPage = position;
        updateEditVisibility();
        updateHelpVisibility();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("group_id", groupId);
        outState.putInt("default", currentPage);
    }

    private void updateEditVisibility() {
        // Shown only on tab 1, and there only when the optional data type is anything but 1 or the
        // settings tab has reported a change; type 1 with no reported change hides it.
        if (currentPage == 1 && (FieldRegistry.getOptionalDataType(getContext()) != 1 || editEnabled)) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    private void updateHelpVisibility() {
        // The help icon belongs to the first tab only.
        if (currentPage == 0) {
            helpIcon.setVisibility(View.VISIBLE);
        } else {
            helpIcon.setVisibility(View.GONE);
        }
    }
}
