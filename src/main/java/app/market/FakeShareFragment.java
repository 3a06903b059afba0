/*
 * Shows a date-scoped pool of announcement sections in a RecyclerView: one date header row
 * followed by one section per Announcement2, and each section holds a nested list of StockData
 * rows. initView builds the requester, the permission handler and the adapters. loadData(int) then
 * either fetches the server date through loadHeaderDate plus the pool, or refetches the pool
 * alone. The effective date is selectedDate when non-zero, otherwise today, which loadHeaderDate
 * fills from the server marker and which triggers a reload when it changes while no date was
 * passed in. Row values are replaced by "***" unless the check in tips passes.
 */
package app.market;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.AnchorViewFragment;
import app.ui3.ThemeDetailDialog;

import com.velrodor.common.alvenia.view.UPAlveNiaAnchorView;
import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.market.activity.MarketFakeShareActivity;

import model2.Announcement2;
import model2.Marker;
import model2.StockData;

import app.compat.ResourceUtils;
import app.user.GroupManager;
import com.velrodor.base.utils.NumberFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FakeShareFragment extends AnchorViewFragment implements View.OnClickListener {
    /**
     * Shared static formatter; SimpleDateFormat is not thread-safe, and in this class it is used
     * only from header binding on the main thread.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    private MarketRequester dataClient;
    /**
     * Permission gate consulted when binding rows, handling row taps and titling the share dialog.
     */
    private UPTipsView.TipsClickHandler tips;
    private HeaderAdapter headerAdapter;
    private SectionAdapter sectionAdapter;

    private RecyclerView list;
    private UPEmptyView emptyView;
    private View loadingView;
    private UPMaskAnchorView maskView;
    private UPAlveNiaAnchorView vipView;

    /**
     * Sections read directly by SectionAdapter; loadData refills this list only on a successful
     * response, keeping just entries with a non-empty driveId.
     */
    private List<Announcement2> items = new ArrayList<>();
    /**
     * Zero means no date was passed in, so the code falls back to today.
     */
    private int selectedDate = 0;  // 传入时间
    /**
     * Date key in yyyyMMdd form, since it is passed to yyyyMMddToMillis; stays 0 until
     * loadHeaderDate succeeds.
     */
    private int today = 0;  // 今日时间

    /**
     * Passing 0 makes the fragment follow the server's current date from loadHeaderDate.
     */
    public static FakeShareFragment newInstance(int selectedDate) {
        FakeShareFragment fragment = new FakeShareFragment();
        fragment.selectedDate = selectedDate;
        return fragment;
    }

    /**
     * Sends the effective date; if both selectedDate and today are still 0, the extra is 0.
     */
    private void openShareActivity(Context context) {
        Intent intent = new Intent(context, MarketFakeShareActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("date", selectedDate == 0 ? today : selectedDate);
        context.startActivity(intent);
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView dateView;

        HeaderHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(IdRes.fake_share_header_date);
        }

        /**
         * Falls back from selectedDate to today and then to the device clock, so the header always
         * has a real date. For example, with both fields at 0 the device date is shown until
         * loadHeaderDate sets today and calls notifyDataSetChanged, which rebinds with the server
         * date.
         */
        void updateHeader() {
            int date = selectedDate == 0 ? today : selectedDate;
            if (date == 0) {
                date = AppUtils.timeMillisToDateKey(System.currentTimeMillis());
            }
            long longDate = AppUtils.yyyyMMddToMillis(date);
            String dateString = DATE_FORMAT.format(longDate);
            dateView.setText(getString(StringRes.fake_share_header_date_format, dateString));
        }
    }

    private class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.fake_share_header, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((HeaderHolder) holder).updateHeader();
        }

        @Override
        public int getItemCount() {
            // Always a single row; as the first adapter in the ConcatAdapter it sits above every
            // section.
            return 1;
        }
    }

    private class StockItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView countView;
        private TextView dateView;
        private TextView amountView;
        private TextView typeView;
        private TextView detailView;

        /**
         * Holds the value StockListAdapter forwards, which is the owning section's driveType
         * rather than the row index.
         */
        private int position = 0;
        private StockData item;
        private app.res.StockColorDrawableCache colorHelper = new app.res.StockColorDrawableCache();

        StockItemHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(IdRes.fake_share_item_name);
            countView = itemView.findViewById(IdRes.fake_share_item_count);
            dateView = itemView.findViewById(IdRes.fake_share_item_time);
            amountView = itemView.findViewById(IdRes.fake_share_item_amount);
            typeView = itemView.findViewById(IdRes.fake_share_item_type);
            detailView = itemView.findViewById(IdRes.fake_share_item_detail);

            itemView.setOnClickListener(this);
            detailView.setOnClickListener(this);
        }

        /**
         * The title includes the stock name only when the permission check passes. The positive
         * button is added only when tsybUrl is non-empty and the package check passes, and it
         * opens ThemeDetailDialog in the child fragment manager. showOnce also uses the child
         * fragment manager.
         */
        private void showShareDialog(Context context, int position, StockData item, String content) {
            MessageDialog dialog = new MessageDialog(context);
            boolean vip = tips.canProceed(context);
            String name = TextUtils.isEmpty(item.name) ? "--" : item.name;
            if (vip) {
                dialog.setTitle(context.getString(StringRes.fake_share_dialog_title, name));
            } else {
                dialog.setTitleRes(StringRes.fake_share_dialog_default_title);
            }
            dialog.setMessage(content);

            if (!TextUtils.isEmpty(item.tsybUrl) && AppPackages.isAllInstalled(context, 23)) {
                dialog.setPositiveText(StringRes.fake_share_theme_button);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemeDetailDialog.newInstance(new ThemeDetailDialog.ThemeInfo2(name, item.market,
                                        item.code, item.extra),
                                getChildFragmentManager(), "dzjd-tsyb");

                    }
                });
            }

            dialog.showOnce(getChildFragmentManager());
        }

        /**
         * Holders are recycled, so every view is written on every bind, including the name color,
         * which would otherwise keep a previous row's accent. A null item shows "--" in each
         * field. The name goes through maskSensitive before display, and ztType values 2 to 5 map
         * to labels while other values show blank. The reason line is decided independently of
         * permission, and its text is stored as the view tag for onClick.
         */
        public void bind(int position, StockData item) {
            this.position = position;
            this.item = item;

            Context context = itemView.getContext();
            boolean vip = tips.canProceed(context);
            if (vip) {
                String stockName = item == null ? null : item.name;
                stockName = AppUtils.maskSensitive(stockName);
                nameView.setText(TextUtils.isEmpty(stockName) ? "--" : stockName);
                // The accent color marks stocks that GroupManager reports as in the user's group.
                if (item != null && GroupManager.isInGroup(context, item.market, item.code)) {
                    nameView.setTextColor(colorHelper.getAccentColor(context));
                } else {
                    nameView.setTextColor(colorHelper.getPrimaryTextColorValue(context));
                }

                if (item == null) {
                    countView.setText("--");
                } else {
                    countView.setText(String.valueOf(item.lb));
                }

                if (item != null && item.lastFBTime > 0) {
                    dateView.setText(AppUtils.formatHhmmss(item.lastFBTime));
                } else {
                    dateView.setText("--");
                }

                if (item == null) {
                    amountView.setText("--");
                } else {
                    amountView.setText(NumberFormatter.formatPercent(item.turnover));
                }

                if (item == null) {
                    typeView.setText("--");
                } else {
                    if (item.ztType == 4) {
                        typeView.setText(StringRes.fake_share_type_4);
                    } else if (item.ztType == 3) {
                        typeView.setText(StringRes.fake_share_type_3);
                    } else if (item.ztType == 2) {
                        typeView.setText(StringRes.fake_share_type_2);
                    } else if (item.ztType == 5) {
                        typeView.setText(StringRes.fake_share_type_5);
                    } else {
                        typeView.setText("");
                    }
                }

            } else {
                nameView.setText("***");
                nameView.setTextColor(colorHelper.getPrimaryTextColorValue(context));
                countView.setText("***");
                dateView.setText("***");
                amountView.setText("***");
                typeView.setText("***");
            }

            String content = item == null ? null : item.ztReason;
            if (TextUtils.isEmpty(content)) {
                detailView.setVisibility(View.GONE);
            } else {
                detailView.setTag(content);
                detailView.setText(context.getString(StringRes.fake_share_detail_format, content));
                detailView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A row tap opens the stock only when tips.handleClick returns true. A tap on the reason
         * line reads the text back from the tag written in bind.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == itemView) {
                if (item != null && tips.handleClick(v)) {
                    AppRouter.openStock(context, item.market, item.code);
                }
            } else if (v == detailView) {
                if (item != null) {
                    String content = (String) v.getTag();
                    if (!TextUtils.isEmpty(content)) {
                        showShareDialog(context, position, item, content);
                    }
                }
            }
        }
    }

    private class StockListAdapter extends UPAdapterListView.ListAdapter {
        /**
         * Owned copy; setItems clears it and adds the caller's elements, so the caller's list
         * object is not kept.
         */
        private List<StockData> items = new ArrayList<>();
        /**
         * The section's driveType, forwarded unchanged to every row bound by this adapter.
         */
        private int position = 0;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.fake_share_item, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((StockItemHolder) holder).bind(this.position, items.get(position));
        }

        /**
         * A null list leaves this adapter empty; notifyChanged then refreshes the nested list
         * view.
         */
        void setItems(int position, List<StockData> items) {
            this.position = position;
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }

    private class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView tipView;
        private StockListAdapter stockAdapter;
        /**
         * Created once per holder from the highlight color and reused on each bind.
         */
        private ForegroundColorSpan highlightSpan;

        private Announcement2 item;

        SectionHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(IdRes.fake_share_section_name);
            tipView = itemView.findViewById(IdRes.fake_share_section_tip);
            UPAdapterListView stockListView = itemView.findViewById(IdRes.fake_share_section_list);
            stockAdapter = new StockListAdapter();
            stockListView.setAdapter(stockAdapter);

            nameView.setOnClickListener(this);
            tipView.setOnClickListener(this);
            highlightSpan = new ForegroundColorSpan(ResourceUtils.getColor(itemView.getContext(),
                    ColorRes.fake_share_tip_highlight));
        }

        private void showTipDialog(Context context, int titleRes, String content) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitleRes(titleRes);
            dialog.setMessage(content);
            dialog.showOnce(getChildFragmentManager());
        }

        /**
         * The tip shows only when driveType is 1 and driveContent is non-empty. The span colors
         * characters 0 to 5 of the formatted string, so it highlights the first five characters
         * produced by fake_share_tip_format, whatever they are. The tag stores the raw content for
         * the tip dialog.
         */
        public void bind(Announcement2 item) {
            this.item = item;

            Context context = itemView.getContext();

            String name = item == null ? null : item.driveName;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            if (item != null && !TextUtils.isEmpty(item.driveContent) && item.driveType == 1) {
                tipView.setTag(item.driveContent);

                SpannableString string = new SpannableString(context.getString(StringRes.fake_share_tip_format, item.driveContent));
                string.setSpan(highlightSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tipView.setText(string);
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }

            // A null section forwards driveType 0 and a null list, which clears the nested rows.
            stockAdapter.setItems(item == null ? 0 : item.driveType, item == null ? null :
                    item.items);
        }

        /**
         * A name tap opens the stock with market 1 and driveId; loadData admits only sections with
         * a non-empty driveId.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == nameView) {
                if (item != null) {
                    AppRouter.openStock(context, 1, item.driveId);
                }
            } else if (v == tipView) {
                String content = (String) v.getTag();
                if (!TextUtils.isEmpty(content)) {
                    showTipDialog(context, StringRes.fake_share_tip_title, content);
                }
            }
        }
    }

    /**
     * Reads the fragment's items directly, so any change to that list must be followed by
     * notifyDataSetChanged, as loadData does.
     */
    private class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.fake_share_section, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((SectionHolder) holder).bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Each of these four methods leaves at most one of list, empty view and loading view visible.
     */
    private void showList() {
        list.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        list.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        list.setVisibility(View.GONE);
        // The retry listener shows the loading view, calls subscribePush and reloads the pool.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error_tip), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        subscribePush();
                        loadData();
                    }
                });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        list.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The limit is the effective date, which may be 0 before the server date arrives. The field id
     * set is fixed and the pool type is 1. Results that arrive when the fragment is not in resumed
     * state are dropped.
     */
    private void loadData() {
        QueryParams params = new QueryParams();
        params.setLimit(selectedDate == 0 ? today : selectedDate);
        params.setFieldIds(new int[]{2, 17, 23, 5, 32, 18, 91, 93});
        params.setValid(false);
        dataClient.requestDzPool(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }

                // On success the list is rebuilt, skipping null entries and entries without a
                // driveId; an empty result shows the empty view.
                if (dataSet.isSuccess()) {
                    items.clear();
                    List<Announcement2> stocks = dataSet.getAnnouncements();
                    if (stocks != null) {
                        for (Announcement2 stock : stocks) {
                            if (stock != null && !TextUtils.isEmpty(stock.driveId)) {
                                items.add(stock);
                            }
                        }
                    }
                    sectionAdapter.notifyDataSetChanged();

                    if (items.isEmpty()) {
                        showEmptyView();
                    } else {
                        showList();
                    }
                } else {
                    // On failure the network error appears only when nothing is shown yet, so
                    // earlier sections stay on screen after a failed refresh.
                    if (items.isEmpty()) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Converts marker.timestamp, parsed as yyyyMMddHHmmss, to a yyyyMMdd key. today changes only
     * when that key differs, and only then, with no date passed in, is the header rebound and the
     * pool reloaded. A repeat call returning the same day therefore triggers no extra request.
     */
    private void loadHeaderDate() {

        dataClient.requestRegStatus(0, 0, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }

                if (dataSet.isSuccess()) {
                    Marker marker = dataSet.getMarker();
                    if (marker != null) {
                        int date = AppUtils.timeMillisToDateKey(AppUtils.yyyyMMddHHmmssToMillis(marker.timestamp));
                        if (today != date) {
                            today = date;

                            if (selectedDate == 0) {
                                headerAdapter.notifyDataSetChanged();
                                subscribePush();
                                loadData();
                            }
                        }
                    }
                }


            }
        });
    }

    private void subscribePush() {
        dataClient.cancel(1);
    }

    private void unsubscribePush() {
        dataClient.cancel(0);
    }

    @Override
    public void onPauseHook() {
        unsubscribePush();

        subscribePush();
    }

    /**
     * Only anchor views that are currently visible are passed on to the base class's show methods.
     */
    public void hideAnchors() {
        // 遮罩
        if (maskView.getVisibility() == View.VISIBLE) {
            showMaskAnchors(new UPMaskAnchorView[]{maskView});
        }

        // 免费领取权益
        if (vipView.getVisibility() == View.VISIBLE) {
            showAlveNiaAnchors(new UPAlveNiaAnchorView[]{vipView});
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fake_share_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.fake_share_title);
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        dataClient = new MarketRequester(context, 10000);
        // canProceed is the package check used throughout this class; onDenied opens a custom
        // page, and getSubscribeTypes returns the packages for the same id.
        tips = new UPTipsView.TipsClickHandler(new UPTipsView.PermissionChecker() {
            @Override
            public boolean canProceed(Context context) {
                return AppPackages.isAllInstalled(context, 33);
            }

            @Override
            public void onDenied(Context context) {
                AppRouter.openCustomPage(context, 33, AppRouter.buildSecondTqlqUrl("38"));
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(getContext(), 33);
            }
        });

        list = view.findViewById(IdRes.fake_share_list);
        emptyView = view.findViewById(IdRes.fake_share_empty_view);
        loadingView = view.findViewById(IdRes.fake_share_loading_view);
        list.setLayoutManager(new LinearLayoutManager(context));
        headerAdapter = new HeaderAdapter();
        sectionAdapter = new SectionAdapter();
        // Order matters: the header adapter comes first so the date row precedes the sections.
        list.setAdapter(new ConcatAdapter(headerAdapter, sectionAdapter));

        maskView = view.findViewById(IdRes.fake_share_mask_view);
        maskView.findViewById(IdRes.fake_share_open_button).setOnClickListener(this);

        vipView = view.findViewById(IdRes.fake_share_vip_view);

        // When the check passes, the mask is made visible and clickable. The fragment's onClick
        // reacts only to the open button id, so a tap on the mask itself does nothing here.
        if (tips.canProceed(context)) {
            maskView.setVisibility(View.VISIBLE);
            maskView.setOnClickListener(this);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * State 1 rebinds sections, fetches the server date and loads the pool, and with selectedDate
     * 0 the pool can load twice, first with today still 0 and again once the date arrives. State 2
     * refetches only the pool, and any other state does nothing.
     */
    @Override
    public void loadData(int dataState) {
        if (dataState == 1) {
            sectionAdapter.notifyDataSetChanged();
            loadHeaderDate();
            loadData();
        } else if (dataState == 2) {
            subscribePush();
            loadData();
        }

    }

    /**
     * Only the open button inside the mask is handled; it launches the share activity for the
     * effective date.
     */
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (v.getId() == IdRes.fake_share_open_button) {
            openShareActivity(context);
        }
    }
}
