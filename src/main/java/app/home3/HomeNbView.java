/*
 * Renders a titled home section whose tabs each host a HomeNbFragment, one per group of the tag
 * category that ForumRepository.fetchClasses returns. init must run before start, since it sets up
 * the UPFragmentTabHost with the fragment's child FragmentManager and creates the adapter that
 * loadTabs fills. accept supplies the title, the more link and the section passed to every new
 * fragment. Tabs reload on start and on release while shown; a result whose category name equals
 * the last applied one is skipped, and a successful load that yields no fragments hides the view.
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

import app.bar.model.TagCategory;
import app.callback.DataConsumer;
import app.callback.Presenter;
import app.config.AppConfig2;
import app.forum.ForumRepository;
import app.forum.Result2;
import app.forum.ResultCallback;
import app.home2.HomeNbFragment;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;
import up.config.ConfigManager;

public class HomeNbView extends FrameLayout implements Presenter<BaseFragment>, DataConsumer<AppConfig2.Section>,
        View.OnClickListener, UPFragmentTabHost.OnTabChangedListener {
    private TextView titleView;
    private UPFragmentTabHost tabHost;
    private NbTabAdapter tabAdapter;

    /**
     * Last index reported by onTabChanged; reapplied after a reload when still in range.
     */
    private int selectedTab = 0;
    /**
     * Name of the last applied category, compared with each result to skip a rebuild; it starts as
     * a fixed literal, so a first result is skipped only if its name equals it.
     */
    private String currentTabId = "tabtag";
    private AppConfig2.Section data;
    private boolean shown = false;

    public HomeNbView(@NonNull Context context) {
        this(context, null);
    }

    public HomeNbView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNbView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.home_list_nb_view, this);
        findViewById(R.id.home_list_nb_more).setOnClickListener(this);
        titleView = findViewById(R.id.home_list_nb_title);
        tabHost = findViewById(R.id.home_list_nb_tabhost);
    }

    @Override
    public void init(@NonNull BaseFragment fragment) {
        // Tab fragments are added through the given fragment's child FragmentManager into this
        // view's content container.
        tabHost.setup(fragment.getChildFragmentManager(), R.id.home_list_nb_content);
        tabHost.setTabAdapter(tabAdapter = new NbTabAdapter());
        tabHost.setOnTabChangedListener(this);
    }

    @Override
    public void start() {
        shown = true;

        loadTabs();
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
            loadTabs();
        }
    }

    @Override
    public void accept(@Nullable AppConfig2.Section data) {
        this.data = data;
        // Null data or an empty name shows "--".
        titleView.setText(TextUtils.isEmpty(data == null ? null : data.name) ? "--" : data.name);
    }

    /**
     * Removes the current fragments from the host; currentTabId is left as is, so a later load
     * with the same category name still returns early.
     */
    public void resetTabs() {
        if (tabHost != null && tabAdapter != null && tabAdapter.getFragments() != null && tabAdapter.getFragments().length > 0) {
            tabHost.removeFragments(tabAdapter.getFragments());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_list_nb_more) {
            Context context = getContext();
            // Fallback order: the section's moreUrl, then ConfigManager's configured url, then
            // UrlConstants.markUrl.
            String markUrl = data == null ? null : data.moreUrl;
            if (TextUtils.isEmpty(markUrl)) {
                markUrl = ConfigManager.getInstance(context).getNbMoreUrl();
            }
            SchemeUrlHandler.openUrl(context, TextUtils.isEmpty(markUrl) ? UrlConstants.markUrl : markUrl);
        }
    }

    private void loadTabs() {
        ForumRepository.fetchClasses(getContext(), new ResultCallback<TagCategory>() {
            @Override
            public void onResult(Result2<TagCategory> result) {
                // Results arriving after stop are discarded.
                if (!shown) {
                    return;
                }

                if (result.isSuccess()) {
                    List<Fragment> fragments = new ArrayList<>();
                    TagCategory category = result.getData();
                    // A null category skips the name check and still replaces the tabs with an
                    // empty array, which hides the view.
                    if (category != null) {
                        if (TextUtils.equals(category.getName(), currentTabId)) {
                            return;
                        }
                        List<TagCategory.TagEntry> groups = category.getGroups();
                        if (groups != null) {
                            for (TagCategory.TagEntry g : groups) {
                                if (g != null) {
                                    // Every fragment gets the current section data with the
                                    // group's name and tag map; null groups are skipped.
                                    HomeNbFragment hf = HomeNbFragment.newInstance(data, g.getName(), g.getTagMap());
                                    fragments.add(hf);
                                }
                            }
                        }
                        // Recorded after the fragments are built so the same category is not
                        // rebuilt on the next load.
                        currentTabId = category.getName();
                    }

                    // setFragments replaces the array and calls updateTabs so the host rebuilds
                    // its tabs.
                    tabAdapter.setFragments(fragments.toArray(new Fragment[] {}));
                    // The previous selection is reapplied unless it is not below the new tab count,
                    // in which case the first tab is selected.
                    tabHost.setSelectTabIndex(selectedTab < fragments.size() ? selectedTab : 0);

                    if (fragments.isEmpty()) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Holds the array that UPFragmentTabHost reads; each tab label is bound from its fragment's
     * page name.
     */
    private static class NbTabAdapter extends UPFragmentTabHost.TabAdapter {
        private Fragment[] fragments;

        void setFragments(Fragment[] fragments) {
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

            // The cast relies on loadTabs adding only HomeNbFragment instances; an empty page name
            // shows "--".
            String title = ((HomeNbFragment) f).getPageNameFor(view.getContext());
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);
            // Only the tab at the selected index gets the selected state.
            titleView.setSelected(index == selectedIndex);
        }
    }
}
