/*
 * Shows a minute trend chart for one fixed stock (market 1, code 000001) and the latest block
 * change row, and hands historical block changes to a listener. Polling runs on one Handler with
 * two message kinds: trendMsg calls getTCYDData and changesMsg calls getBlockChanges, and each
 * response schedules its message again 5 seconds later, changes only when position is 0.
 * requestData fetches minute curves through the requester under id 0 and restarts both loops,
 * while stopRequests cancels that request and removes every pending message. The active flag, set
 * by setRequest and cleared by stop, gates every callback.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.AppUtils;
import com.velrodor.common.utils.ColorUtils;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.fields.QuoteListUtils;
import app.market.MarketOverviewFragment;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import com.velrodor.base.utils.ScreenUtils;
import chart.PriceChart;
import market.blockchange.BlockChange;
import market.blockchange.BlockChangeRepository;
import market.blockchange.BlockQueryResult;
import market.blockchange.LeadBlock;
import model2.Curve;

import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import java.util.List;

public class MarketSpecBlockTCYDView extends LinearLayout implements View.OnClickListener, Handler.Callback {
    private UPMarketUIStockTrendView trendView;
    private RelativeLayout rankLayout;
    private TextView timeView;
    private TextView nameView;
    private TextView changeView;
    private TextView leaderView;
    private TextView amountView;
    private ImageView helpIcon;
    /**
     * Built with this as its callback, so every polling message ends in handleMessage on the
     * thread that created the view.
     */
    private Handler handler;

    /**
     * Only 0 and 1 are checked below: 0 shows today's latest change in the row, and 1 hides the
     * rank layout and reports history lists to dataChangeListener.
     */
    private int position = 0;
    private int type = 0;
    /**
     * load, loadNow and reload set it true and loadAt sets it false; it is handed to the listener
     * unchanged.
     */
    private boolean clearOld = true;
    /**
     * Time sent to fetchBlockChanges when position is not 0; only loadAt sets a value other than
     * 0.
     */
    private long anchorTime;

    private PriceChart trendAdapter;
    private BlockChange currentBlock;

    private StockData stock = new StockData();

    /**
     * Message codes for the two polling loops: trendMsg is 0 and changesMsg is 1.
     */
    private int trendMsg = 0;
    private int changesMsg = 1;
    /**
     * Given only to MarketRequester; the handler loops use their own 5 * 1000 delays.
     */
    public final int refreshInterval = 5000;

    /**
     * Merged minute curves, null until the first successful response; lastIndex reads it to pick
     * the next start.
     */
    private List<Curve> trendList;

    private MarketRequester refreshTimer;

    private boolean active = false;

    private MarketOverviewFragment specFragment;

    public DataChangeListener dataChangeListener;

    public MarketSpecBlockTCYDView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketSpecBlockTCYDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(LayoutRes.market_spec_block_tcyd_view, this);

        Resources res = getResources();
        handler = new Handler(this);
        trendView = (UPMarketUIStockTrendView) findViewById(IdRes.tcyd_trend_view);
        rankLayout = (RelativeLayout) findViewById(IdRes.tcyd_rank_layout);
        timeView = (TextView) findViewById(IdRes.tcyd_time);
        nameView = (TextView) findViewById(IdRes.tcyd_name);
        nameView.setOnClickListener(this);
        changeView = (TextView) findViewById(IdRes.tcyd_change);
        leaderView = (TextView) findViewById(IdRes.tcyd_leader);
        leaderView.setOnClickListener(this);
        amountView = (TextView) findViewById(IdRes.tcyd_amount);
        helpIcon = (ImageView) findViewById(IdRes.tcyd_help);
        helpIcon.setOnClickListener(this);

        stock.market=1;
        stock.code = "000001";
        stock.category=2;
        trendAdapter = new PriceChart(context, trendView);
        trendView.setRenders(trendAdapter);
        trendView.setData(stock);
        trendView.setOnClickListener(this);
        int padding = ScreenUtils.dpToPx(15.0F);
        // The chart area is the screen width minus 15dp on each side, by the view height minus the
        // header height; at 3x density, 15dp is 45px, so a 1080px screen gives a width of 1080 -
        // 90 = 990.
        trendView.setRects(0, new Rect(0, 0, ScreenUtils.getScreenWidth(context) - padding * 2, res.getDimensionPixelSize(DimenRes.tcyd_view_height) - res.getDimensionPixelSize(DimenRes.tcyd_header_height)), null, null);

        refreshTimer = new MarketRequester(context, refreshInterval);
    }

    /**
     * Returns the index of the last point of the last curve, or 0 for a null or empty list or a
     * last curve without points; a last curve of 241 points gives 240.
     */
    private int lastIndex(List<Curve> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        Curve curve = list.get(list.size() - 1);
        if (curve.points != null && curve.points.length > 0) {
            return curve.points.length - 1;
        }
        return 0;
    }

    /**
     * Sets active true, so any load call re-enables the callbacks after stop.
     */
    private void setRequest(long lTime, boolean clearOld) {
        this.anchorTime = lTime;
        this.clearOld = clearOld;
        active = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks every message as handled, including unknown codes.
        if (msg.what == changesMsg){
            getBlockChanges();
        } else if (msg.what == trendMsg){
            getTCYDData();
        }
        return true;
    }

    private void getBlockChanges() {
        // Today mode asks for 1 change from time 0; history asks for 20 from anchorTime.
        int count = position == 0 ? 1 : 20;
        long lTime = position == 0 ? 0 : anchorTime;
        BlockChangeRepository.fetchBlockChanges(getContext(), 0, type,
                count, lTime, 1,
                new BlockChangeRepository.Callback() {
                    @Override
                    public void onResult(BlockQueryResult result) {
                        if (!active)
                            return;
                        if (result.isSuccess()) {
                            if (result.getBlockChanges() != null && result.getBlockChanges().size() > 0) {
                                // 今日
                                if (position == 0) {
                                    // Shows the last element of the returned list in the row.
                                    setYDData(result.getBlockChanges().get(result.getBlockChanges().size() - 1));
                                } else {// 历史
                                    // The listener is called without a null check, so set it with
                                    // setOnBlockTCYDDataClick before loading with position 1.
                                    dataChangeListener.onDataChanged(result.getBlockChanges(), clearOld, false);
                                }
                            } else if (position == 1){// 历史时无数据提示
                                // An empty history result reports null with requestError false,
                                // while a failed request reports null with true.
                                dataChangeListener.onDataChanged(null, clearOld, false);
                            }
                        } else {
                            // 历史
                            if (position == 1){
                                dataChangeListener.onDataChanged(null, clearOld, true);
                            }
                        }
                        // Only today mode polls again; history is fetched once per load or loadAt.
                        if (position == 0) {
                            handler.sendEmptyMessageDelayed(changesMsg, 5 * 1000);
                        }
                    }
                }
        );
    }

    private void getTCYDData() {
        BlockChangeRepository.fetchLeadBlocks(getContext(), 0, 1,
                new BlockChangeRepository.Callback() {
                    @Override
                    public void onResult(BlockQueryResult result) {
                        if (!active)
                            return;
                        if (result.isSuccess()) {
                            if (result.getLeadBlocks() != null && result.getLeadBlocks().size() > 0) {
                                // Lead blocks go to the chart at index 0 only when the list is
                                // non-empty; otherwise the earlier values stay.
                                trendView.setValueAt(0, result.getLeadBlocks());
                            }
                        }
                        // Schedules the next fetch even after a failure, so polling goes on until
                        // active turns false or the messages are removed.
                        handler.sendEmptyMessageDelayed(trendMsg, 5 * 1000);
                    }
                }
        );
    }

    /**
     * A null change is ignored; otherwise the row is filled and currentBlock is kept for the name
     * and leader clicks. Only the first lead stock is shown, and amountView only gets its style
     * from rise here.
     */
    private void setYDData(BlockChange change) {
        if (change != null) {
            currentBlock = change;
            String strTime = QuoteFormatter.formatHourMinute(change.time);
            timeView.setText(strTime);

            String strName = AppUtils.replaceSensitiveWords(getContext(), change.name);
            nameView.setText(strName);

            QuoteFormatter.setChangeText(getContext(), changeView, change.rise);

            if (change.leadStocks != null && change.leadStocks.length > 0) {
                BlockChange.LeadStock leader = change.leadStocks[0];
                if (leader != null) {
                    strName = ColorUtils.formatName(leader.name);
                    leaderView.setText(strName);

                    QuoteFormatter.setChangeStyle(getContext(), amountView, change.rise);
                }
            }
        }
    }

    private void stopRequests() {
        refreshTimer.cancel(0);
        // Removes every pending message, which ends both polling loops until requestData, load or
        // loadAt sends one again.
        handler.removeCallbacksAndMessages(null);
    }

    public int getType() {
        return type;
    }

    /**
     * setRequest runs before stopRequests, which leaves active untouched, so the new responses are
     * still applied.
     */
    public void reload() {
        setRequest(0, true);
        stopRequests();
        requestData();
    }

    public interface DataChangeListener {
        void onDataChanged(List<BlockChange> data, boolean clearOld, boolean requestError);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.tcyd_help) {
            AppRouter.openShowHow(getContext());
        } else if (v.getId() == IdRes.tcyd_trend_view) {
            // The chart adapter reports which lead block was touched; null means the tap hit none
            // and nothing opens.
            LeadBlock leader = trendAdapter.findTouchedEvent();
            if (leader != null) {
                StockData stock = new StockData(leader.market, leader.code);
                MarketIntents.startSingleStock(getContext(), stock);
            }
        } else if (v.getId() == IdRes.tcyd_name) {
            if (currentBlock != null){
                StockData stock = new StockData(currentBlock.market, currentBlock.code);
                MarketIntents.startSingleStock(getContext(), stock);
            }
        } else if (v.getId() == IdRes.tcyd_leader) {
            if (currentBlock != null && currentBlock.leadStocks != null && currentBlock.leadStocks.length>0){
                BlockChange.LeadStock leader = currentBlock.leadStocks[0];
                if (leader != null){
                    StockData stock = new StockData(leader.market,leader.code);
                    MarketIntents.startSingleStock(getContext(),stock);
                }
            }
        }
    }

    public void setOnBlockTCYDDataClick(DataChangeListener l) {
        this.dataChangeListener = l;
    }

    public void setSpecBlockFragment(MarketOverviewFragment fragment) {
        specFragment = fragment;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Value 1 hides the rank layout; setting 0 later does not show it again.
     */
    public void setUsePosition(int position) {
        this.position = position;

        if (position == 1){
            rankLayout.setVisibility(GONE);
        }
    }

    /**
     * Loads history at lTime with clearOld false, replacing any pending changes message with one
     * sent at once.
     */
    public void loadAt(long lTime) {
        setRequest(lTime, false);

        if (handler.hasMessages(changesMsg)) {
            handler.removeMessages(changesMsg);
        }
        handler.sendEmptyMessage(changesMsg);
    }

    /**
     * Loads from time 0 with clearOld true; only the changes loop restarts, not the trend loop or
     * the minute request.
     */
    public void load() {
        setRequest(0, true);

        if (handler.hasMessages(changesMsg)) {
            handler.removeMessages(changesMsg);
        }

        handler.sendEmptyMessage(changesMsg);
    }

    public void loadNow() {
        setRequest(0, true);
        requestData();
    }

    /**
     * Asks for minute data from the last held index, with limit 0 passed as is, then restarts both
     * polling loops.
     */
    public void requestData() {
        QueryParams qp = new QueryParams(stock.market,stock.code);
        int start = lastIndex(trendList);
        qp.setStart(start);
        qp.setLimit(0);
        refreshTimer.requestMinuteData(0, qp, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!active)
                    return;
                if (data.isSuccessful()) {
                    // mergeTradingDays combines the held curves with the new ones, with 1 as its
                    // last argument, and the result replaces trendList.
                    trendList = QuoteListUtils.mergeTradingDays(trendList, data.getCurves(), 1);

                    trendView.setMarkerList(1, trendList);
                    // Passes the new last index to the requester for id 0 through updateStart.
                    refreshTimer.updateStart(0, lastIndex(trendList));
                }

                // Runs after failures too; it passes true when there is no usable data: a null or
                // empty list, or a single curve whose points are null.
                if (specFragment != null) {
                    // 是否数据为空
                    specFragment.setContentVisible(
                            trendList == null || trendList.isEmpty() || trendList.size() == 1 && trendList.get(0).points == null);
                }
            }
        });

        // Removing before sending keeps at most one pending message of each kind, so repeated
        // calls never double a loop.
        if (handler.hasMessages(trendMsg)) {
            handler.removeMessages(trendMsg);
        }
        handler.sendEmptyMessage(trendMsg);

        if (handler.hasMessages(changesMsg)) {
            handler.removeMessages(changesMsg);
        }
        handler.sendEmptyMessage(changesMsg);
    }

    /**
     * Stops requests and messages before clearing active; callbacks already in flight then return
     * early.
     */
    public void stop() {
        stopRequests();
        active = false;
    }
}
