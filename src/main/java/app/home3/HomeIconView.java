/*
 * Shows a paged grid of shortcut icons, fifteen per page, taken from ConfigManager's items or,
 * when those are null or empty, from HomeIconProvider's defaults. loadIcons filters the list
 * through shouldShow and hands it to IconPagerAdapter, which slices it into pages; each page is an
 * IconGridPage whose IconGridAdapter copies its slice and binds one IconViewHolder per shortcut.
 * Icons load on start, and again on onPageVisible and release while active. Tapping an icon opens
 * its url through SchemeUrlHandler and records a stat event with its name.
 */
package app.home3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.base.ui.widget.UPCirclePageIndicator;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.callback.PageCallback;
import app.callback.Presenter;
import app.common.AppPackages;
import app.common.AppUtils;
import app.config.AppConfig2;
import app.imageload.ImageLoadCallback;
import app.imageload.ImageRequestBuilder;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import examine.config.ExamineConfigManager;
import homeicon.HomeIconProvider;
import up.config.ConfigManager;

public class HomeIconView extends FrameLayout implements Presenter<BaseFragment>, PageCallback {
    private ViewPager viewPager;
    private UPCirclePageIndicator indicator;
    private IconPagerAdapter adapter;
    /**
     * Set by start and cleared by stop; it gates reloads from onPageVisible and release.
     */
    private boolean active = false;

    public HomeIconView(@NonNull Context context) {
        this(context, null);
    }

    public HomeIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.home_list_icon_view, this);
        viewPager = findViewById(R.id.home_list_icon_viewpager);
        indicator = findViewById(R.id.home_list_icon_indicator);

        adapter = new IconPagerAdapter();
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void init(@NonNull BaseFragment fragment) {
    }

    @Override
    public void start() {
        active = true;
        loadIcons();
    }

    @Override
    public void stop() {
        active = false;
    }

    @Override
    public void onPageVisible() {
        if (active) {
            loadIcons();
        }
    }

    @Override
    public void release() {
        if (active) {
            loadIcons();
        }
    }

    public void loadIcons() {
        Context context = getContext();

        // Configured shortcuts take priority; the provider list is used only as a fallback.
        List<AppConfig2.Shortcut> items = ConfigManager.getInstance(context).getItems();
        if (items == null || items.isEmpty()) {
            items = HomeIconProvider.createIcons(context);
        }
        List<AppConfig2.Shortcut> data = new ArrayList<>();
        // Null entries and those rejected by shouldShow are dropped, keeping the original order.
        if (items != null && !items.isEmpty()) {
            for (AppConfig2.Shortcut item : items) {
                if (item != null && shouldShow(context, item)) {
                    data.add(item);
                }
            }
        }
        adapter.setItems(data);

        // Up to 15 shortcuts make one page and hide the indicator; 16 make two pages and show it.
        indicator.setVisibility(adapter.getCount() > 1 ? VISIBLE : GONE);
    }

    /**
     * Returns false for null, for either of two specific urls whose ExamineConfigManager module is
     * not allowed, and when rightIds is non-empty and AppPackages.isAnyInstalled reports false;
     * otherwise true.
     */
    private boolean shouldShow(@NonNull Context context, AppConfig2.Shortcut item) {
        if (item == null) {
            return false;
        }

        // 入口依赖的模块未开放时隐藏该入口
        if ("velrodor://trade/openaccount".equals(item.url) && !ExamineConfigManager.isModuleAllowed(context, "open_account")) {
            return false;
        } else if ("velrodor://ai/aucking".equals(item.url) && !ExamineConfigManager.isModuleAllowed(context, "home_ai_pqbd")) {
            return false;
        }

        String[] ids = item.rightIds;
        // Null or empty rightIds sets no package requirement.
        if (ids != null && ids.length > 0 && !AppPackages.isAnyInstalled(context, ids)) {
            return false;
        }

        return true;
    }

    /**
     * Holds one inflated page view and the grid adapter for its slice; instances are reused
     * through the pager adapter's recycled list.
     */
    private static class IconGridPage {
        View view;
        private IconGridAdapter gridAdapter;

        IconGridPage(View view) {
            this.view = view;
            AdapterViewGroup gridView = (UPAdapterGridView) view.findViewById(R.id.home_icon_grid_view);
            gridAdapter = new IconGridAdapter();
            gridView.setAdapter(gridAdapter);
        }

        /**
         * position is the index of the page's first item, not a page number; with 20 items and
         * position 15 the slice is items 15 to 19, and clamping both bounds makes a start past the
         * end give an empty slice.
         */
        void bindPage(List<AppConfig2.Shortcut> items, int position) {
            int start = Math.min(items.size(), position);
            int end = Math.min(items.size(), position + 15);
            // subList is a view onto the pager adapter's list, but IconGridAdapter.setItems copies
            // its elements at once.
            gridAdapter.setItems(items.subList(start, end));
        }
    }

    /**
     * Each page object is an IconGridPage; the page count is the item count divided by 15, rounded
     * up.
     */
    public static class IconPagerAdapter extends PagerAdapter {
        private List<AppConfig2.Shortcut> items = new ArrayList<>();
        /**
         * Pages released by destroyItem wait here to be reused by instantiateItem.
         */
        private LinkedList<IconGridPage> recycled = new LinkedList<>();

        public void setItems(List<AppConfig2.Shortcut> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            // Recycled pages are discarded on every data change, so pages created after it are
            // freshly inflated.
            recycled.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // 31 items give ceil(31 / 15.0) = 3 pages; 0 items give 0 pages.
            return (int) Math.ceil((1.0f * items.size()) / 15);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == ((IconGridPage) object).view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes ViewPager destroy and recreate every page on
            // notifyDataSetChanged, so pages already on screen show the new items.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            IconGridPage holder = null;
            // remove takes the oldest recycled page.
            if (recycled.size() > 0) {
                holder = recycled.remove();
            } else {
                View v = LayoutInflater.from(context).inflate(R.layout.home_icon_pager_item_view, container, false);
                holder = new IconGridPage(v);
            }

            container.addView(holder.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The page index is turned into its first item index, so page 2 starts at item 30.
            holder.bindPage(items, position * 15);
            return holder;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            IconGridPage holder = (IconGridPage) object;
            // The page goes to the recycled list and is removed from the container;
            // instantiateItem adds it back when reused.
            recycled.add(holder);
            container.removeView(holder.view);
        }
    }

    private static class IconGridAdapter extends AdapterViewGroup.Adapter {
        private List<AppConfig2.Shortcut> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<AppConfig2.Shortcut> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int index) {
            ((IconViewHolder) holder).bind(items.get(index));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_icon_item_view, parent, false);
            return new IconViewHolder(v);
        }
    }

    /**
     * Keeps the bound shortcut for clicks and uses view tags to avoid requesting an image that
     * already loaded.
     */
    private static class IconViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView;
        private ImageView markView;
        private AppConfig2.Shortcut item;

        IconViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            iconView = itemView.findViewById(R.id.home_icon_img);
            nameView = itemView.findViewById(R.id.home_icon_name);
            markView = itemView.findViewById(R.id.home_icon_mark);
        }

        void bind(AppConfig2.Shortcut item) {
            this.item = item;

            Context context = itemView.getContext();
            String iconUrl = item == null ? null : item.icon;
            // Without an icon url, item.position is used as a drawable resource id; 0 falls back
            // to the default circle icon.
            int defVal = item == null ? 0 : item.position;
            if (TextUtils.isEmpty(iconUrl)) {
                iconView.setImageResource(defVal == 0 ? R.drawable.up_common_default_circle_icon : defVal);
                // Clearing the tag makes a later bind with a url load it again.
                iconView.setTag(null);
            } else {
                // The tag holds the url of the last successful load, so rebinding the same url
                // skips the request; a failed load clears it so the next bind retries.
                if (!iconUrl.equals(iconView.getTag())) {
                    final String tag = iconUrl;
                    ImageRequestBuilder.loadUrl(context, iconUrl)
                            .error(R.drawable.up_common_default_circle_icon)
                            .placeholder(R.drawable.up_common_default_circle_icon)
                            .setCallback(new ImageLoadCallback() {
                                @Override
                                public void onError() {
                                    iconView.setTag(null);
                                }

                                @Override
                                public void onSuccess() {
                                    iconView.setTag(tag);
                                }
                            })
                            .into(iconView);
                }
            }

            // The name is masked with AppUtils.maskSubstring; an empty result shows "--".
            String name = AppUtils.maskSubstring(item == null ? null : item.name, AppUtils.symbol);
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            // flag is loaded as an image url for the corner mark, which is hidden when the flag is
            // empty or the load fails.
            String mark = item == null ? null : item.flag;
            if (TextUtils.isEmpty(mark)) {
                markView.setVisibility(GONE);
                markView.setTag(null);
            } else {
                // Same tag check as the icon: a mark already loaded is not requested again.
                if (!mark.equals(markView.getTag())) {
                    final String tag = mark;
                    ImageRequestBuilder.loadUrl(context, mark)
                            .setCallback(new ImageLoadCallback() {
                                @Override
                                public void onError() {
                                    markView.setVisibility(GONE);
                                    markView.setTag(null);
                                }

                                @Override
                                public void onSuccess() {
                                    markView.setVisibility(VISIBLE);
                                    markView.setTag(tag);
                                }
                            })
                            .into(markView);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // A holder with no bound shortcut ignores clicks.
            if (item != null) {
                SchemeUrlHandler.openUrl(v.getContext(), item.url);
                // The stat event carries the shortcut name as its only parameter.
                TeachStatManager.trackWithParams("1014", new String[]{item.name});
            }

        }
    }
}
