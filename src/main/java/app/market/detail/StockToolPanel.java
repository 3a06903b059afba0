/*
 * Runs a row of selectable indicator templates inside a horizontal scroll view and pushes the
 * chosen indicator ids to whichever trend fragment the host returns. bindView must run first: it
 * finds the views and attaches the adapter. select, reset and updateStock then call
 * applySelection, which fills the adapter and picks a stored or configured template. It either
 * applies that template through trySelect and saveIds or falls back to refreshItems. refreshItems
 * reads one main id and a stored number of vice ids from IndexPrefs and sends them to the
 * fragment. Selection state lives in IndexPrefs, keyed by the current selectedId.
 */
package app.market.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.fields.IndicatorFactory;
import app.fields.ShortcutUtils;
import app.index.IndexManager;
import app.index.IndexPrefs;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.SchemeUrlHandler;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPHScrollView;

import app.compat.ResourceUtils;

import indicator.Capability;
import indicator.IndexConfig;
import indicator.IndicatorConfig;

import java.util.ArrayList;
import java.util.List;

import market.ui.MarketTrendFragment;
import market.ui.StockTrendFragment;

import model2.StockBase;

final class StockToolPanel {
    private final Context context;
    private final PanelHost host;
    private UPHScrollView scrollView;
    private ItemAdapter adapter;
    private StockData stock;
    private TextView tipView;
    /**
     * Main indicator options matched to the current stock for selectedId; resolveId checks stored
     * ids against this array.
     */
    private IndicatorConfig.Indicator[] items;
    private IndicatorConfig.Indicator[] extraItems;
    /**
     * Starts at -1, so the first select call always counts as a change and loads the option
     * arrays.
     */
    private int selectedId = -1;
    /**
     * Last main id passed to updateTipView; the tip click listener branches on it.
     */
    private int actionType;
    /**
     * Opens a page chosen by actionType; the page view is tracked whichever branch runs, including
     * when neither matches.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionType == 3005) {
                AppRouter.openCustomPage(context, 6, "https://pickstock.example/fivestarpool?1");
            } else if (actionType == 3009) {
                if (AppPackages.isAllInstalled(context, 8)) {
                    SchemeUrlHandler.openUrl(context, "https://cdn.example/acm/202012/20201203hhb2/index.html");
                } else {
                    AppRouter.openCustomPage(context, 8, "https://hhbstock.example/stock?1");
                }
            }
            TeachStatManager.trackPageView("ggxqy058");
        }
    };

    StockToolPanel(Context context, PanelHost host) {
        this.context = context;
        this.host = host;
    }

    /**
     * Sends one vice slot index and its id to the host fragment; fragments of any other type are
     * ignored.
     */
    private void notifyHostSelect(int periodId, int typeId) {
        Fragment fragment = host.getFragment();
        if (fragment instanceof StockTrendFragment) {
            ((StockTrendFragment) fragment).setSubPeriod(periodId, typeId);
        } else if (fragment instanceof MarketTrendFragment) {
            ((MarketTrendFragment) fragment).setIndicatorType(periodId, typeId);
        }
    }

    /**
     * With a stored vice number of 2 this calls notifyCurrent(main id), then notifyHostSelect(0,
     * vice id 0) and notifyHostSelect(1, vice id 1). A vice number of 0 sends only the main id.
     */
    private void refreshItems(int indicatorId) {
        // The main index comes first, followed by every vice index.
        boolean[] normalItems = new boolean[]{true, false};
        int[] itemNums = new int[]{1, IndexPrefs.getViceIndexNumber(context, indicatorId)};
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < itemNums[i]; j++) {
                int id = resolveId(indicatorId, normalItems[i], j);
                if (normalItems[i]) {
                    notifyCurrent(id);
                } else {
                    notifyHostSelect(j, id);
                }
            }
        }
    }

    /**
     * Falls back in order: the stored id, then the configured default, then the first option, then
     * 0 when the array is null or empty. An id passes only if containsOption finds it and it is
     * available for the type, so a listed but unavailable stored id falls through to the default.
     */
    private int resolveId(int indicatorId, boolean isNormal, int index) {
        IndicatorConfig.Indicator[] indicators = isNormal ? items : extraItems;
        int defId = IndicatorFactory.getConfigValue(context, indicatorId, isNormal, index);
        int id = IndexPrefs.getIndexId(context, indicatorId, isNormal, index, defId);
        if (containsOption(id, indicators)) {
            return id;
        }
        if (containsOption(defId, indicators)) {
            return defId;
        }
        return indicators == null || indicators.length == 0 ? 0 : indicators[0].id;
    }

    /**
     * Tries the template id saved in prefs first, then the config entry's default shortcut id,
     * where 0 means none. The id is returned only if it is in the adapter's current items and
     * ShortcutUtils reports it available, so the adapter must be filled before this runs.
     * Otherwise the result is 0.
     */
    private int resolveDefaultId(int indicatorId) {
        Integer defaultId = IndexPrefs.getTemplateCurrentId(context, indicatorId);
        if (defaultId == null) {
            IndexConfig.ConfigEntry entry = IndexManager.getConfigItem(context, indicatorId);
            if (entry != null && entry.defaultShortcutId != 0) {
                defaultId = entry.defaultShortcutId;
            }
        }
        if (defaultId != null && adapter != null && isAllowed(defaultId, adapter.getItems())) {
            return defaultId;
        }
        return 0;
    }

    private void loadItems(int indicatorId, StockData stock) {
        items = IndicatorFactory.getMatchedIndicators(context, stock, indicatorId);
        extraItems = IndicatorFactory.getMatchedOptionalIndicators(context, stock, indicatorId);
    }

    /**
     * The first option with a matching id decides the result; later duplicates are never checked.
     */
    private boolean containsOption(int id, IndicatorConfig.Indicator[] options) {
        if (options != null) {
            for (IndicatorConfig.Indicator option : options) {
                if (id == option.id) {
                    return IndicatorFactory.isAvailableForType(context, option);
                }
            }
        }
        return false;
    }

    private boolean isAllowed(int id, List<IndicatorConfig.IndicatorTemplate> items) {
        if (items != null) {
            for (IndicatorConfig.IndicatorTemplate template : items) {
                if (id == template.id) {
                    return ShortcutUtils.isAvailable(context, template);
                }
            }
        }
        return false;
    }

    /**
     * Order matters here. The adapter is refilled before resolveDefaultId because that method
     * checks the adapter's items. loadItems runs before refreshItems and trySelect because
     * resolveId reads items and extraItems. Nothing happens while stock is null, that is before
     * bindView or after updateStock(null).
     */
    private void applySelection(int indicatorId, boolean reload) {
        if (stock == null) {
            return;
        }
        if (adapter != null) {
            adapter.setItems(ShortcutUtils.getActiveItems(context, stock, indicatorId));
        }
        int defaultId = resolveDefaultId(indicatorId);
        if (reload) {
            loadItems(indicatorId, stock);
        }
        notifyAdapter(defaultId);
        // A missing or locked template clears the stored template to 0 and falls back to the plain
        // stored ids.
        if (defaultId != 0) {
            IndicatorConfig.IndicatorTemplate template = IndexManager.getDefineGroup(context, defaultId);
            if (template == null || !trySelect(template, false)) {
                saveSelection(indicatorId, 0);
                refreshItems(indicatorId);
            }
        } else {
            refreshItems(indicatorId);
        }
    }

    /**
     * Persists the template id for this indicator and highlights it in the list; 0 clears both.
     */
    private void saveSelection(int indicatorId, int id) {
        IndexPrefs.setTemplateCurrentId(context, indicatorId, id);
        notifyAdapter(id);
    }

    /**
     * Type 3 templates must be available. On a user click (openWeb) with a rights URL, the URL is
     * opened and selection still fails. On success the template's index ids are written under
     * selectedId.
     */
    private boolean trySelect(IndicatorConfig.IndicatorTemplate template, boolean openWeb) {
        if (template.type == 3 && !template.isAvailable(context)) {
            if (openWeb && !TextUtils.isEmpty(template.rightsUrl)) {
                SchemeUrlHandler.openUrl(context, template.rightsUrl);
            }
            return false;
        }
        saveIds(selectedId, template.indexIds);
        return true;
    }

    /**
     * ids[0] becomes the main id and the rest become vice slots. For {a, b, c}: main is a, the
     * vice number is 2, slot 0 is b and slot 1 is c. With a single id the stored vice number is
     * left as it was. The fragment is then refreshed and the host notified.
     */
    private void saveIds(int indicatorId, int[] ids) {
        if (ids != null && ids.length > 0) {
            IndexPrefs.setIndexId(context, indicatorId, true, 0, ids[0]);
        }
        if (ids != null && ids.length > 1) {
            // The vice count is stored under the K-line flag of the indicator, not under the
            // indicator id itself.
            IndexPrefs.setViceIndexNumber(context, Capability.isKLine(indicatorId), ids.length - 1);
            for (int i = 1; i < ids.length; i++) {
                IndexPrefs.setIndexId(context, indicatorId, false, i - 1, ids[i]);
            }
        }
        refreshItems(selectedId);
        host.onDataChanged();
    }

    /**
     * Besides forwarding the main id, this refreshes the tip line for it.
     */
    private void notifyCurrent(int id) {
        Fragment fragment = host.getFragment();
        if (fragment instanceof StockTrendFragment) {
            ((StockTrendFragment) fragment).setPeriod(id);
        } else if (fragment instanceof MarketTrendFragment) {
            ((MarketTrendFragment) fragment).setTrendType(id);
        }
        updateTipView(id);
    }

    /**
     * The tip shows only when selectedId is a day or minute K-line, the id is 3005 or 3009, and
     * isAllInstalled passes for that id's package argument; in every other case it is hidden.
     */
    private void updateTipView(int indicatorId) {
        if (tipView == null) {
            return;
        }
        // Recorded even when the tip ends up hidden, so the click listener always follows the
        // latest main id.
        actionType = indicatorId;
        if (!Capability.isDayKLine(selectedId) && !Capability.isMinuteKLine(selectedId)) {
            tipView.setVisibility(View.GONE);
        } else {
            if (actionType == 3005) {
                if (AppPackages.isAllInstalled(context, 6)) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(context.getString(StringRes.tool_tip_five_star_pool));
                } else {
                    tipView.setVisibility(View.GONE);
                }
            } else if (actionType == 3009) {
                if (AppPackages.isAllInstalled(context, 8)) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(context.getString(StringRes.tool_tip_hhb_stock));
                } else {
                    tipView.setVisibility(View.GONE);
                }
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    private void notifyAdapter(int id) {
        if (adapter != null) {
            adapter.setSelectedId(id);
        }
    }

    /**
     * Resolves a main or vice slot against the currently selected indicator, with the same
     * fallbacks as resolveId.
     */
    public int resolveIdFor(boolean isNormal, int index) {
        return resolveId(selectedId, isNormal, index);
    }

    public IndicatorConfig.Indicator[] getNormalItems() {
        return items;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public IndicatorConfig.Indicator[] getExtraItems() {
        return extraItems;
    }

    /**
     * Any lookup may return null. The adapter is created only when the list view exists, which is
     * why every later adapter use is null-guarded. Each call replaces the adapter with a new,
     * empty one.
     */
    void bindView(View parent, StockData stock) {
        this.stock = stock;
        scrollView = parent.findViewById(IdRes.tool_scroll_view);
        UPAdapterListView listView = parent.findViewById(IdRes.tool_list_view);
        if (listView != null) {
            adapter = new ItemAdapter();
            listView.setAdapter(adapter);
        }
        tipView = parent.findViewById(IdRes.tool_tip_view);
        if (tipView != null) {
            tipView.setOnClickListener(clickListener);
        }
    }

    /**
     * Clears the stored template of the previous selectedId before select switches to the new id.
     */
    void reset(int indicatorId) {
        if (stock != null) {
            saveSelection(selectedId, 0);
        }
        select(indicatorId);
    }

    /**
     * Reapplies with a reload only when market or category changed. A stock in the same market and
     * category keeps the current options. With no previous stock the baseline is 0/0. A null stock
     * is stored, and applySelection then does nothing until a stock arrives.
     */
    void updateStock(StockData stock) {
        StockBase oldStock = this.stock;
        int marketId = oldStock != null ? oldStock.market : 0;
        int standardId = oldStock != null ? oldStock.category : 0;
        this.stock = stock;
        if (stock == null) {
            return;
        }
        if (stock.market != marketId || stock.category != standardId) {
            applySelection(selectedId, true);
        }
    }

    /**
     * Reselecting the same id refills the adapter and reapplies the selection without reloading
     * the option arrays.
     */
    public void select(int indicatorId) {
        boolean reload = selectedId != indicatorId;
        selectedId = indicatorId;
        applySelection(indicatorId, reload);
    }

    /**
     * The host supplies the trend fragment that receives ids and is told when stored ids change.
     */
    interface PanelHost {
        void onDataChanged();

        Fragment getFragment();
    }

    /**
     * Holds its own copy of the templates. selectedId starts at 0, which matches no highlighted
     * item unless a template has id 0.
     */
    private class ItemAdapter extends UPAdapterListView.ListAdapter {
        private List<IndicatorConfig.IndicatorTemplate> items = new ArrayList<>();
        private int selectedId;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((ItemHolder) holder).bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.tool_item, parent, false));
        }

        public List<IndicatorConfig.IndicatorTemplate> getItems() {
            return items;
        }

        /**
         * The list is copied, not kept; null leaves it empty. Both setters redraw through
         * notifyChanged.
         */
        public void setItems(List<IndicatorConfig.IndicatorTemplate> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }

        void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
            notifyChanged();
        }

        private class ItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener, View.OnLayoutChangeListener {
            private TextView nameView;
            private TextView valueView;
            private IndicatorConfig.IndicatorTemplate item;

            ItemHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(IdRes.tool_item_name);
                valueView = itemView.findViewById(IdRes.tool_item_desc);
                itemView.setOnClickListener(this);
            }

            /**
             * Tracks a page view for the listed ids, then tries the template with openWeb set.
             * Only on success is it stored and highlighted under the panel's selectedId, not the
             * adapter's own field.
             */
            @Override
            public void onClick(View v) {
                if (item == null) {
                    return;
                }
                int id = item.id;
                if (id == 6017) {
                    TeachStatManager.trackPageView("ggxqy072");
                } else if (id == 6007) {
                    TeachStatManager.trackPageView("ggxqy047");
                } else if (id == 6006) {
                    TeachStatManager.trackPageView("ggxqy051");
                } else if (id == 6012) {
                    TeachStatManager.trackPageView("ggxqy061");
                } else if (id == 6008) {
                    TeachStatManager.trackPageView("ggxqy066");
                } else if (id == 6010) {
                    TeachStatManager.trackPageView("ggxqy067");
                } else if (id == 6013) {
                    TeachStatManager.trackPageView("ggxqy068");
                } else if (id == 5004) {
                    TeachStatManager.trackPageView("ggxqy076");
                } else if (id == 6009) {
                    TeachStatManager.trackPageView("ggxqy073");
                } else if (id == 6016) {
                    TeachStatManager.trackPageView("ggxqy071");
                }
                if (trySelect(item, true)) {
                    saveSelection(StockToolPanel.this.selectedId, id);
                }
            }

            /**
             * The name passes through replaceSensitiveWords, then masking, and shows "--" when
             * empty; the flag line is hidden when empty after masking.
             */
            public void bind(IndicatorConfig.IndicatorTemplate item) {
                this.item = item;
                Context context = itemView.getContext();
                String name = AppUtils.replaceSensitiveWords(context, item == null ? null : item.name);
                name = AppUtils.maskSubstring(name, AppUtils.symbol);
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                String value = item != null ? item.flag : null;
                value = AppUtils.maskSubstring(value, AppUtils.symbol);
                if (TextUtils.isEmpty(value)) {
                    valueView.setVisibility(View.GONE);
                } else {
                    valueView.setText(value);
                    valueView.setVisibility(View.VISIBLE);
                }
                // Removing before adding keeps a single registration when the selected row is
                // bound again, so one layout pass scrolls once.
                if (item != null && item.id == selectedId) {
                    itemView.removeOnLayoutChangeListener(this);
                    itemView.addOnLayoutChangeListener(this);
                    nameView.setTextColor(ResourceUtils.getColor(context, ResourceIds.tool_item_selected_color));
                } else {
                    nameView.setTextColor(ResourceUtils.getColor(context, ResourceIds.tool_item_color));
                }
            }

            /**
             * Acts once per registration: it unregisters itself and then scrolls the selected row
             * into view with animation.
             */
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                itemView.removeOnLayoutChangeListener(this);
                scrollView.scrollToChild(itemView, true);
            }
        }
    }
}
