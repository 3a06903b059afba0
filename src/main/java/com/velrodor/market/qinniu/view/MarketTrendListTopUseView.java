/*
 * Builds the header bar above a trend list: a date label that opens a picker, a market-board
 * multi-select, and either a status dropdown or a row of filter switches, chosen from the filters
 * and request type. initSpinners reads what setData and setListeners store, so those two must run
 * first, and initDate must run before resume or pause can do anything. The effective date comes
 * from getDate, which prefers a user-picked date over the default set by setDate, the previous
 * trade day or the refresh scheduler. Switch states live in a static map shared by all instances,
 * cleared when the date reaches the trade date or permissions lapse, and date, status and switch
 * changes are reported through TrendListener.
 */
package com.velrodor.market.qinniu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import config.ChannelHelper;
import app.common.AppPackages;
import app.common.AppUtils;
import com.velrodor.base.utils.ScreenUtils;
import app.listener.InitCallback;
import app.market.data.MarketApi;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.toast.ToastUtil;
import app.tradedate.TradeDateManager;
import app.config.AppConfig2.Filter;
import app.ui3.RefreshScheduler;
import app.ui3.SchemeUrlHandler;
import user.UserManager;

import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.UPMultipleSpinnerView;
import com.velrodor.common.widget.UPSpinnerView;
import com.velrodor.common.widget.UPSwitchView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketTrendListTopUseView extends FrameLayout implements View.OnClickListener {

    /**
     * Called with the context when the multi view is clicked; nothing happens while it is null.
     */
    private InitCallback helper;
    public UPMultipleSpinnerView.OnSelectionListener spinnerClickListener;
    public TrendListener listener;
    private TextView dateText;
    private View multiView;
    /**
     * Date from the picker or setDate, as a yyyyMMdd key; 0 means none has been set.
     */
    private int selectedDate = 0;
    /**
     * Fallback date from setDate, the previous trade day or the scheduler; read by getDate until
     * the user picks a date.
     */
    private int defaultDate = 0;
    /**
     * Updated only by the scheduler callback in initDate, so it stays 0 for the special request
     * types.
     */
    private int marketDate = 0;
    /**
     * Stays null for the special request types and until initDate runs.
     */
    private RefreshScheduler datePopup;
    private UPSpinnerView statusSpinner;
    /**
     * Starts at -1, the value of the dropdown's first entry, so choosing that entry first fires no
     * status change.
     */
    private int status = -1;
    /**
     * Passed to the market spinner in initSpinners as its initial selection.
     */
    public String selectedKey = "";
    private RecyclerView switchList;
    private SwitchAdapter switchAdapter;
    private List<SwitchItem> switchItems = new ArrayList<>();
    private int requestType;
    // 开关状态，键为 requestType + "_" + 标题
    private static Map<String, Boolean> switchStates = new HashMap<>();
    private int marketType;
    private String helpUrl;
    /**
     * Set only by the picker and never reset here, so after the first pick getDate ignores the
     * default and the scheduler stops updating it.
     */
    private boolean userPicked = false;
    private UPMultipleSpinnerView marketSpinner;

    public MarketTrendListTopUseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketTrendListTopUseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_trend_list_top_use_view, this);
        bindViews();
    }

    /**
     * The picker opens on the selected date, else the default date, else the current time; with
     * both dates 0 it starts at now.
     */
    private void showDatePicker(Context context) {
        long initialTime = selectedDate != 0 ? AppUtils.yyyyMMddToMillis(selectedDate) : (defaultDate != 0 ? AppUtils.yyyyMMddToMillis(defaultDate) : System.currentTimeMillis());
        DatePickerHelper datePickerHelper = new DatePickerHelper(context, initialTime);
        datePickerHelper.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker view, Calendar cal) {
                // Set first so getDate and the scheduler callback switch to the picked date from
                // this point on.
                userPicked = true;
                int dateKey = AppUtils.timeMillisToDateKey(cal.getTimeInMillis());
                // On or after the trade date switches cannot be toggled, so stored states are
                // dropped and every visible switch is turned off.
                if (dateKey >= TradeDateManager.getTradeDate(getContext())) {
                    switchStates.clear();
                    setAllChecked(false);
                }
                // Picking the date already shown notifies nobody.
                if (selectedDate != dateKey) {
                    selectedDate = dateKey;
                    updateDateText(dateKey);
                    if (listener != null) {
                        listener.onDateChanged();
                    }
                }
                // Pauses the scheduler after every pick, changed date or not.
                if (datePopup != null) {
                    datePopup.setPaused(true);
                }
            }
        });
        // Dates after today cannot be chosen.
        datePickerHelper.setMaxDate(System.currentTimeMillis());
        datePickerHelper.show();
    }

    /**
     * Rebuilds the switch list in place from the filters: null filters, empty titles and filters
     * whose value or key is -1 are skipped. Each kept filter starts unchecked when getDate is on
     * or after the trade date or no state is stored; otherwise its state is restored from
     * switchStates under requestType plus title. The adapter is not notified here.
     */
    private void buildSwitchItems(List<Filter> filters) {
        switchItems.clear();
        if (filters != null && !filters.isEmpty()) {
            for (Filter filter : filters) {
                if (filter != null && !TextUtils.isEmpty(filter.title)) {
                    if (filter.value != -1 && filter.key != -1) {
                        SwitchItem switchItem = new SwitchItem();
                        // Read per filter; getDate uses the picked date once the user has picked
                        // one.
                        int pickedDate = getDate();
                        if (pickedDate >= TradeDateManager.getTradeDate(MarketTrendListTopUseView.this.getContext())) {
                            switchItem.checked = false;
                            switchItem.filter = filter;
                            switchItems.add(switchItem);
                        } else if (switchStates.isEmpty()) {
                            switchItem.checked = false;
                            switchItem.filter = filter;
                            switchItems.add(switchItem);
                        } else {
                            try {
                                // A missing key gives null, which counts as unchecked.
                                Boolean checked = switchStates.get(requestType + "_" + filter.title);
                                switchItem.checked = checked != null && checked;
                                switchItem.filter = filter;
                                switchItems.add(switchItem);
                            } catch (Exception e) {
                                switchItem.checked = false;
                                switchItem.filter = filter;
                                switchItems.add(switchItem);
                            }
                        }
                    }
                }
            }
        }
    }

    private void bindViews() {
        dateText = findViewById(IdRes.market_trend_top_date);
        dateText.setOnClickListener(this);
        multiView = findViewById(IdRes.market_trend_top_multi);
        multiView.setOnClickListener(this);
        findViewById(IdRes.market_trend_top_help).setOnClickListener(this);
    }

    /**
     * These four request types take their default date from the previous trade day instead of a
     * refresh scheduler, and have no scheduler at all.
     */
    private boolean isSpecialRequest() {
        return (requestType == 50007) || (requestType == 50006) || (requestType == 1159) || (requestType == 1146);
    }

    /**
     * Uses switchAdapter, which exists only after initSpinners, so this must not run before it.
     */
    private void setAllChecked(boolean checked) {
        for (SwitchItem item : switchItems) {
            item.checked = checked;
        }
        switchAdapter.notifyDataSetChanged();
    }

    /**
     * Switch items are built from requestType before marketType is stored; buildSwitchItems reads
     * only requestType and the date.
     */
    public void setData(int requestType, String selectedKey, List<Filter> filters, int marketType, String
            helpUrl) {
        this.requestType = requestType;
        this.selectedKey = selectedKey;
        buildSwitchItems(filters);
        this.marketType = marketType;
        this.helpUrl = helpUrl;
    }

    /**
     * No-op when initDate has not created a scheduler.
     */
    public void resume() {
        if (datePopup != null) {
            datePopup.start();
        }
    }

    public void pause() {
        if (datePopup != null) {
            datePopup.stop();
        }
    }

    /**
     * Writing both fields makes getDate return this date whether or not the user has picked one;
     * unlike the picker it does not notify the listener.
     */
    public void setDate(int date) {
        if (selectedDate != date) {
            selectedDate = date;
            defaultDate = date;
            updateDateText(date);
            if (datePopup != null) {
                datePopup.setPaused(true);
            }
        }
    }

    /**
     * Shows the slash-formatted date, a space and the weekday, or "--" when the key converts to 0.
     */
    public void updateDateText(int date) {
        long time = AppUtils.yyyyMMddToMillis(date);
        if (time != 0) {
            Date d = new Date(time);
            dateText.setText(AppUtils.slashDateFormat.format(d) + ' ' + AppUtils.weekdayFormat.format(d));
        } else {
            dateText.setText("--");
        }
    }

    public int getDate() {
        return userPicked ? selectedDate : defaultDate;
    }

    public int getMarketDate() {
        return marketDate;
    }

    /**
     * The market spinner is found in initSpinners, so this needs that call first.
     */
    public List<UPMultipleSpinnerView.SpinnerItem> getMultipleSpinnerSelectedData() {
        return marketSpinner.getSelectedData();
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the list itself; buildSwitchItems refills the same list, so callers see later
     * rebuilds and toggles.
     */
    public List<SwitchItem> getSwitchData() {
        return switchItems;
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == IdRes.market_trend_top_date) {
            showDatePicker(context);
        } else if (id == IdRes.market_trend_top_multi) {
            if (helper != null) {
                helper.onInit(context);
            }
        } else if (id == IdRes.market_trend_top_help) {
            SchemeUrlHandler.openUrl(context, "https://cdn.app.example/help/trend_top.html");
        }
    }


    /**
     * 刷新数据权限
     */
    public void refreshPermission() {
        // With no user, or with not all packages for marketType installed, stored switch states
        // are dropped and all switches turned off; otherwise states are left as they are.
        if (UserManager.getUser(getContext()) == null) {
            switchStates.clear();
            setAllChecked(false);
        } else {
            if (!AppPackages.isAllInstalled(getContext(), marketType)) {
                switchStates.clear();
                setAllChecked(false);
            }
        }
    }

    /**
     * For special request types the default comes from getPrevTradeDay, and a negative result is
     * clamped to 0, which shows "--". Other types get a scheduler that is not started here,
     * because resume() starts it.
     */
    public void initDate() {
        // Special types get a fixed default; the rest get a scheduler that feeds defaultDate until
        // the user picks a date.
        if (isSpecialRequest()) {
            defaultDate = MarketApi.getPrevTradeDay(AppUtils.currentDateKey(), 0);
            if (defaultDate < 0) {
                defaultDate = 0;
            }
            updateDateText(defaultDate);
        } else {
            datePopup = new RefreshScheduler(getContext(), new RefreshScheduler.ValueListener() {
                @Override
                public void onValueChanged(int dateKey) {
                    // Ignored after a user pick or when the key equals the current default, so
                    // repeated values notify only once.
                    if (!userPicked && defaultDate != dateKey) {
                        defaultDate = dateKey;
                        marketDate = defaultDate;
                        updateDateText(dateKey);
                        if (listener != null) {
                            listener.onMarketDateChanged();
                        }
                    }
                }
            });
        }
    }

    public void setMultiView(boolean show) {
        multiView.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isUserPicked() {
        return userPicked;
    }

    /**
     * Returns false for an empty list.
     */
    public boolean hasChecked() {
        for (SwitchItem item : switchItems) {
            if (item.checked) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the switch list, market spinner and status dropdown and fills them from the stored
     * request type, key, switch items and listener. With any switch items the switches replace the
     * dropdown; otherwise request type 1146 hides both, 1196 hides both and re-anchors the market
     * spinner, and any other type shows the status dropdown.
     */
    public void initSpinners() {
        switchList = findViewById(IdRes.market_trend_top_switch_list);
        switchList.setAdapter(switchAdapter = new SwitchAdapter());
        // 市场板块筛选
        marketSpinner = findViewById(IdRes.market_trend_top_market_spinner);
        List<UPMultipleSpinnerView.SpinnerItem> list = new ArrayList<>();
        list.add(new UPMultipleSpinnerView.SpinnerItem("深市主板", "深", true, 15, String.valueOf(6)));
        list.add(new UPMultipleSpinnerView.SpinnerItem("沪市主板", "沪", true, 15, String.valueOf(2)));
        // The third entry is added only when the channel flag is off, so the list holds four or
        // five entries.
        if (!ChannelHelper.isFlagOn(getContext(), "hideBZ")) {
            list.add(new UPMultipleSpinnerView.SpinnerItem("北交所", "北", true, 15, String.valueOf(47)));
        }
        list.add(new UPMultipleSpinnerView.SpinnerItem("科创板", "科", true, 15, String.valueOf(27)));
        list.add(new UPMultipleSpinnerView.SpinnerItem("创业板", "创", true, 15, String.valueOf(80)));
        // Reads the field now, so listeners set after this call do not reach the spinner.
        marketSpinner.setOnItemClickListener(spinnerClickListener);
        marketSpinner.setData(list, getResources().getDimensionPixelSize(DimenRes.market_spinner_item_width), selectedKey);
        statusSpinner = findViewById(IdRes.market_trend_top_status_spinner);
        statusSpinner.setAlign(3);
        statusSpinner.setShowAn(false);
        if (switchItems != null && !switchItems.isEmpty()) {
            statusSpinner.setVisibility(View.GONE);
            switchList.setVisibility(View.VISIBLE);
        } else {
            if (requestType == 1146) {
                statusSpinner.setVisibility(View.GONE);
                switchList.setVisibility(View.GONE);
            } else if (requestType == 1196) {
                statusSpinner.setVisibility(View.GONE);
                switchList.setVisibility(View.GONE);
                //条件隐藏，处理marketSpinner 宽度
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) marketSpinner.getLayoutParams();
                params.leftToRight = multiView.getId();
                params.topToTop = getId();
                params.leftMargin = ScreenUtils.dpToPx(10.0F);
            } else {
                switchList.setVisibility(View.GONE);
                statusSpinner.setVisibility(View.VISIBLE);
                statusSpinner.setAdapter(new UPSpinnerView.SpinnerDataSource() {
                    // Parallel to labels: position 1 yields status 2, position 3 yields status 0.
                    private int[] values = {-1, 2, 1, 0};
                    private String[] labels = {"全部", "新调入", "持仓中", "新调出"};

                    @Override
                    public int getCount() {
                        return values.length;
                    }

                    @Override
                    public String getLabel(int position) {
                        return labels[position];
                    }

                    @Override
                    public int getDropdownWidth() {
                        return MarketTrendListTopUseView.this.getResources().getDimensionPixelSize(DimenRes.market_status_spinner_width);
                    }

                    @Override
                    public void setSelection(int position) {
                        int value = values[position];
                        if (MarketTrendListTopUseView.this.status != value) {
                            MarketTrendListTopUseView.this.status = value;
                            if (listener != null) {
                                listener.onStatusChanged(false);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Must precede initSpinners for the spinner listener; helper and listener are read at event
     * time, so later changes to them take effect.
     */
    public void setListeners(InitCallback helper, UPMultipleSpinnerView.OnSelectionListener spinnerClickListener,
                             TrendListener listener) {
        this.helper = helper;
        this.spinnerClickListener = spinnerClickListener;
        this.listener = listener;
    }

    /**
     * Pairs a filter with its on/off state; buildSwitchItems creates these and the switch holder
     * flips checked.
     */
    public static class SwitchItem {
        public Filter filter;
        public boolean checked;
    }

    /**
     * Binds one switch to its item and handles taps on it.
     */
    private class SwitchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private UPSwitchView switchView;
        private SwitchItem item;

        public SwitchViewHolder(UPSwitchView itemView) {
            super(itemView);
            this.switchView = itemView;
            this.switchView.setOnClickListener(this);
        }

        public void bind(SwitchItem item) {
            this.item = item;
            if (item != null && item.filter != null) {
                Filter filter = item.filter;
                // The title is shown through maskSubstring, not as stored.
                switchView.setText(AppUtils.maskSubstring(filter.title, AppUtils.symbol));
                switchView.setChecked(item.checked);
            } else {
                switchView.setText("--");
                switchView.setChecked(false);
            }
        }

        @Override
        public void onClick(View v) {
            // Checks run in order: permission, then date, and only then is the switch flipped. A
            // filter with rightsIds needs any one of those installed; without them every package
            // for marketType must be installed. A failed permission check opens helpUrl and a date
            // on or after the trade date shows a tip, both without toggling.
            Context context = v.getContext();
            if (item != null && item.filter != null) {
                Filter dataItem = item.filter;
                String[] ids = dataItem.rightsIds;
                if (ids != null && ids.length != 0) {
                    if (!AppPackages.isAnyInstalled(context, ids)) {
                        SchemeUrlHandler.openUrl(context, helpUrl);
                        return;
                    }
                } else if (!AppPackages.isAllInstalled(context, marketType)) {
                    SchemeUrlHandler.openUrl(context, helpUrl);
                    return;
                }
                if (getDate() >= TradeDateManager.getTradeDate(MarketTrendListTopUseView.this.getContext())) {
                    ToastUtil.makeText(context, context.getString(StringRes.market_trend_switch_date_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The view is flipped first and its new state copied to the item and the static
                // map, so all three agree.
                switchView.setChecked(!switchView.isChecked());
                item.checked = switchView.isChecked();
                switchStates.put(requestType + "_" + dataItem.title, switchView.isChecked());
                if (listener != null) {
                    // true marks a switch change, while the status dropdown reports false.
                    listener.onStatusChanged(true);
                }
            } else {
                ToastUtil.makeText(context, "开关状态异常！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads switchItems live, so its count follows each rebuild once notified.
     */
    private class SwitchAdapter extends RecyclerView.Adapter<SwitchViewHolder> {
        @Override
        public void onBindViewHolder(SwitchViewHolder holder, int position) {
            holder.bind(switchItems.get(position));
        }

        @Override
        public SwitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout's root must be a UPSwitchView or this cast fails.
            return new SwitchViewHolder((UPSwitchView) LayoutInflater.from(getContext()).inflate(LayoutRes.market_trend_list_top_switch_item,
                    parent, false));
        }

        @Override
        public int getItemCount() {
            return switchItems.size();
        }
    }

    /**
     * onStatusChanged receives true from switch taps and false from the status dropdown.
     */
    public interface TrendListener {
        void onDateChanged();

        void onStatusChanged(boolean change);

        void onMarketDateChanged();
    }
}
