/*
 * Hosts a tab strip of one minute-trend chart and eight k-line chart fragments, all built from the
 * DataSource2 given to newInstance, and remembers the selected tab in a static field shared by
 * every instance. initView sets up the tab host with the child fragment manager, installs the
 * adapter's fragment array, then reselects the remembered tab. loadData(1) reselects it again if
 * another instance changed it, and TabAdapter labels each tab with its fragment's page name,
 * falling back to "--".
 */
package app.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppUtils;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.BaseFragment;

import com.velrodor.common.widget.UPFragmentMoreTabHost;

import java.util.List;

public class MoreTabFragment extends BaseFragment {
    private UPFragmentMoreTabHost tabHost;
    private TabAdapter adapter;
    private DataSource2 dataSource;
    private String title;
    private String subTitle;
    /**
     * Static, so the last selected tab carries over to every instance, including newly created
     * ones in the same process.
     */
    private static int selectedTabIndex = 0;

    /**
     * Title, source and subtitle are kept in plain fields, not in the fragment arguments bundle.
     */
    public static MoreTabFragment newInstance(String title, DataSource2 source, String subTitle) {
        MoreTabFragment fragment = new MoreTabFragment();
        fragment.title = title;
        fragment.dataSource = source;
        fragment.subTitle = subTitle;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.more_tab_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return TextUtils.isEmpty(title) ? "--" : title;
    }

    @Override
    public void initView(View view) {
        tabHost = (UPFragmentMoreTabHost) view.findViewById(IdRes.more_tab_host);
        // The child fragment manager makes the tab fragments children of this fragment, shown
        // inside more_tab_content.
        tabHost.setup(getChildFragmentManager(), IdRes.more_tab_content);
        adapter = new TabAdapter();
        tabHost.setTabAdapter(adapter);
        tabHost.setOnTabChangedListener(new UPFragmentMoreTabHost.OnMoreTabChangedListener() {
            @Override
            public void onTabChanged(int position, boolean selected) {
                // Only selection events update the shared index; the event for the tab being left
                // is ignored.
                if (selected) {
                    selectedTabIndex = position;
                }
            }
        });
        // Each chart fragment gets the same data source plus its own int argument; array order is
        // tab order, and selectedTabIndex indexes into it.
        adapter.setFragments(new BaseFragment[]{
            MinuteTrendFragment.newInstance(dataSource, 1),
            KLineChartFragment.newInstance(dataSource, 3),
            KLineChartFragment.newInstance(dataSource, 5),
            KLineChartFragment.newInstance(dataSource, 6),
            KLineChartFragment.newInstance(dataSource, 11),
            KLineChartFragment.newInstance(dataSource, 7),
            KLineChartFragment.newInstance(dataSource, 8),
            KLineChartFragment.newInstance(dataSource, 9),
            KLineChartFragment.newInstance(dataSource, 10)
        });
        // Must follow setFragments so the remembered index refers to tabs that exist.
        tabHost.setSelectTabIndex(selectedTabIndex);
    }

    @Override
    public void loadData(int type) {
        // Resyncs with the static index, which another instance may have changed while this one
        // was hidden.
        if (type == 1 && tabHost.getSelectTabIndex() != selectedTabIndex) {
            tabHost.setSelectTabIndex(selectedTabIndex);
        }
    }

    public String getSubtitle() {
        return subTitle;
    }

    @Override
    public void onPauseHook() {
    }

    private static class TabAdapter extends UPFragmentMoreTabHost.MoreTabAdapter {
        private BaseFragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public int getTabTextId() {
            return IdRes.more_tab_text;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.more_tab_item, parent, false);
        }

        @Override
        public void bindView(View view, int position, int selectedPosition) {
            TextView textView = (TextView) view.findViewById(IdRes.more_tab_text);
            // position indexes the null-filtered array, so labels follow the fragments that
            // survived removeNulls.
            String pageName = fragments[position].getPageNameFor(view.getContext());
            textView.setText(TextUtils.isEmpty(pageName) ? "--" : pageName);
            view.setSelected(position == selectedPosition);
            textView.setSelected(position == selectedPosition);
        }

        void setFragments(BaseFragment[] newFragments) {
            // Nulls are removed before the host is notified, so tab positions and bindView agree
            // on the filtered array.
            fragments = AppUtils.removeNulls(newFragments);
            notifyDataChanged();
        }
    }

    /**
     * Handed unchanged to every chart tab: requestData returns StockData through a DataCallback,
     * and getEmptyText supplies the text shown when there is no data.
     */
    public interface DataSource2 {
        void requestData(DataCallback callback);

        String getEmptyText();
    }

    public interface DataCallback {
        void onResult(List<StockData> data);
    }
}
