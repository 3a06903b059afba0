/*
 * Shows a stock's latest tick-by-tick trades in a RecyclerView and switches among list, empty,
 * error and loading views. Loading starts when onVisible receives funcType 1 and is cancelled in
 * onInvisible. loadData asks MarketRequester for tick data under request id 0, fills TradeAdapter
 * with the result and picks which view to show. TradeAdapter holds the current StockData and the
 * rows, and each TradeItemHolder formats one row from that stock and the pixel sizes read in
 * initViews. initViews must run before any load, since it creates the loader, adapter and layout
 * manager that loadData and its callback use.
 */
package app.stock.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chart.QuoteFormatter;
import app.chart.SessionUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;

import com.velrodor.sdk.marketui.Dimen;
import com.velrodor.sdk.marketui.Id;
import com.velrodor.sdk.marketui.Layout2;
import com.velrodor.sdk.marketui.Strings;

import model2.Dimensions;

import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新逐笔成交--页面
 */
@SuppressLint("ClickableViewAccessibility")
public class TradeListFragment extends LazyFragment implements View.OnClickListener
{
    // 操作按钮点击的监听
    public interface OnDetailClickListener
    {
        void onDetailClick(Context c);
    }
    /**
     * Set only through newInstance; when null, clicks on the action button do nothing.
     */
    private OnDetailClickListener listener;

    private RecyclerView recyclerView;      //列表视图
    private View emptyView;                 //显示数据为空时出现的视图
    private View errorView;                 //显示加载数据出错时的视图
    private View loadingView;               //显示加载过程的视图
    private View actionView;                //显示内容区域的操作按钮
    private TradeAdapter adapter;           //列表数据适配器
    private LinearLayoutManager layoutManager;

    private MarketRequester loader;         //市场数据加载器

    private int paddingStart;               //设置价格处的padding
    private int paddingEnd;                 //设置涨跌幅处的padding
    /**
     * Pixel sizes read in initViews and applied by TradeItemHolder.bind, which picks between the
     * normal and small size for each row.
     */
    private int textSize;                   //设置正常的文字大小
    private int smallTextSize;              //设置较小的文字大小

    /**
     * The listener is stored as a plain field on the new instance, not passed through fragment
     * arguments.
     */
    public static TradeListFragment newInstance(OnDetailClickListener listener)
    {
        TradeListFragment fragment = new TradeListFragment();
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Each of the four show methods sets all five views, so the result never depends on the
     * previous state; the action button is visible only together with the list.
     */
    private void showContent()
    {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        actionView.setVisibility(View.VISIBLE);
    }

    private void showEmpty()
    {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
    }

    private void showError()
    {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
    }

    private void showLoading()
    {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        actionView.setVisibility(View.GONE);
    }

    private void loadData()
    {
        // presenter comes from LazyFragment through setPresenter; without it there is no market or
        // code to query, so nothing is requested.
        if(presenter == null) return;

        //构造请求参数
        QueryParams params = new QueryParams(presenter.market, presenter.code);
        params.setEnd(100);
        // Request id 0 is the same id that cancelLoad passes to loader.cancel, which ties
        // cancellation to this request.
        loader.requestTickData(0, params, new DataCallback()
        {
            @Override
            public void onData(MarketDataSet result)
            {
                // A result that arrives while the fragment is not shown is dropped without
                // touching any view.
                if(!isShownToUser())
                    return;
                //若是请求到数据
                if(result.isSuccess())
                {
                    //判断尾部是否可见
                    int bottomPosition = layoutManager.findLastVisibleItemPosition();
                    // This is measured before setItems replaces the rows: if the last row was
                    // visible, the list follows new trades. With 50 rows and row 49 visible this
                    // is true; an empty list also gives true, since findLastVisibleItemPosition
                    // returns -1 and -1 >= -1.
                    boolean autoScroll = bottomPosition >= adapter.getItemCount() - 1;
                    //填充数据至列表, 并刷新列表
                    adapter.setItems(presenter, result.getDimensions());
                    //若列表数据为空
                    if(adapter.getItemCount() == 0)
                    {
                        showEmpty();
                    }
                    //若列表数据不为空
                    else
                    {
                        //自动滚动至尾
                        if(autoScroll && bottomPosition != adapter.getItemCount() - 1)
                        {
                            // Continuing the example, a refresh to 60 rows scrolls to row 59; when
                            // the count is unchanged, bottomPosition already equals the last index
                            // and no scroll happens.
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                        //显示框内容
                        showContent();
                    }
                }
                //若是未请求到数据
                else if(adapter.getItemCount() == 0)
                {
                    // A failed refresh while rows are already shown leaves the old rows and views
                    // as they are; the error view appears only when the list has nothing to show.
                    showError();
                }
            }
        });
    }

    private void cancelLoad() { loader.cancel(0); }

    @Override
    public void onInvisible() { cancelLoad(); }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        //刷新按钮
        if(id == Id.trade_error)
        {
            // The error view doubles as a retry button: it shows the loading view, cancels request
            // id 0, then requests again.
            showLoading();
            cancelLoad();
            loadData();
        }
        else if(id == Id.trade_action)
        {
            if(listener != null)
            {
                listener.onDetailClick(getContext());
            }
        }
    }

    @Override
    public int getLayoutId() { return Layout2.trade_list_fragment; }

    @Override
    public void initViews(View parent)
    {
        Context c = getContext();

        // Everything loadData and its callback touch is created here, so a load must not start
        // before this method has run.
        loader = new MarketRequester(c);

        recyclerView = (RecyclerView)parent.findViewById(Id.trade_list);
        emptyView = parent.findViewById(Id.trade_empty);
        errorView = parent.findViewById(Id.trade_error);
        loadingView = parent.findViewById(Id.trade_loading);
        actionView = parent.findViewById(Id.trade_action);

        errorView.setOnClickListener(this);
        actionView.setOnClickListener(this);

        //初始化列表样式
        layoutManager = new LinearLayoutManager(c);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new TradeAdapter());
        recyclerView.setNestedScrollingEnabled(false);

        //设置列表的触摸事件
        recyclerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // On ACTION_DOWN the parent is told not to intercept the rest of the gesture, so
                // drags scroll this list rather than an enclosing scroller; returning false still
                // lets RecyclerView handle the event itself.
                if(event.getActionMasked() == MotionEvent.ACTION_DOWN)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        //从资源文件中加载ui的尺寸
        Resources res = c.getResources();

        paddingStart = res.getDimensionPixelSize(Dimen.trade_price_padding_start);
        paddingEnd = res.getDimensionPixelSize(Dimen.trade_change_padding_end);
        textSize = res.getDimensionPixelSize(Dimen.trade_text_size);
        smallTextSize = res.getDimensionPixelSize(Dimen.trade_text_size_small);
    }

    @Override
    public void setPresenter(StockData presenter)
    {
        super.setPresenter(presenter);

        // adapter is null until initViews runs. The stock is replaced only while the adapter lacks
        // usable data (no stock, or both prevClose and turnover zero); setItems in the load
        // callback always replaces it.
        if(adapter != null && !adapter.hasValidData())
        {
            adapter.setStock(presenter);
        }
    }

    @Override
    public void onVisible(int funcType)
    {
        // Only funcType 1 triggers a load; other values leave the page as it is.
        if(funcType == 1)
        {
            loadData();
        }
    }


    private class TradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private StockData stock;                              //稍后会填入表格的股票对象
        private List<Dimensions> items = new ArrayList<>(); //表格列表

        // 是否有有效的昨收和总成交额
        boolean hasValidData()
        {
            // True when a stock is set and prevClose or turnover is non-zero according to
            // MathUtils.isZero; these are the reference values bind passes to getChangeColor.
            return stock != null && (!MathUtils.isZero(stock.prevClose) || !MathUtils.isZero(stock.turnover));
        }

        public void setStock(StockData stock)
        {
            if(stock == null) return;

            this.stock = stock;

            notifyDataSetChanged();
        }

        public void setItems(StockData stock, List<Dimensions> items)
        {
            // A null stock drops the whole update, rows included; a null list only clears the
            // rows.
            if(stock == null) return;

            this.stock = stock;

            this.items.clear();
            if(items != null) this.items.addAll(items);

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() { return items.size(); }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            TradeItemHolder listItem = (TradeItemHolder)holder; // 获取视图
            // Every row is bound against the single stock held by the adapter.
            listItem.bind(stock, items.get(position));           // 绑定数据
        }

        // 按照视图模型显示的样式把布局文件定义进来，创建视图元素
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return new TradeItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(Layout2.trade_list_item, parent, false));
        }
    }

    private class TradeItemHolder extends RecyclerView.ViewHolder
    {
        private TextView nameView;   // 1. [时间]
        private TextView priceView;  // 2. [价格]
        private TextView changeView; // 3. [涨跌]
        private TextView statusView; // 4. [状况]

        TradeItemHolder(View itemView)
        {
            super(itemView);
            nameView = (TextView)itemView.findViewById(Id.trade_item_name);
            priceView = (TextView)itemView.findViewById(Id.trade_item_price);
            changeView = (TextView)itemView.findViewById(Id.trade_item_change);
            statusView = (TextView)itemView.findViewById(Id.trade_item_status);
        }

        public void bind(StockData stock, Dimensions item)
        {
            if(stock != null && item != null)
            {
                Context ctx = itemView.getContext();

                //设置3个位置的文字
                nameView.setText(SessionUtils.formatMinutes(item.shortA));
                // The price comes from item.ratio at the stock's precision and the change column
                // from item.stamp; for the change color, shortB 0 gets the up color and any other
                // value the down color.
                priceView.setText(NumberFormatter.format(item.ratio, stock.precision));
                changeView.setText(NumberFormatter.formatValue(item.stamp));

                //设置涨跌的颜色
                if(item.shortB == 0)
                    changeView.setTextColor(QuoteFormatter.getUpColor(ctx));
                else
                    changeView.setTextColor(QuoteFormatter.getDownColor(ctx));

                //当价格或涨跌幅的字符串过长时, 设置文字尺寸较小
                if((priceView.length() + changeView.length()) > 8)
                {
                    // Both branches set a size because holders are reused. For example, price
                    // "12.345" (6 chars) plus change "1200" (4) totals 10, which is above 8, so
                    // both views use smallTextSize.
                    priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                    changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                }
                else
                {
                    priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }

                //类型为8或分类为13时, 四项都得显示
                if(stock.type == 8 ||
                   stock.category == 13)
                {
                    //价格显示对应的颜色
                    priceView.setTextColor(QuoteFormatter.getChangeColor(ctx, item.ratio, stock.turnover));

                    //若价格的字符串长度较长
                    if(priceView.length() > 7)
                    {
                        // For type 8 or category 13 stocks, padding and text size are chosen again
                        // from the price length alone. A price over 7 characters, such as
                        // "1234.567", gets no padding on either view.
                        priceView.setPadding(0, 0, 0, 0);
                        changeView.setPadding(0, 0, 0, 0);
                    }
                    //若价格的字符串长度较短
                    else
                    {
                        // A shorter price, such as "12.345", gets paddingStart on the price view
                        // and paddingEnd on the change view.
                        priceView.setPadding(paddingStart, 0, 0, 0);
                        changeView.setPadding(0, 0, paddingEnd, 0);
                    }

                    //若价格的字符串长度较长
                    if(priceView.length() > 5)
                    {
                        // This overrides the size chosen from the combined length above: "12.345"
                        // (6 chars) turns small even when the change text is short.
                        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                        changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                    }
                    //若字符串长度较短
                    else
                    {
                        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }

                    //按成交类型显示状况文字及颜色
                    if(item.shortB == 0)
                    {
                        // shortB values 0 to 6 each map to their own status string and color; any
                        // other value falls back to tick_type_other with the down color.
                        statusView.setText(Strings.tick_type_buy);
                        statusView.setTextColor(QuoteFormatter.getUpColor(ctx));
                    }
                    else if(item.shortB == 1)
                    {
                        statusView.setText(Strings.tick_type_sell);
                        statusView.setTextColor(QuoteFormatter.getDownColor(ctx));
                    }
                    else if(item.shortB == 2)
                    {
                        statusView.setText(Strings.tick_type_bid);
                        statusView.setTextColor(QuoteFormatter.getUpColor(ctx));
                    }
                    else if(item.shortB == 3)
                    {
                        statusView.setText(Strings.tick_type_buy_to_sell);
                        statusView.setTextColor(QuoteFormatter.getDownColor(ctx));
                    }
                    else if(item.shortB == 4)
                    {
                        statusView.setText(Strings.tick_type_sell_to_buy);
                        statusView.setTextColor(QuoteFormatter.getDownColor(ctx));
                    }
                    else if(item.shortB == 5)
                    {
                        statusView.setText(Strings.tick_type_offer);
                        statusView.setTextColor(QuoteFormatter.getDownColor(ctx));
                    }
                    else if(item.shortB == 6)
                    {
                        statusView.setText(Strings.tick_type_auction);
                        statusView.setTextColor(QuoteFormatter.getUpColor(ctx));
                    }
                    else
                    {
                        statusView.setText(Strings.tick_type_other);
                        statusView.setTextColor(QuoteFormatter.getDownColor(ctx));
                    }

                    // The status column is shown only in this branch.
                    statusView.setVisibility(View.VISIBLE);
                }
                //若为其他类型
                else
                {
                    //文字颜色显示
                    priceView.setTextColor(QuoteFormatter.getChangeColor(ctx, item.ratio, stock.prevClose));
                    // This branch's price color uses stock.prevClose as the reference passed to
                    // getChangeColor, while type 8 or category 13 stocks pass stock.turnover.
                    statusView.setText(null);
                    // INVISIBLE rather than GONE keeps the status column's space in the row.
                    statusView.setVisibility(View.INVISIBLE);
                }
            }
            //若无效数据, 设置所有位置为--
            else
            {
                // Only texts change here; colors, sizes, padding and status visibility keep
                // whatever an earlier bind set on this reused holder.
                nameView.setText("--");
                priceView.setText("--");
                changeView.setText("--");
                statusView.setText("-");
            }
        }
    }
}
