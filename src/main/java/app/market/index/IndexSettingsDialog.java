/*
 * Presents a bottom sheet where the user picks the main indicator for a market type, sets the
 * number of secondary indicators between 1 and 4, chooses an fq mode and toggles a quekou switch.
 * setData must run before the view is built, supplying the market, current id and indicators;
 * onCreate registers the settings launcher, and initView snapshots saved values and wires the
 * controls. The fq mode and switch are written to ConfigCache as soon as they change. The id and
 * count stay in fields until onDismiss, where applyChanges saves them and sends a local
 * ACTION_INDEX_SETTING_CHANGED broadcast if anything differs.
 */
package app.market.index;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.fields.IndicatorFactory;
import app.index.IndexPrefs;
import app.res.ConfigCache;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stat.TeachStatManager;
import app.ui3.BottomDialogFragment;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPSwitchView;
import com.velrodor.market.setting.MarketIndexSettingActivity;

import indicator.Capability;
import indicator.IndicatorConfig;

import java.util.ArrayList;

public class IndexSettingsDialog extends BottomDialogFragment implements View.OnClickListener {
    private int marketType;
    private int selectedId;
    /**
     * Snapshot of the id given to setData; applyChanges saves only when selectedId differs from
     * it.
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
     * Set by the settings screen's result and never cleared, so one reported change forces the
     * broadcast on dismiss.
     */
    private boolean changed = false;

    private int currentCount;
    private int savedCount;

    /**
     * Snapshots taken in initView; because the radio group and switch write straight to
     * ConfigCache, applyChanges detects edits by comparing these against the cache's current
     * values.
     */
    private int savedTheme;
    private String savedSwitch;

    private ActivityResultLauncher<IndexItem> settingLauncher;

    /**
     * Runs once on dismiss. For example, changing the fq mode from 1 to 2 and back to 1 ends with
     * equal values, so that change alone sends no broadcast.
     */
    private void applyChanges(Context context) {
        boolean idChanged = initialId != selectedId;
        if (idChanged) {
            IndexPrefs.setIndexId(context, marketType, true, 0, selectedId);
        }

        boolean countChanged = savedCount != currentCount;
        if (countChanged) {
            // The count is written under Capability.isKLine(marketType) but read in initView with
            // marketType itself.
            IndexPrefs.setViceIndexNumber(context, Capability.isKLine(marketType), currentCount);
        }

        boolean themeChanged = savedTheme != ConfigCache.getFqMode(context);
        boolean switchChanged = !TextUtils.equals(savedSwitch, ConfigCache.getQuekouStatus(context));
        if (changed || idChanged || countChanged || themeChanged || switchChanged) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_INDEX_SETTING_CHANGED"));
        }
    }

    /**
     * registerForActivityResult must be called before the fragment is started, which is why
     * onCreate calls this rather than a click handler.
     */
    private void registerSettingLauncher() {
        settingLauncher = registerForActivityResult(
                new ActivityResultContract<IndexItem, Boolean>() {
                    @Override
                    public Intent createIntent(Context context, IndexItem item) {
                        Intent intent = new Intent(context, MarketIndexSettingActivity.class);
                        // The item travels as a Parcelable extra, using IndexItem's parcel order,
                        // together with the landscape flag.
                        intent.putExtra("index", item);
                        intent.putExtra("landscape", landscape);
                        return intent;
                    }

                    @Override
                    public Boolean parseResult(int resultCode, Intent intent) {
                        // Only RESULT_OK with an intent reads the "index_changed" extra; a
                        // cancelled screen or a missing intent counts as no change.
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
                            IndexSettingsDialog.this.changed = true;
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
     * The range 1 to 4 is kept only by disabling the buttons here; changeCount adds or subtracts
     * without checking.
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
        return LayoutRes.indexSettingDialog;
    }

    @Override
    public void initView(View v) {
        Context context = getContext();
        if (indexes != null) {
            for (IndicatorConfig.Indicator index : indexes) {
                // Each indicator id becomes a row through IndicatorFactory; with null indexes the
                // list stays empty and showEmpty runs below.
                items.add(IndicatorFactory.createIndicatorState(context, true, 0, index.id));
            }
        }

        // Both fields start from the stored count so that applyChanges writes only a real change.
        currentCount = savedCount = IndexPrefs.getViceIndexNumber(context, marketType);

        savedTheme = ConfigCache.getFqMode(context);
        savedSwitch = ConfigCache.getQuekouStatus(context);

        v.findViewById(IdRes.indexSettingClose).setOnClickListener(this);

        RadioGroup quekouTheme = (RadioGroup) v.findViewById(IdRes.fqModeGroup);
        // Saved modes 0 and 2 check their own option; any other value, including 1, checks option
        // 1.
        if (savedTheme == 0) {
            quekouTheme.check(IdRes.fqModeOption0);
        } else if (savedTheme == 2) {
            quekouTheme.check(IdRes.fqModeOption2);
        } else {
            quekouTheme.check(IdRes.fqModeOption1);
        }
        // The choice is saved immediately, not on dismiss.
        quekouTheme.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Context context = getContext();
                if (checkedId == IdRes.fqModeOption0) {
                    ConfigCache.setFqMode(context, 0);
                } else if (checkedId == IdRes.fqModeOption2) {
                    ConfigCache.setFqMode(context, 2);
                } else {
                    ConfigCache.setFqMode(context, 1);
                }
            }
        });

        countView = (TextView) v.findViewById(IdRes.viceIndexCount);
        minusButton = (ImageView) v.findViewById(IdRes.viceIndexMinus);
        plusButton = (ImageView) v.findViewById(IdRes.viceIndexPlus);
        countView.setText(String.valueOf(currentCount));
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        updateButtons();

        final UPSwitchView switchView = (UPSwitchView) v.findViewById(IdRes.quekouSwitch);
        // Only the status string "1" shows as on. The switch is toggled by hand so that taps on it
        // and on its surrounding layout flip it the same way.
        switchView.setChecked(TextUtils.equals(savedSwitch, "1"));
        View.OnClickListener switchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView.setChecked(!switchView.isChecked());
                String status = switchView.isChecked() ? "1" : "0";
                ConfigCache.setQuekouStatus(getContext(), status);
            }
        };
        switchView.setOnClickListener(switchClickListener);
        v.findViewById(IdRes.quekouSwitchLayout).setOnClickListener(switchClickListener);

        listView = v.findViewById(IdRes.indexList);
        emptyView = v.findViewById(IdRes.indexEmpty);
        loadingView = v.findViewById(IdRes.indexLoading);
        adapter = new IndexListAdapter();
        adapter.setItemActionListener(new IndexListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View targetView, IndexItem item) {
                if (item != null) {
                    // Picking the indicator with marketId 3009 also records a page view through
                    // TeachStatManager.
                    if (item.marketId == 3009) {
                        TeachStatManager.trackPageView("ggxqy051");
                    }
                    // Assigning selectedId and rebinding moves the check mark first. The dismiss
                    // is posted to the list's queue so it runs after that, and it is skipped when
                    // the dialog is no longer resumed.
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
                    // Opens the settings screen for this indicator; its result can set changed.
                    settingLauncher.launch(item);
                }
            }
        });
        // Both the selected id and the rows are set before the adapter is attached, so the first
        // bind already has the check mark.
        adapter.setSelectedId(selectedId);
        adapter.setItems(items);
        listView.setAdapter(adapter);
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
     * Must be called before initView, which reads indexes and marketType; initialId copies id so
     * applyChanges can tell whether the user picked another.
     */
    public void setData(int market, int id, IndicatorConfig.Indicator[] indexes, boolean landscape) {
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
        // Close goes through dismiss, so the choices are still saved by onDismiss.
        if (v.getId() == IdRes.indexSettingClose) {
            dismiss();
        } else if (v.getId() == IdRes.viceIndexMinus) {
            changeCount(false);
        } else if (v.getId() == IdRes.viceIndexPlus) {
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
        // With no context the dialog is detached, and nothing is saved or broadcast.
        Context context = getContext();
        if (context != null) {
            applyChanges(context);
        }
        super.onDismiss(dialog);
    }
}
