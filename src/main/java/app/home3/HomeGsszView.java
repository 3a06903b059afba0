/*
 * Renders a titled home section whose tabs each host a HomeGsszFragment, built from the course
 * tabs that GroupApi.queryVideoAndCourseTab returns. init must run before start, because it sets
 * up the UPFragmentTabHost with the fragment's child FragmentManager and creates the tab adapter
 * that loadData writes to. accept supplies the title and the more link; tabs reload on start and
 * on release while shown, and a reload is skipped when the new list matches the stored items by
 * AppUtils.equalsByHash. After a successful load the view hides itself when no fragments result
 * and hides the tab strip when only one does.
 */
package app.home3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.List;

import app.callback.DataConsumer;
import app.callback.Presenter;
import app.common.AppUtils;
import app.config.AppConfig2;
import app.group.GroupApi;
import app.home2.HomeGsszFragment;
import app.live2.VideoTab;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;

public class HomeGsszView extends FrameLayout implements Presenter<BaseFragment>, DataConsumer<AppConfig2.Section>,
        View.OnClickListener, UPFragmentTabHost.OnTabChangedListener {
    private TextView titleView;
    private UPFragmentTabHost tabHost;
    /**
     * Assigned in init; loadData writes fragments into it.
     */
    private GsszTabAdapter tabAdapter;

    /**
     * Last index reported by onTabChanged; reapplied after a reload when still in range.
     */
    private int selectedTab = 0;
    private AppConfig2.Section data;
    /**
     * Copy of the last applied tab list, compared with each new result to skip identical reloads.
     */
    private List<VideoTab> items = new ArrayList<>();
    private boolean shown = false;

    public HomeGsszView(@NonNull Context context) {
        this(context, null);
    }

    public HomeGsszView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeGsszView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.home_list_gssz_view, this);
        findViewById(R.id.home_list_gssz_more).setOnClickListener(this);
        titleView = findViewById(R.id.home_list_gssz_title);
        tabHost = findViewById(R.id.home_list_gssz_tabhost);
    }

    @Override
    public void init(@NonNull BaseFragment fragment) {
        // Tab fragments are added through the given fragment's child FragmentManager into this
        // view's content container.
        tabHost.setup(fragment.getChildFragmentManager(), R.id.home_list_gssz_content);
        tabHost.setTabAdapter(tabAdapter = new GsszTabAdapter());
        tabHost.setOnTabChangedListener(this);
    }

    @Override
    public void start() {
        shown = true;

        loadData();
    }

    @Override
    public void stop() {
        shown = false;
    }

    @Override
    public void onTabChanged(int tabIndex, boolean isFullScreen) {
        selectedTab = tabIndex;
    }

    @Override
    public void release() {
        if (shown) {
            loadData();
        }
    }

    @Override
    public void accept(@Nullable AppConfig2.Section data) {
        this.data = data;
        // Null data or an empty name shows "--".
        titleView.setText(TextUtils.isEmpty(data == null ? null : data.name) ? "--" : data.name);
    }

    public void resetTabs() {
        // Removes the current tab fragments from the host and empties items, so the next loadData
        // compares its result against an empty list.
        if (tabHost != null && tabAdapter != null && tabAdapter.getFragments() != null && tabAdapter.getFragments().length > 0) {
            tabHost.removeFragments(tabAdapter.getFragments());
            items.clear();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_list_gssz_more) {
            Context context = getContext();
            String url = data == null ? null : data.moreUrl;
            // The section's moreUrl wins; otherwise the selected tab's subtitle is opened, and
            // nothing happens when both are empty.
            if (!TextUtils.isEmpty(url)) {
                SchemeUrlHandler.openUrl(context, url);
            } else {
                // Every fragment that loadData adds is a HomeGsszFragment, which this cast relies
                // on.
                HomeGsszFragment f = (HomeGsszFragment) tabHost.getSelectFragment();
                if (f != null) {
                    url = f.getSubtitle();
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUrlHandler.openUrl(context, url);
                    }
                }
            }
        }
    }

    private void loadData() {
        GroupApi.queryVideoAndCourseTab(
                getContext(),
                new GroupApi.Callback() {
                    @Override
                    public void onResult(GroupApi.Result2 result) {
                        // Results arriving after stop are discarded.
                        if (!shown) {
                            return;
                        }

                        if (result.isSuccess()) {
                            List<Fragment> fragments = new ArrayList<>();
                            List<VideoTab> videoTabs = result.getCourseTabs();
                            // Unchanged tabs leave fragments, selection and visibility as they
                            // are.
                            if (AppUtils.equalsByHash(items, videoTabs)) {
                                return;
                            }

                            items.clear();
                            // A null or empty list empties items but does not call setFragments;
                            // fragments stays empty, so the view is hidden below.
                            if (videoTabs != null && !videoTabs.isEmpty()) {
                                items.addAll(videoTabs);
                                for (VideoTab item : videoTabs) {
                                    if (item != null) {
                                        // Null entries are skipped, so the fragment count can be
                                        // lower than the size of items.
                                        fragments.add(HomeGsszFragment.newInstance(item.contentType, item.tagName, item.tagId, item.detailUrl));
                                    }
                                }

                                tabAdapter.setFragments(fragments.toArray(new Fragment[] {}));
                                // A stored selection of 3 with two new fragments falls back to tab
                                // 0.
                                tabHost.setSelectTabIndex(selectedTab < fragments.size() ? selectedTab : 0);
                            }

                            if (fragments.isEmpty()) {
                                setVisibility(GONE);
                            } else {
                                setVisibility(VISIBLE);
                                // With one tab the strip is hidden but its content stays visible.
                                if (fragments.size() > 1) {
                                    tabHost.setVisibility(VISIBLE);
                                } else {
                                    tabHost.setVisibility(GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Holds the array that UPFragmentTabHost reads; setFragments replaces it and calls updateTabs
     * so the host rebuilds its tabs.
     */
    private static class GsszTabAdapter extends UPFragmentTabHost.TabAdapter {
        private Fragment[] fragments;

        private void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(@NonNull ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_nb_tab_view, parent, false);
        }

        @Override
        public void bindView(@NonNull View view, int index, int selectedIndex) {
            TextView titleView = view.findViewById(R.id.home_list_nb_tab_view_text);

            Fragment f = fragments[index];
            HomeGsszFragment hgf = f instanceof HomeGsszFragment ? (HomeGsszFragment) f : null;
            // An entry that is not a HomeGsszFragment leaves its tab view unbound.
            if (hgf == null) {
                return;
            }

            Context context = view.getContext();
            // The page name is masked with AppUtils.maskSubstring before display; an empty result
            // shows "--".
            String title = AppUtils.maskSubstring(hgf.getPageNameFor(context), AppUtils.symbol);
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);
            // Only the tab at the selected index gets the selected state.
            titleView.setSelected(index == selectedIndex);
        }
    }
}
