/*
 * Lets the user choose which index fills one numbered vice index slot of a K-line or line chart.
 * It can also open per-index settings from the same list. onCreate reads the slot, the current id,
 * the candidate ids and the orientation from the launching intent, and builds one row per id
 * through IndexUtils into a RecyclerView. Tapping a row only changes the in-memory selection. The
 * settings button opens MarketIndexSettingActivity for a result, and the returned item replaces
 * the row that launched it. On leaving, a changed id is saved to MarketPrefs, and a local
 * broadcast is sent when either the id or any settings changed.
 */
package com.velrodor.market.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrodor.base.ui.recyclerview.UPDividerItemDecoration;
import com.velrodor.common.UPBaseFragmentActivity;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.UrlConstants;
import app.market.index.IndexItem;
import com.velrodor.market.MarketResources;
import com.velrodor.market.util.IndexUtils;
import com.velrodor.market.settings.MarketPrefs;

import java.util.ArrayList;

public class MarketViceIndexListActivity extends UPBaseFragmentActivity implements View.OnClickListener,MarketIndexListAdapter.OnItemClickListener,MarketIndexListAdapter.OnSettingClickListener {
    /**
     * Tags startActivityForResult so onActivityResult can tell results from the settings screen
     * apart.
     */
    private static final int REQUEST_CODE_INDEX = 1000;

    private MarketIndexListAdapter mAdapter;
    /**
     * mIndexPosition is zero-based. mEnterIndexId keeps the id that was current on entry, and
     * setResultAndFinish compares it with mCurrentIndexId to decide whether anything must be
     * saved. A missing index_id extra yields -1.
     */
    private int mIndexPosition, mCurrentIndexId,mEnterIndexId;
    /**
     * Row whose settings screen is open; the result intent does not carry it, so it is stored here
     * before launching.
     */
    private int mPosition;
    private ArrayList<IndexItem> mIndexs;
    private boolean isKline,isLandscape;
    /**
     * Sticky flag: once any settings screen reports a change it stays true for the life of this
     * activity.
     */
    private boolean isSettingChanged = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Orientation and window features are set before super.onCreate and setContentView,
        // because requestWindowFeature must run before any content is added to the window.
        if (getIntent() != null) {
            isKline = getIntent().getBooleanExtra("is_kline",false);
            mIndexPosition = getIntent().getIntExtra("index_position", 0);
            mCurrentIndexId = getIntent().getIntExtra("index_id",-1);
            mEnterIndexId = mCurrentIndexId;
            isLandscape = getIntent().getBooleanExtra("landscape", false);
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(MarketResources.layout.up_market_setting_vice_index_list_activity);
        initView();

    }
    private void initView() {
        findViewById(MarketResources.id.up_market_back_btn).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(MarketResources.id.up_market_title_view);
        // Shows the slot as one-based, e.g. index_position 0 gives the chosen title followed by 1.
        titleView.setText(isKline?getString(MarketResources.string.up_market_index_setting_kline_vice_title)+(mIndexPosition+1):getString(MarketResources.string.up_market_index_setting_line_vice_title)+(mIndexPosition+1));
        mAdapter = new MarketIndexListAdapter(this);
        mAdapter.setCurrentIndexId(mCurrentIndexId);
        mAdapter.setItemClick(this);
        mAdapter.setSettingClick(this);
        // initIndexs returns null when no index_ids extra was passed, so the adapter can receive
        // null data.
        mAdapter.setData(initIndexs());
        RecyclerView indexList = (RecyclerView) findViewById(MarketResources.id.index_list_recycle);
        indexList.setLayoutManager(new LinearLayoutManager(this));
        indexList.addItemDecoration(new UPDividerItemDecoration(this));
        indexList.setAdapter(mAdapter);
    }
    /**
     * Builds a list from the index_ids extra, creating one item per id with the same K-line flag
     * and slot. The list is kept in mIndexs, and null is returned when the extra is missing or
     * empty.
     */
    private ArrayList<IndexItem> initIndexs() {
        if (getIntent() != null) {
            ArrayList<Integer> indexIds = getIntent().getIntegerArrayListExtra("index_ids");
            if (indexIds != null && !indexIds.isEmpty()) {
                mIndexs = new ArrayList<>();
                for (int i = 0; i < indexIds.size(); i++) {
                    mIndexs.add(IndexUtils.createIndexItem(this,false,isKline,mIndexPosition,indexIds.get(i)));
                }
                return mIndexs;
            }
        }
        return null;
    }

    private void setResultAndFinish() {
        // Example: entering with id 5 and tapping id 7 saves 7; tapping 7 and then 5 again leaves
        // changed false and nothing is saved.
        boolean  changed = mEnterIndexId != mCurrentIndexId;
        if (changed) {
            MarketPrefs.saveIndexId(this,false,mIndexPosition,isKline,mCurrentIndexId);
        }
        // The broadcast also goes out when only settings changed; MarketStockFragment listens for
        // this action and tells its TrendHost.
        if (isSettingChanged || changed) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_index_setting_change"));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == MarketResources.id.up_market_back_btn) {
            setResultAndFinish();
        }
    }

    @Override
    public void onItemclick(IndexItem item, int position) {
        if(item != null){
            // An unavailable index is never selected, so mCurrentIndexId keeps its previous value.
            if (IndexUtils.isIndexAvailable(item.marketId)) {
                mCurrentIndexId = item.marketId;
                // The adapter is told the new id so it can show which row is selected.
                mAdapter.setCurrentIndexId(mCurrentIndexId);
            } else {
                // index not available: open the related page instead of selecting it
                PageLauncher.navigate(this, UrlConstants.INDEX_URL);
            }
        }
    }

    @Override
    public void onSettingclick(IndexItem item, int position) {
        mPosition = position;
        // The tapped item is passed as a Parcelable in the bundle, and the landscape flag this
        // activity received is passed along as a plain extra.
        Intent intent = new Intent(this,MarketIndexSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("index",item);
        bundle.putBoolean("is_kline",isKline);
        intent.putExtras(bundle);
        intent.putExtra("landscape",isLandscape);
        startActivityForResult(intent,REQUEST_CODE_INDEX);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result data is applied whatever the result code is.
        if(requestCode == REQUEST_CODE_INDEX && data != null){
            IndexItem item = data.getExtras().getParcelable("index");
            boolean indexChanged = data.getExtras().getBoolean("index_changed",false);
            // OR-assignment keeps an earlier true even if a later settings screen reports no
            // change.
            isSettingChanged |= indexChanged;
            // Replaces the row at the position saved in onSettingclick with the item returned by
            // the settings screen.
            mAdapter.updateItemData(item,mPosition);
        }
    }

    @Override
    public void onBackPressed() {
        // Saving and broadcasting happen before the default back handling runs.
        setResultAndFinish();
        super.onBackPressed();
    }
}
