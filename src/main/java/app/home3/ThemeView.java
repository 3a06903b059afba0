/*
 * Builds a theme card from two independent fetches. loadThemeGroups() requests one
 * MarketApi.requestTsRecommend response and fills up to four UPCircleTextView circles from its
 * "tstc" list, plus the "tcld" and "dzjd" blocks from their first entries. loadNewThemes() fills a
 * strip of up to three ThemeStock entries and a link text built from the first one. Clicks go
 * through one onClick keyed by view id and read state left behind by the loads: themeItems for
 * circles, the "dzjd" code in dzjdTitle's tag and the first theme in newThemeLink's tag. The
 * active flag makes both callbacks ignore results while stopped, and accept() sets the title and
 * the title's click target.
 */
package app.home3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callback.DataConsumer;
import app.callback.Presenter;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.config.AppConfig2;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.tradedate.TradeDateManager;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.SensitiveTextMasker;
import app.ui3.UrlConstants;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPCircleTextView;
import com.velrodor.teach.R;
import app.market.data.StockStats;
import app.compat.ResourceUtils;
import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The card is driven by the host through Presenter start/stop/release, while DataConsumer receives
 * the section that names the card.
 */
public class ThemeView extends FrameLayout implements Presenter<BaseFragment>, DataConsumer<AppConfig2.Section>, View.OnClickListener {

    private TextView tcldContent;
    private TextView tcldStrongest;
    private TextView tcldOnList;

    private TextView dzjdTitle;
    private TextView dzjdCount;
    private TextView dzjdContent;

    //新主题
    private ConstraintLayout newThemeContainer;
    private TextView newThemeLink;
    private UPAdapterGridView newThemeGrid;
    private ThemeItemAdapter newThemeAdapter;

    /**
     * Holds the whole "tstc" list from the last response. Circle i opens element i, so only the
     * first four elements can be reached.
     */
    private List<StockStats> themeItems;
    /**
     * Fixed at four slots, filled in order by initCircles(); the Math.min(…, 4) cap in
     * loadThemeGroups relies on this length.
     */
    private UPCircleTextView[] circleViews;

    /**
     * Null until accept() runs, in which case a title click falls back to the market main page.
     */
    private AppConfig2.Section currentItem;

    /**
     * Set by start() and release() and cleared by stop(); both load callbacks return early while
     * it is false.
     */
    private boolean active=false;

    public ThemeView(Context context) {
        this(context, null);
    }

    public ThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        themeItems = new ArrayList<>();
        // Must be allocated before initCircles() fills it a few lines below.
        circleViews = new UPCircleTextView[4];
        LayoutInflater.from(context).inflate(R.layout.home_list_theme_view, this);
        findViewById(R.id.home_list_theme_title_fl).setOnClickListener(this);

        findViewById(R.id.home_list_new_theme_next_image).setOnClickListener(this);

        findViewById(R.id.home_list_theme_tck_all).setOnClickListener(this);
        findViewById(R.id.home_list_theme_tcld).setOnClickListener(this);
        findViewById(R.id.home_list_theme_dzjd).setOnClickListener(this);

        TextView title = findViewById(R.id.home_list_theme_title);
        // descText is declared further down; accept() later writes the section name into this
        // title view.
        descText = title;

        initCircles();
        bindTitleViews();

    }

    private void bindTitleViews() {
        tcldContent = findViewById(R.id.home_list_theme_tcld_content);
        tcldStrongest = findViewById(R.id.home_list_theme_tcld_10days_strongest);
        tcldOnList = findViewById(R.id.home_list_theme_tcld_10days_onlist);
        dzjdTitle = findViewById(R.id.home_list_theme_dzjd_title);
        dzjdCount = findViewById(R.id.home_list_theme_dzjd_count);
        dzjdContent = findViewById(R.id.home_list_theme_dzjd_content);

        // Hidden when recent themes fail or are empty, and shown once the adapter has items.
        newThemeContainer=findViewById(R.id.home_list_new_theme_container);
        newThemeLink=findViewById(R.id.home_list_new_theme_tzlj);
        // The link's tag is the first ThemeStock from loadNewThemes(), which onClick reads to
        // choose a destination.
        newThemeLink.setOnClickListener(this);
        newThemeGrid=findViewById(R.id.home_list_new_theme_gridview);
        newThemeAdapter=new ThemeItemAdapter();
        newThemeGrid.setAdapter(newThemeAdapter);
    }

    private void initCircles() {
        circleViews[0] = findViewById(R.id.home_list_theme_tck_circle_one);
        circleViews[1] = findViewById(R.id.home_list_theme_tck_circle_two);
        circleViews[2] = findViewById(R.id.home_list_theme_tck_circle_three);
        circleViews[3] = findViewById(R.id.home_list_theme_tck_circle_four);

        // Each circle starts flat: the equal colour, the flat ratio colour and "--" texts, until
        // "tstc" data arrives.
        final int count = circleViews.length;
        for (int i = 0; i < count; i++) {
            // A final copy of i is captured so each listener keeps its own slot index.
            final int index = i;
            circleViews[i].setBGColor(circleColor(getContext(), 0.0));
            circleViews[i].setRatioColor(QuoteStyles.getFlatColor(getContext()));
            circleViews[i].setTexts("--", "--");
            circleViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time against the current list; for example, with only 2
                    // items loaded, tapping the third circle does nothing.
                    if (themeItems.isEmpty() || index >= themeItems.size()) {
                        return;
                    }
                    StockStats stockData = themeItems.get(index);
                    if (stockData != null) {
                        AppRouter.openStock(v.getContext(), stockData.market, stockData.code);
                    }
                }
            });
        }
    }

    @Override
    public void start() {
        active=true;
        loadThemeGroups();
        loadNewThemes();
    }

    @Override
    public void stop() {
        active=false;
        // Only the circles' scrolling is stopped; texts and data stay for the next start.
        for (UPCircleTextView textView : circleViews) {
            textView.stopScroll();
        }
    }

    @Override
    public void release() {
        // Does the same as start(): marks the card active and reruns both loads.
        active=true;
        loadThemeGroups();
        loadNewThemes();
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        if (id == R.id.home_list_theme_title_fl) {
            // The section's moreUrl wins when set; otherwise the market main page opens with
            // "special".
            String url = currentItem == null ? null : currentItem.moreUrl;
            if (!TextUtils.isEmpty(url)) {
                SchemeUrlHandler.openUrl(context, url);
            } else {
                AppRouter.openMarketMain(context, "special");
            }
        } else if (id == R.id.home_list_theme_tck_all) {
            AppRouter.openBlockTck(context, 0);
        } else if (id == R.id.home_list_theme_tcld) {
            AppRouter.openThemeWheel(context);
        } else if (id == R.id.home_list_theme_dzjd) {
            // The tag holds the first "dzjd" entry's code, or null when there was none, and is
            // passed through as is.
            Object tag = dzjdTitle.getTag();
            AppRouter.openSurgeDecode(context, (String) tag);
        }else if(id==R.id.home_list_new_theme_next_image){
            String url= UrlConstants.themeEntranceUrl;
            SchemeUrlHandler.openUrl(context, url);
        }else if(id==R.id.home_list_new_theme_tzlj){
            // Null when recent themes failed or were empty, which makes the tap a no-op.
            ThemeStock item=  (ThemeStock)v.getTag();
            if(item!=null){
                if(item.isNew){

                    String url=AppRouter.buildAppUrl(item.code);
                    SchemeUrlHandler.openUrl(context,url);
                }else {
                    //生效日期晚于当前交易日时打开主题页，否则打开行情
                    int tradeDate= TradeDateManager.getTradeDate(context);
                    // The test is strict, so an effectiveTime equal to the trade date opens the
                    // stock quote rather than the theme page.
                    if(item.effectiveTime>tradeDate){
                        String url=AppRouter.buildAppUrl(item.code);
                        SchemeUrlHandler.openUrl(context,url);
                    }else {
                        AppRouter.openStock(context, item.market, item.code);
                    }
                }
            }
        }
    }

    /**
     * Picks the circle background from the sign of ratio, using an epsilon compare against zero:
     * 1.2 gives the up colour, -0.5 the down colour, and a value within epsilon of 0 the equal
     * colour. Colours are read from this view's resources, and the context is only checked for
     * null, which returns 0.
     */
    public int circleColor(Context context, double ratio) {
        if (context == null) {
            return 0;
        }
        int result = AppUtils.compareWithEpsilon(ratio, 0.000);
        if (result > 0) {
            return getResources().getColor(R.color.up_market_spec_block_red_circle_color);
        } else if (result < 0) {
            return getResources().getColor(R.color.up_market_spec_block_green_circle_color);
        }
        return getResources().getColor(R.color.up_market_spec_block_equal_circle_color);
    }

    private TextView  descText;


    @Override
    public void init(BaseFragment fragment) {

    }

    @Override
    public void accept(AppConfig2.Section section) {
        currentItem = section;
        // A null section or an empty name shows "--" as the title.
        String text = section == null ? null : section.name;
        descText.setText(TextUtils.isEmpty(text) ? "--" : text);
    }

    public void loadThemeGroups() {
        QueryParams params = new QueryParams();
        params.setLimit(0);
        MarketApi.requestTsRecommend(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Results that arrive after stop() are dropped before any view is touched.
                if(!active)return;
                if (dataSet.isSuccess()) {
                    Map<String, List<StockStats>> stockDataMap = dataSet.getThemeStockMap();
                    // A failed or empty response returns before any block, so all three keep their
                    // previous content.
                    if (stockDataMap == null || stockDataMap.size() <= 0) {
                        return;
                    }
                    if (stockDataMap.containsKey("tstc")) {
                        // themeItems is replaced only when "tstc" is present; otherwise the
                        // previous list stays in use for circle clicks.
                        themeItems.clear();
                        List<StockStats> data = stockDataMap.get("tstc");
                        if (data != null && data.size() > 0) {
                            themeItems.addAll(data);

                            // With 6 entries, circles 0 to 3 are filled; with 2, only circles 0
                            // and 1 change and the others keep what they showed before.
                            final int count = Math.min(data.size(), 4);
                            for (int i = 0; i < count; i++) {
                                StockStats stockData = data.get(i);
                                if (stockData != null) {
                                    circleViews[i].setBGColor(circleColor(getContext(), stockData.changeRatio));
                                    circleViews[i].setRatioColor(QuoteStyles.getColorByValue(getContext(), stockData.changeRatio));
                                    String name=AppUtils.replaceSensitiveWords(getContext(),stockData.name);
                                    // Uses the same convention as the brief chips: the text uses
                                    // the ratio divided by 100, while both colours above use the
                                    // raw value.
                                    circleViews[i].setTexts(TextUtils.isEmpty(name) ? "--" :name,
                                            NumberFormatter.formatChangeRatio(stockData.changeRatio / 100.0, false));
                                } else {
                                    circleViews[i].setBGColor(circleColor(getContext(), 0.0));
                                    circleViews[i].setRatioColor(QuoteStyles.getFlatColor(getContext()));
                                    circleViews[i].setTexts("--", "--");
                                }
                            }
                        }
                    }

                    if (stockDataMap.containsKey("tcld")) {
                        List<StockStats> data = stockDataMap.get("tcld");
                        if (data != null && data.size() > 0) {
                            StockStats stockData = data.get(0);
                            // A null first entry shows "--" and zero day counts.
                            String contentText = stockData == null ? "--" : stockData.name;
                            String replaceStr=AppUtils.replaceSensitiveWords(getContext(),contentText);
                            tcldContent.setText(replaceStr);

                            int strongest = stockData == null ? 0 : stockData.chooseDays;
                            int onList = stockData == null ? 0 : stockData.totalDays;
                            // The two day texts are only made visible and filled when chooseDays
                            // is non-zero; with zero their visibility is left unchanged.
                            if (strongest != 0) {
                                tcldOnList.setVisibility(View.VISIBLE);
                                tcldStrongest.setVisibility(View.VISIBLE);
                                tcldOnList.setText(getResources().getString(R.string.home_list_theme_tcld_mark,
                                        strongest, onList));
                                tcldStrongest.setText(getResources().getString(R.string.home_list_theme_tcld_10day_strongest,
                                        strongest));
                            }
                        }
                    } else {
                        tcldContent.setText("--");
                        tcldOnList.setVisibility(View.GONE);
                        tcldStrongest.setVisibility(View.GONE);
                    }

                    if (stockDataMap.containsKey("dzjd")) {
                        List<StockStats> data = stockDataMap.get("dzjd");
                        // This early return ends the whole callback, but "dzjd" is the last block,
                        // so nothing after it is skipped.
                        if (data == null || data.size() <= 0) {
                            return;
                        }
                        StockStats stockData = data.get(0);
                        String name = stockData == null ? "--" : stockData.name;
                        String replaceStr=AppUtils.replaceSensitiveWords(getContext(),name);
                        dzjdTitle.setText(replaceStr);
                        // Stored for onClick, which passes this code to the surge-decode page.
                        dzjdTitle.setTag(stockData == null ? null : stockData.code);

                        int count = stockData == null ? 0 : stockData.count;
                        // The count text is only shown for a non-zero count and is formatted into
                        // the count string resource.
                        if (count != 0) {
                            dzjdCount.setVisibility(View.VISIBLE);
                            dzjdCount.setText(String.format(getResources().getString(R.string.home_list_theme_dzjd_count), count));
                        }

                        // driveContent goes through the same sensitive-word replacement as the
                        // title before display.
                        String content = stockData == null ? "--" : stockData.driveContent;
                        content=AppUtils.replaceSensitiveWords(getContext(),content);
                        dzjdContent.setText(content);
                    } else {
                        // Without a "dzjd" key the block resets to placeholders and clears the
                        // tag, so a tap passes null.
                        dzjdTitle.setText("--");
                        dzjdTitle.setTag(null);
                        dzjdCount.setVisibility(View.GONE);
                        dzjdContent.setText("--");
                    }
                }
            }
        });
    }

    public void loadNewThemes(){
        ThemeApi.getRecentDayTheme(getContext(),new ThemeSource(){
            @Override
            public void setListener(ThemeResult res) {
                // Late results after stop() are ignored, so the container visibility stays as it
                // was.
                if(!active)return ;
                if(res.isSuccess()){
                    List<ThemeStock>themes=res.getThemes();
                    if(themes==null||themes.size()<=0){
                        newThemeLink.setTag(null);
                        newThemeContainer.setVisibility(GONE);
                        return;
                    }
                    // Caps the strip at three themes: with 5, only the first 3 are shown. setItems
                    // copies the subList's elements.
                    if(themes.size() > 3) {
                        themes = themes.subList(0, 3);
                    }
                    // Only the first theme feeds the link. Its driveLogic passes through word
                    // replacement, then SensitiveTextMasker, then the link string resource.
                    ThemeStock item=themes.get(0);
                    if(item!=null){
                        newThemeLink.setTag(item);
                        String text=AppUtils.replaceSensitiveWords(getContext(),item.driveLogic);
                        String replaceStr= SensitiveTextMasker.getInstance(getContext()).maskText(text);
                        newThemeLink.setText(getContext().getString(R.string.home_list_theme_tzlj_text,replaceStr));
                    }
                    newThemeAdapter.setItems(themes);
                    newThemeContainer.setVisibility(VISIBLE);
                }else {
                    // A failed fetch clears the tag so a link tap is ignored, and hides the strip.
                    newThemeLink.setTag(null);
                    newThemeContainer.setVisibility(GONE);
                }
            }
        });
    }







    private class ThemeItemAdapter extends AdapterViewGroup.Adapter{

        private List<ThemeStock>items=new ArrayList<>();
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((ThemeItemViewHolder) holder).bind(items.get(position),position);
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new ThemeItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_new_theme_item_view,parent,false));
        }

        public void setItems(List<ThemeStock>data){
            items.clear();
            // data must not be null, because isEmpty() is called on it directly; loadNewThemes
            // only passes a non-empty list.
            if(!data.isEmpty()){
                items.addAll(data);
            }
            // notifyChanged() makes the grid rebuild its item views from the new list.
            notifyChanged();
        }
    }

    private class ThemeItemViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private TextView nameText;

        private ThemeStock item;
        public ThemeItemViewHolder(View itemView) {
            super(itemView);
            nameText=itemView.findViewById(R.id.home_list_new_theme_item_name);
            itemView.setOnClickListener(this);
        }

        public void bind(ThemeStock itemTag, int position) {
            item=itemTag;
            // A null theme leaves the views untouched and clears the click target.
            if(item==null){
                return;
            }

            Context context=itemView.getContext();
            String text= TextUtils.isEmpty(itemTag.name)?"--":itemTag.name;
            String replace=AppUtils.replaceSensitiveWords(ThemeView.this.getContext(),text);
            nameText.setText(replace);
            // Position 0 gets the selected background, marking the same first theme whose text
            // fills newThemeLink.
            itemView.setBackground(position==0? ResourceUtils.getDrawable(context, R.drawable.home_list_new_theme_item_selected_bg):ResourceUtils.getDrawable(context, R.drawable.home_list_new_theme_item_normal_bg));
        }

        @Override
        public void onClick(View v) {
            Context context=v.getContext();
            // Routing matches the newThemeLink branch of ThemeView.onClick: new themes open the
            // app URL for the code, and others are compared with the trade date.
            if(item!=null){
                if(item.isNew){
                    String url=AppRouter.buildAppUrl(item.code);
                    SchemeUrlHandler.openUrl(context,url);
                }else {
                    //生效日期晚于当前交易日时打开主题页，否则打开行情
                    int tradeDate= TradeDateManager.getTradeDate(context);
                    if(item.effectiveTime>tradeDate){
                        String url=AppRouter.buildAppUrl(item.code);
                        SchemeUrlHandler.openUrl(context,url);
                    }else {
                        AppRouter.openStock(context, item.market, item.code);
                    }
                }
            }
        }
    }
}
