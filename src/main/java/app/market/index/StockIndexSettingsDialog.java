/*
 * Presents a bottom sheet for a single stock where the user picks the main indicator for a market
 * type and sets the number of secondary indicators between 1 and 4. For some stocks in the
 * TREND_DAY market type it also offers an auction status choice, kept in ConfigCache, and a pankou
 * show-amount switch, kept in MarketUiPrefs; both are saved the moment they change. setData
 * supplies the stock, market, current id and indicators before initView runs, and onCreate
 * registers the settings launcher. onDismiss calls applyChanges, which saves the id and count and
 * broadcasts ACTION_INDEX_SETTING_CHANGED locally when any value moved or a settings screen
 * reported a change.
 */
package app.market.index;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.common.QuoteStyles;
import app.fields.IndicatorFactory;
import app.index.IndexPrefs;
import app.market.data.StockData;
import app.res.ConfigCache;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.BottomDialogFragment;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPSwitchView;
import com.velrodor.market.setting.MarketIndexSettingActivity;
import com.velrodor.sdk.marketui.MarketUiPrefs;

import indicator.Capability;
import indicator.IndicatorConfig;

import java.util.ArrayList;

public class StockIndexSettingsDialog extends BottomDialogFragment implements View.OnClickListener {
    /**
     * Used only in initView to decide whether the auction and amount controls appear; a null stock
     * hides them.
     */
    private StockData stock;
    private int marketType;
    private int selectedId;
    /**
     * Id given to setData, compared with selectedId in applyChanges to decide whether to save.
     */
    private int initialId;
    private boolean landscape;
    private IndicatorConfig.Indicator[] indexes;

    private TextView countView;
    private ImageView minusButton;
    private ImageView plusButton;
    private UPAdapterListView listView;
    private UPEmptyView emptyView;
    private View loadingView;

    private ArrayList<IndexItem> items = new ArrayList<>();
    private IndexListAdapter adapter;
    /**
     * Raised by a settings screen result and never lowered while the dialog lives.
     */
    private boolean changed = false;

    private int currentCount;
    private int savedCount;

    private int savedTheme;
    /**
     * Snapshots are read in initView even when the auction and amount controls are hidden, so
     * applyChanges always has a base to compare against.
     */
    private boolean savedSwitch;

    private ActivityResultLauncher<IndexItem> settingLauncher;

    /**
     * Runs once on dismiss. The id and count are written only if they differ from their snapshots,
     * and the broadcast fires if any one of the five checks is true.
     */
    private void applyChanges(Context context) {
        boolean idChanged = initialId != selectedId;
        if (idChanged) {
            IndexPrefs.setIndexId(context, marketType, true, 0, selectedId);
        }

        boolean countChanged = savedCount != currentCount;
        if (countChanged) {
            IndexPrefs.setViceIndexNumber(context, Capability.isKLine(marketType), currentCount);
        }

        // Auction status and the amount switch are compared against their stores' current values,
        // since their controls save directly instead of through fields here.
        boolean themeChanged = savedTheme != ConfigCache.getAuctionStatus(context);
        boolean switchChanged = savedSwitch != MarketUiPrefs.isPankouShowAmount(context);
        if (changed || idChanged || countChanged || themeChanged || switchChanged) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_INDEX_SETTING_CHANGED"));
        }
    }

    /**
     * Registered from onCreate because registerForActivityResult has to be called before the
     * fragment starts.
     */
    private void registerSettingLauncher() {
        settingLauncher = registerForActivityResult(
                new ActivityResultContract<IndexItem, Boolean>() {
                    @Override
                    public Intent createIntent(Context context, IndexItem item) {
                        Intent intent = new Intent(context, MarketIndexSettingActivity.class);
                        intent.putExtra("index", item);
                        intent.putExtra("landscape", landscape);
                        return intent;
                    }

                    @Override
                    public Boolean parseResult(int resultCode, Intent intent) {
                        // A non-OK result or a missing intent reads as no change.
                        if (resultCode == Activity.RESULT_OK && intent != null) {
                            return intent.getBooleanExtra("index_changed", false);
                        }
                        return false;
                    }
                },
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean changed) {
                        if (changed != null && changed) {
                            StockIndexSettingsDialog.this.changed = true;
                        }
                    }
                }
        );
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Disabling the buttons at 1 and 4 is what keeps the count in range; changeCount itself does
     * not check bounds.
     */
    private void updateButtons() {
        minusButton.setEnabled(currentCount > 1);
        plusButton.setEnabled(currentCount < 4);
    }

    private void changeCount(boolean add) {
        if (add) {
            currentCount += 1;
        } else {
            currentCount -= 1;
        }
        countView.setText(String.valueOf(currentCount));
        updateButtons();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.stockIndexSettingDialog;
    }

    @Override
    public void initView(View v) {
        Context context = getContext();
        if (indexes != null) {
            // One row per indicator id via IndicatorFactory; null indexes leave the list empty.
            for (IndicatorConfig.Indicator index : indexes) {
                items.add(IndicatorFactory.createIndicatorState(context, true, 0, index.id));
            }
        }

        currentCount = savedCount = IndexPrefs.getViceIndexNumber(context, marketType);

        savedTheme = ConfigCache.getAuctionStatus(context);
        savedSwitch = MarketUiPrefs.isPankouShowAmount(context);

        v.findViewById(IdRes.stockIndexSettingClose).setOnClickListener(this);

        View auctionThemeLayout = v.findViewById(IdRes.auctionThemeLayout);
        View auctionThemeRadio = v.findViewById(IdRes.auctionThemeRadio);
        View auctionThemeLine = v.findViewById(IdRes.auctionThemeLine);
        View amountSwitchLayout = v.findViewById(IdRes.amountSwitchLayout);

        // The extra controls need a stock whose category passes QuoteStyles.isType1Or3 or equals
        // 27, and a marketType equal to Capability.TREND_DAY; category 27 under any other market
        // type hides them.
        if (stock != null
                && (QuoteStyles.isType1Or3(stock.category) || stock.category == 27)
                && marketType == Capability.TREND_DAY) {
            RadioGroup quekouTheme = (RadioGroup) auctionThemeRadio.findViewById(IdRes.auctionThemeGroup);
            // Saved status 1 or 2 checks its own option; every other value falls back to option 0.
            if (savedTheme == 1) {
                quekouTheme.check(IdRes.auctionThemeOption1);
            } else if (savedTheme == 2) {
                quekouTheme.check(IdRes.auctionThemeOption2);
            } else {
                quekouTheme.check(IdRes.auctionThemeOption0);
            }
            // Each choice is saved to ConfigCache at once.
            quekouTheme.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Context context = getContext();
                    if (checkedId == IdRes.auctionThemeOption1) {
                        ConfigCache.setAuctionStatus(context, 1);
                    } else if (checkedId == IdRes.auctionThemeOption2) {
                        ConfigCache.setAuctionStatus(context, 2);
                    } else {
                        ConfigCache.setAuctionStatus(context, 0);
                    }
                }
            });
            auctionThemeLayout.setVisibility(View.VISIBLE);
            auctionThemeRadio.setVisibility(View.VISIBLE);

            // The switch is looked up inside amountSwitchLayout and wired only in this branch, so
            // hidden controls get no listeners.
            final UPSwitchView switchView = (UPSwitchView) amountSwitchLayout.findViewById(IdRes.amountSwitch);
            switchView.setChecked(savedSwitch);
            View.OnClickListener switchClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling by hand lets taps on the switch and on its row behave the same; the
                    // new state is saved straight away.
                    switchView.setChecked(!switchView.isChecked());
                    MarketUiPrefs.setPankouShowAmount(getContext(), switchView.isChecked());
                }
            };
            switchView.setOnClickListener(switchClickListener);
            amountSwitchLayout.setOnClickListener(switchClickListener);
            auctionThemeLine.setVisibility(View.VISIBLE);
            amountSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            // All four views, including the line view, are hidden together so no part of the
            // section remains.
            auctionThemeLayout.setVisibility(View.GONE);
            auctionThemeRadio.setVisibility(View.GONE);
            auctionThemeLine.setVisibility(View.GONE);
            amountSwitchLayout.setVisibility(View.GONE);
        }

        countView = (TextView) v.findViewById(IdRes.stockViceIndexCount);
        minusButton = (ImageView) v.findViewById(IdRes.stockViceIndexMinus);
        plusButton = (ImageView) v.findViewById(IdRes.stockViceIndexPlus);
        countView.setText(String.valueOf(currentCount));
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        updateButtons();

        listView = v.findViewById(IdRes.stockIndexList);
        emptyView = v.findViewById(IdRes.stockIndexEmpty);
        loadingView = v.findViewById(IdRes.stockIndexLoading);
        adapter = new IndexListAdapter();
        adapter.setItemActionListener(new IndexListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View targetView, IndexItem item) {
                if (item != null) {
                    // Setting selectedId and rebinding moves the check mark; the posted dismiss
                    // runs afterwards, and only while the dialog is still resumed.
                    adapter.setSelectedId(selectedId = item.marketId);
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumedState()) {
                                dismiss();
                            }
                        }
                    });
                }
            }

            @Override
            public void onItemIconClick(View targetView, IndexItem item) {
                if (item != null) {
                    // The launcher's callback raises changed when the screen reports a change.
                    settingLauncher.launch(item);
                }
            }
        });
        adapter.setSelectedId(selectedId);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        // An empty list swaps in the empty view; otherwise the list shows, and the loading view is
        // hidden in both cases.
        if (adapter.getItemCount() == 0) {
            showEmpty();
        } else {
            showList();
        }
    }

    @Override
    public void loadData() {
    }

    /**
     * Call before the view is built: initView reads stock, marketType and indexes, and initialId
     * is taken from id here.
     */
    public void setData(StockData stock, int market, int id, IndicatorConfig.Indicator[] indexes, boolean landscape) {
        this.stock = stock;
        this.marketType = market;
        this.selectedId = id;
        this.initialId = this.selectedId;
        this.indexes = indexes;
        this.landscape = landscape;
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onClick(View v) {
        // Close dismisses, which runs applyChanges through onDismiss; minus and plus step the
        // count by one.
        if (v.getId() == IdRes.stockIndexSettingClose) {
            dismiss();
        } else if (v.getId() == IdRes.stockViceIndexMinus) {
            changeCount(false);
        } else if (v.getId() == IdRes.stockViceIndexPlus) {
            changeCount(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerSettingLauncher();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A detached dialog has no context, in which case nothing is saved or broadcast.
        Context context = getContext();
        if (context != null) {
            applyChanges(context);
        }
        super.onDismiss(dialog);
    }
}
