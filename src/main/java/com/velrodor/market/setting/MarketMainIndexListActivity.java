/*
 * Lets the user pick the main chart index for one chart position, set a vice count, and choose
 * between before-rights and no-rights, in line or K-line mode as the launching intent says.
 * onCreate reads the intent, then initView loads saved values from MarketPrefs and builds the list
 * adapter from the ids in the intent. Row taps change only mCurrentIndexId in memory. The settings
 * icon opens MarketIndexSettingActivity, and its result updates the tapped row. The rights choice
 * is written to MarketPrefs at once; the vice count and index id are written only by
 * setResultAndFinish, which also sends a local broadcast when anything differs from entry.
 */
package com.velrodor.market.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodor.base.ui.recyclerview.UPDividerItemDecoration;
import com.velrodor.common.UPBaseFragmentActivity;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.UrlConstants;
import com.velrodor.common.PageLauncher;
import app.market.index.IndexItem;
import com.velrodor.market.MarketResources;
import com.velrodor.market.settings.MarketPrefs;
import com.velrodor.market.util.IndexUtils;

import java.util.ArrayList;

public class MarketMainIndexListActivity extends UPBaseFragmentActivity implements View.OnClickListener
        ,RadioGroup.OnCheckedChangeListener,MarketIndexListAdapter.OnItemClickListener,MarketIndexListAdapter.OnSettingClickListener {

    /**
     * Request code that ties onActivityResult to the settings screen opened from onSettingclick.
     */
    private static final int REQUEST_CODE_INDEX = 1000;

    private boolean isKline;

    private boolean isLandscape;

    private int mIndexPosition;
    /**
     * Becomes true once any returned result reports a change, and stays true for the rest of the
     * screen's life.
     */
    private boolean isSettingChanged = false;
    private RelativeLayout mLineLayout;
    private LinearLayout mKLineLayout;
    private TextView mLineViceNumTv, mKLineViceNumTv;
    /**
     * Vice count as text when the screen opened; on exit it is compared with the shown text to
     * detect a change.
     */
    private String mViceNum;
    private ImageView mLineCutIv, mLineAddIv, mKLineCutIv,mKLineAddIv;
    private RadioGroup mRadioGroup;
    private AppCompatRadioButton mBeforeRightsRadio,mNoRightsRadio;
    /**
     * Before-rights preference read at start; the radio group writes the preference immediately,
     * so on exit this is compared with the stored value.
     */
    private boolean isXRXD;

    private int mCurrentIndexId;
    /**
     * Index id at entry; on exit, a difference from mCurrentIndexId means the choice changed.
     */
    private int mEnterIndexId;
    private MarketIndexListAdapter mAdapter;
    private ArrayList<IndexItem> mIndexs;
    /**
     * Adapter position of the row whose settings screen is open, reused when its result comes
     * back.
     */
    private int mPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation and window features are applied before super.onCreate and setContentView,
        // because requestWindowFeature must come before content is added.
        if(getIntent() != null){
            isKline = getIntent().getBooleanExtra("is_kline", false);
            mIndexPosition = getIntent().getIntExtra("index_position",0);
            mCurrentIndexId = getIntent().getIntExtra("index_id",-1);
            mEnterIndexId = mCurrentIndexId;
            isLandscape = getIntent().getBooleanExtra("landscape", false);
            if(isLandscape){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(MarketResources.layout.up_market_setting_main_index_list_activity);
        initView();
    }

    private void initView(){
        findViewById(MarketResources.id.up_market_back_btn).setOnClickListener(this);
        ((TextView)findViewById(MarketResources.id.up_market_title_view)).setText(isKline ? getString(MarketResources.string.up_market_index_setting_kline_main_title) : getString(MarketResources.string.up_market_index_setting_line_main_title));
        ((TextView)findViewById(MarketResources.id.index_list_funtion_title_tv)).setText(isKline ? getString(MarketResources.string.up_market_index_setting_kline_text) : getString(MarketResources.string.up_market_index_setting_line_text));
        mLineLayout = findViewById(MarketResources.id.index_list_line_function_layout);
        mKLineLayout = findViewById(MarketResources.id.index_list_kline_function_layout);
        mLineViceNumTv = findViewById(MarketResources.id.index_setting_line_vice_num_tv);
        mKLineViceNumTv = findViewById(MarketResources.id.index_setting_kline_vice_num_tv);
        mLineCutIv = findViewById(MarketResources.id.index_setting_line_vice_num_cut_iv);
        mLineAddIv = findViewById(MarketResources.id.index_setting_line_vice_num_add_iv);
        mKLineCutIv = findViewById(MarketResources.id.index_setting_kline_vice_num_cut_iv);
        mKLineAddIv = findViewById(MarketResources.id.index_setting_kline_vice_num_add_iv);
        mLineCutIv.setOnClickListener(this);
        mLineAddIv.setOnClickListener(this);
        mKLineCutIv.setOnClickListener(this);
        mKLineAddIv.setOnClickListener(this);

        // One saved count is read for the current mode, and only that mode's layout is shown and
        // read later.
        mViceNum = String.valueOf(MarketPrefs.getViceNum(this, isKline));
        if (isKline) {
            mLineLayout.setVisibility(View.GONE);
            mKLineLayout.setVisibility(View.VISIBLE);
            mKLineViceNumTv.setText(mViceNum);
        } else {
            mLineLayout.setVisibility(View.VISIBLE);
            mKLineLayout.setVisibility(View.GONE);
            mLineViceNumTv.setText(mViceNum);
        }

        mRadioGroup = findViewById(MarketResources.id.index_list_radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);
        mBeforeRightsRadio = findViewById(MarketResources.id.index_list_before_rights);
        mNoRightsRadio = findViewById(MarketResources.id.index_list_no_rights);
        isXRXD = MarketPrefs.isBeforeRights(this);
        // The listener is already attached, so checking a radio here can fire onCheckedChanged,
        // which writes the same value back to MarketPrefs.
        if(isXRXD){
            mBeforeRightsRadio.setChecked(true);
        }else{
            mNoRightsRadio.setChecked(true);
        }

        // This runs after the count text is set, so the plus and minus buttons match the saved
        // count.
        changeViceNumState();

        mAdapter = new MarketIndexListAdapter(this);
        mAdapter.setCurrentIndexId(mCurrentIndexId);
        mAdapter.setItemClick(this);
        mAdapter.setSettingClick(this);
        // initIndexs can return null, which setData ignores, leaving the list empty.
        mAdapter.setData(initIndexs());
        RecyclerView mRecyclerView = findViewById(MarketResources.id.index_list_recycle);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new UPDividerItemDecoration(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    private ArrayList<IndexItem> initIndexs(){
        if(getIntent() == null){
            return null;
        }
        ArrayList<Integer> indexIds = getIntent().getIntegerArrayListExtra("index_ids");
        if(indexIds == null || indexIds.isEmpty()){
            return null;
        }

        mIndexs = new ArrayList<>();
        for(int i = 0; i < indexIds.size(); i++){
            // Each id becomes an IndexItem built for this position and mode; mIndexs holds the
            // same objects the adapter shows.
            mIndexs.add(IndexUtils.createIndex(this,true, isKline,mIndexPosition,indexIds.get(i)));
        }
        return mIndexs;
    }

    private void changeViceNumState() {
        if (isKline) {
            // Empty count text is treated as 2. Minus is disabled below 2 and plus above 3, so a
            // count that starts in range stays between 1 and 4: at 4 plus greys out, and at 1
            // minus does.
            int currentNum = Integer.valueOf(TextUtils.isEmpty(mKLineViceNumTv.getText()) ? "2" : mKLineViceNumTv.getText().toString());
            if (currentNum < 2) {
                setChangeIv(mKLineCutIv, MarketResources.drawable.up_market_vice_num_cut_disenable, false);
            } else {
                setChangeIv(mKLineCutIv, MarketResources.drawable.up_market_vice_num_cut_enable, true);
            }
            if (currentNum > 3) {
                setChangeIv(mKLineAddIv, MarketResources.drawable.up_market_vice_num_add_disenable, false);
            } else {
                setChangeIv(mKLineAddIv, MarketResources.drawable.up_market_vice_num_add_enable, true);
            }
        } else {
            int currentNum = Integer.valueOf(TextUtils.isEmpty(mLineViceNumTv.getText()) ? "2" : mLineViceNumTv.getText().toString());
            if (currentNum < 2) {
                setChangeIv(mLineCutIv, MarketResources.drawable.up_market_vice_num_cut_disenable, false);
            } else {
                setChangeIv(mLineCutIv, MarketResources.drawable.up_market_vice_num_cut_enable, true);
            }
            if (currentNum > 3) {
                setChangeIv(mLineAddIv, MarketResources.drawable.up_market_vice_num_add_disenable, false);
            } else {
                setChangeIv(mLineAddIv, MarketResources.drawable.up_market_vice_num_add_enable, true);
            }
        }
    }

    /**
     * A non-clickable view ignores taps, which is how the greyed buttons block further changes.
     */
    private void setChangeIv(ImageView iv, int res, boolean clickable) {
        iv.setImageResource(res);
        iv.setClickable(clickable);
    }

    private void setResultAndFinish(){
        // Only the visible mode's count is saved, again reading empty text as 2.
        boolean indexChanged = mEnterIndexId != mCurrentIndexId;
        boolean viceNumChanged;
        if(isKline){
            MarketPrefs.setViceNum(MarketMainIndexListActivity.this,isKline,Integer.valueOf(TextUtils.isEmpty(mKLineViceNumTv.getText()) ? "2" : mKLineViceNumTv.getText().toString()));
            // The comparison is on text, so going from 3 to 4 and back to 3 counts as unchanged.
            viceNumChanged = !TextUtils.equals(mViceNum,mKLineViceNumTv.getText());
        }else{
            MarketPrefs.setViceNum(MarketMainIndexListActivity.this,isKline,Integer.valueOf(TextUtils.isEmpty(mLineViceNumTv.getText()) ? "2" : mLineViceNumTv.getText().toString()));
            viceNumChanged = !TextUtils.equals(mViceNum,mLineViceNumTv.getText());
        }

        if(indexChanged){
            MarketPrefs.setIndexId(this,true, mIndexPosition, isKline, mCurrentIndexId);
        }

        // Any change, including a rights choice that now differs from the value read at start,
        // sends a single local broadcast.
        if (isSettingChanged || indexChanged || viceNumChanged
                || isXRXD != MarketPrefs.isBeforeRights(MarketMainIndexListActivity.this)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_index_setting_change"));
        }
        finish();
    }

    private void clickChangeBtn(TextView tv,boolean isAdd){
        // Empty text is ignored; this method has no bounds check, and range is kept by the button
        // states that changeViceNumState sets.
        if(TextUtils.isEmpty(tv.getText())){
            return;
        }
        int num = Integer.valueOf(tv.getText().toString());

        // Example: 3 with add becomes 4, and changeViceNumState then disables plus because 4 > 3.
        if(isAdd){
            num++;
        }else{
            num--;
        }
        tv.setText(String.valueOf(num));
        changeViceNumState();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == MarketResources.id.up_market_back_btn){
            setResultAndFinish();
        }else if(view.getId() == MarketResources.id.index_setting_line_vice_num_cut_iv){
            clickChangeBtn(mLineViceNumTv, false);
            EventTracker.trackClick("1016059");
        }else if(view.getId() == MarketResources.id.index_setting_line_vice_num_add_iv){
            clickChangeBtn(mLineViceNumTv, true);
            EventTracker.trackClick("1016059");
        }else if(view.getId() == MarketResources.id.index_setting_kline_vice_num_cut_iv){
            clickChangeBtn(mKLineViceNumTv, false);
            EventTracker.trackClick("1016059");
        }else if(view.getId() == MarketResources.id.index_setting_kline_vice_num_add_iv){
            clickChangeBtn(mKLineViceNumTv, true);
            EventTracker.trackClick("1016059");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The choice is saved at once, not on exit; setResultAndFinish detects it by comparing the
        // stored value with isXRXD.
        if(checkedId == mBeforeRightsRadio.getId()){
            MarketPrefs.setBeforeRights(this, true);
        }else if(checkedId == mNoRightsRadio.getId()){
            MarketPrefs.setBeforeRights(this, false);
        }
    }

    @Override
    public void onItemclick(IndexItem item, int pos) {
        if(item == null){
            return;
        }
        // Selectable ids only move the check mark; the choice is stored when the screen closes.
        if(IndexUtils.isSelectable(item.marketId)){
            mCurrentIndexId = item.marketId;
            mAdapter.setCurrentIndexId(mCurrentIndexId);
        }else if(item.marketId == 6){
            PageLauncher.open(this, "https://range.example/index.html");
        }else if(item.marketId == 7){
            PageLauncher.open(this, "https://timeshare.example/index.html");
        } else {
            PageLauncher.open(this, UrlConstants.INDEX_DEFAULT_URL);
        }
    }

    @Override
    public void onSettingclick(IndexItem item, int pos) {
        // The row's position is remembered so that onActivityResult can update it.
        mPosition = pos;
        Intent intent = new Intent(this,MarketIndexSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("index",item);
        intent.putExtras(bundle);
        intent.putExtra("landscape", isLandscape);
        startActivityForResult(intent,REQUEST_CODE_INDEX);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted, as long as data comes back.
        if(requestCode == REQUEST_CODE_INDEX && data != null){
            IndexItem item = data.getExtras().getParcelable("index");
            // The OR-assignment keeps an earlier true, so several edits in one session still count
            // as a change.
            isSettingChanged |= data.getExtras().getBoolean("index_changed", false);
            mAdapter.updateItemData(item,mPosition);
        }
    }

    @Override
    public void onBackPressed() {
        // Saves and broadcasts before the default back handling runs; setResultAndFinish already
        // calls finish.
        setResultAndFinish();
        super.onBackPressed();
    }
}
