/*
 * Bottom sheet that lists the indicator tabs for one chart slot, lets the user pick one or open a
 * settings screen for an indicator, and on dismissal saves and announces what changed. setParams
 * must run before the view is built, because initView reads indexTabs, pos and marketType.
 * onCreate registers the settings launcher. Item taps update index and close the sheet, and the
 * launcher callback raises indexChanged. onDismiss compares index with originalIndex to decide
 * whether to write the choice through IndexPrefs and whether to send the local
 * ACTION_INDEX_SETTING_CHANGED broadcast.
 */
package app.market.index;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.res.IdRes;
import app.res.LayoutRes;
import app.index.IndexPrefs;
import app.fields.IndicatorFactory;
import app.ui3.BottomDialogFragment;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.setting.MarketIndexSettingActivity;

import indicator.Capability;
import indicator.IndicatorConfig;

import java.util.ArrayList;

public class IndexSettingDialog extends BottomDialogFragment implements View.OnClickListener {
    private int marketType;
    private int pos;
    /**
     * Current selection; it starts equal to originalIndex and is replaced by the marketId of the
     * tapped item.
     */
    private int index;
    /**
     * Selection captured in setParams and used only on dismiss to detect whether the choice moved.
     */
    private int originalIndex;
    /**
     * Tabs to list; a null array leaves items empty, so the empty view is shown.
     */
    private IndicatorConfig.Indicator[] indexTabs;
    private boolean landscape;
    private UPAdapterListView listView;
    private UPEmptyView emptyView;
    private View loadingView;
    private IndexListAdapter adapter;
    private ActivityResultLauncher<IndexItem> settingLauncher;

    /**
     * Built in initView with one entry per tab, in tab order, and handed to the adapter.
     */
    private ArrayList<IndexItem> items = new ArrayList<>();
    /**
     * Set only by the settings-screen callback and never cleared, so a single reported change
     * keeps the broadcast armed until dismiss.
     */
    private boolean indexChanged = false;

    /**
     * 选中的指标或指标参数有变化时保存并发送广播.
     */
    private void notifyIndexChanged(Context context) {
        // Example: opened with index 3, the user taps marketId 5, and 3 != 5 saves 5 for this
        // market type and slot; tapping 3 again saves nothing.
        boolean selectionChanged = this.originalIndex != this.index;
        if (selectionChanged) {
            IndexPrefs.setIndexId(context, this.marketType, false, this.pos, this.index);
        }

        // The broadcast also covers parameter edits from the settings screen, which leave the
        // selection unchanged but set indexChanged.
        if (this.indexChanged || selectionChanged) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_INDEX_SETTING_CHANGED"));
        }
    }

    /**
     * 注册设置启动器.
     * <p>
     */
    private void registerSettingLauncher() {
        // Activity-result launchers must be registered before the fragment starts, which is why
        // this runs from onCreate and icon taps can launch it later.
        this.settingLauncher = registerForActivityResult(new ActivityResultContract<IndexItem, Boolean>() {
            @Override
            public Intent createIntent(Context context, IndexItem input) {
                Intent intent = new Intent(context, MarketIndexSettingActivity.class);
                // The tapped item travels as an extra, so IndexItem has to be a type that Intent
                // extras accept.
                intent.putExtra("index", input);
                intent.putExtra("landscape", landscape);
                return intent;
            }

            @Override
            public Boolean parseResult(int resultCode, Intent intent) {
                // A cancelled result or missing data counts as no change, so backing out of the
                // settings screen cannot trigger a broadcast by itself.
                if (resultCode != Activity.RESULT_OK || intent == null) {
                    return false;
                }
                return intent.getBooleanExtra("index_changed", false);
            }
        }, new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean isChanged) {
                // Only a true result sets the flag; a later false does not undo an earlier
                // reported change.
                if (isChanged != null && isChanged) {
                    indexChanged = true;
                }
            }
        });
    }

    /**
     * 显示列表.
     * <p>
     */
    private void showList() {
        this.listView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示空view.
     * <p>
     */
    private void showEmpty() {
        this.listView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.index_setting_dialog;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        if (this.indexTabs != null) {
            for (IndicatorConfig.Indicator tab : indexTabs) {
                this.items.add(IndicatorFactory.createIndicatorState(context, false, pos, tab.id));
            }
        }
        // The title that follows reads K线副图 for K-line market types and 分时副图 otherwise, with the
        // slot shown one-based, so pos 0 reads as slot 1.
        view.findViewById(IdRes.index_setting_close).setOnClickListener(this);
        ((TextView) view.findViewById(IdRes.index_setting_title)).setText((Capability.isKLine(this.marketType) ? "K线副图" : "分时副图") + (this.pos + 1) + "设置");
        this.listView = view.findViewById(IdRes.index_setting_list);
        this.emptyView = view.findViewById(IdRes.index_setting_empty);
        this.loadingView = view.findViewById(IdRes.index_setting_loading);
        this.adapter = new IndexListAdapter();
        this.adapter.setItemActionListener(new IndexListAdapter.ItemActionListener() {
            @Override
            public void onItemIconClick(View view, IndexItem item) {
                if (item != null) {
                    // Opens the settings screen without touching the selection; any change comes
                    // back only through the launcher callback.
                    settingLauncher.launch(item);
                }
            }

            @Override
            public void onItemClick(View itemView, IndexItem item) {
                if (item != null) {
                    int marketId = item.marketId;
                    // Assigns index and moves the adapter highlight in one expression, so
                    // onDismiss sees the new id.
                    adapter.setSelectedId(index = marketId);
                    // Dismissal is posted to the list's message queue so it runs after the current
                    // click handling, and it is skipped unless isResumedState reports true at that
                    // point.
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
        });
        // The starting highlight is the id passed to setParams.
        this.adapter.setSelectedId(this.index);
        this.adapter.setItems(items);
        this.listView.setAdapter(adapter);
        // Zero tabs or a null indexTabs gives the empty view; the loading view stays hidden in
        // both branches.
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
     * Sets params.
     *
     * @param marketType    the market type
     * @param pos      the pos
     * @param index    the index
     * @param indexTabs the index tabs
     * @param isHor     the ishor
     */
    public void setParams(int marketType, int pos, int index, IndicatorConfig.Indicator[] indexTabs, boolean isHor) {
        this.marketType = marketType;
        this.pos = pos;
        this.index = index;
        // index and originalIndex start equal, so a dialog closed without a tap writes nothing
        // and, unless a setting changed, broadcasts nothing.
        this.originalIndex = index;
        this.indexTabs = indexTabs;
        // Forwarded to the settings activity as its landscape extra.
        landscape = isHor;
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.index_setting_close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here guarantees settingLauncher is non-null before any item icon can be
        // tapped.
        registerSettingLauncher();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // getContext is null once the fragment is detached, and then neither the save nor the
        // broadcast happens.
        Context context = getContext();
        if (context != null) {
            notifyIndexChanged(context);
        }
        super.onDismiss(dialog);
    }
}
