package theme;

import android.content.Context;
import android.text.TextUtils;

import app.configdb.ConfigStore;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.tradedate.TradeDateManager;
import app.util.AppContext;

import app.market.data.StockData;

import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Caches theme metadata fetched from the market data service.
 */
public final class ThemeCache {

    private static final String KEY_NEW_THEME_INFO = "new_theme_info";
    private static final String KEY_THEME_NAME = "themeName";
    private static final String KEY_THEME_CODE = "themeCode";
    private static final String KEY_THEME_EFFECT_DATE = "themeEffectDate";
    private static final String KEY_STOCK_POSITION = "stkPosition";

    private static volatile ThemeCache instance;

    private Context context;
    private ThemeStock theme;
    private List<StockData> stocks;

    private ThemeCache(Context context) {
        this.context = AppContext.getAppContext(context);
        String cachedThemeInfo = ConfigStore.getConfig(this.context, KEY_NEW_THEME_INFO, "");
        if (!TextUtils.isEmpty(cachedThemeInfo)) {
            parseThemeJson(cachedThemeInfo);
        }
    }

    public static List<StockData> getCachedStocks(Context context) {
        return getInstance(context).getStocks();
    }

    public static ThemeStock getCachedTheme(Context context) {
        return getInstance(context).getTheme();
    }

    public static ThemeCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ThemeCache.class) {
                if (instance == null) {
                    instance = new ThemeCache(context);
                }
            }
        }
        return instance;
    }

    private void fetchTheme() {
        ThemeApi.getNewTheme(context, new ThemeSource() {
            @Override
            public void setListener(ThemeResult result) {
                if (!result.isSuccess()) {
                    return;
                }
                clearTheme();
                List<ThemeStock> themeList = result.getThemes();
                // First theme whose effective date is after the current trade date
                ThemeStock theme = null;
                if (themeList != null && !themeList.isEmpty()) {
                    for (ThemeStock candidate : themeList) {
                        if (candidate == null) {
                            continue;
                        }
                        int tradeDate = TradeDateManager.getTradeDate(context);
                        if (candidate.effectiveTime > tradeDate) {
                            theme = candidate;
                            break;
                        }
                    }
                }
                if (theme != null) {
                    fetchStocks(theme);
                }
            }
        });
    }

    private void fetchStocks(final ThemeStock theme) {
        QueryParams params = new QueryParams();
        params.setLabel(theme.code);
        params.setMode(2);
        params.setFlags(0x6B);
        params.setEnd(2);
        params.setSingleId(6);
        params.setFieldIds(new int[]{});
        MarketApi.requestStockExtDetail(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (data == null || !data.isSuccess()) {
                    return;
                }
                List<model2.StockData> stocks = data.getThemeStockRankExtList();
                if (stocks == null || stocks.isEmpty()) {
                    return;
                }
                List<model2.StockData> topStocks;
                if (stocks.size() > 2) {
                    topStocks = stocks.subList(0, 2);
                } else {
                    topStocks = stocks;
                }
                String json = buildThemeJson(theme, topStocks);
                if (!TextUtils.isEmpty(json)) {
                    saveTheme(json);
                }
            }
        });
    }

    private void refreshTheme() {
        fetchTheme();
    }

    public static void refresh(Context context) {
        getInstance(context).refreshTheme();
    }

    private String buildThemeJson(ThemeStock theme, List<model2.StockData> stocks) {
        try {
            JSONObject root = new JSONObject();
            root.put(KEY_THEME_NAME, theme.name);
            root.put(KEY_THEME_CODE, theme.code);
            root.put(KEY_THEME_EFFECT_DATE, theme.effectiveTime);
            root.put("", theme.driveLogic);
            if (stocks != null && !stocks.isEmpty()) {
                JSONArray stockList = new JSONArray();
                for (model2.StockData stock : stocks) {
                    if (stock == null) {
                        continue;
                    }
                    JSONObject stockJson = new JSONObject();
                    stockJson.put("", stock.name);
                    stockJson.put("", stock.changeRatio);
                    stockJson.put(KEY_STOCK_POSITION, stock.position);
                    stockList.put(stockJson);
                }
                root.put("", stockList);
            }
            return root.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private void parseThemeJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            String themeName = root.optString(KEY_THEME_NAME);
            String themeCode = root.optString(KEY_THEME_CODE);
            int effectTime = root.optInt(KEY_THEME_EFFECT_DATE);
            if (!TextUtils.isEmpty(themeName) && !TextUtils.isEmpty(themeCode)) {
                if (effectTime > TradeDateManager.getTradeDate(context)) {
                    theme = new ThemeStock();
                    theme.name = themeName;
                    theme.market = 1;
                    theme.code = themeCode;
                    theme.driveLogic = root.optString("");
                }
            }
            JSONArray stockArray = root.optJSONArray("");
            if (stockArray != null && stockArray.length() > 0) {
                stocks = new ArrayList<>();
                for (int i = 0; i < stockArray.length(); i++) {
                    JSONObject stockJson = stockArray.optJSONObject(i);
                    if (stockJson == null) {
                        continue;
                    }
                    StockData stock = new StockData();
                    stock.name = stockJson.optString("");
                    stock.changeRatio = stockJson.optDouble("");
                    stock.position = stockJson.optInt(KEY_STOCK_POSITION);
                    stocks.add(stock);
                }
            }
        } catch (Exception e) {
        }
    }

    public void clearTheme() {
        ConfigStore.putConfig(context, KEY_NEW_THEME_INFO, "");
        theme = null;
        stocks = null;
    }

    public List<StockData> getStocks() {
        return stocks;
    }

    public ThemeStock getTheme() {
        return theme;
    }

    public void saveTheme(String theme) {
        ConfigStore.putConfig(context, KEY_NEW_THEME_INFO, theme);
        parseThemeJson(theme);
    }
}
