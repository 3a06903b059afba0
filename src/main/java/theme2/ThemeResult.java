/*
 * Holds the outcome of one theme request: a return code plus whichever payload that request type
 * fills, with the other payloads left null.
 */
package theme2;

import app.market.data.StockData;

import java.util.List;
import java.util.Map;

/**
 * 专题数据
 */
public class ThemeResult {
    /**
     * 错误码，0为请求成功
     */
    private int retCode = -90001;
    /**
     * 是否结束
     */
    private boolean end = true;
    /**
     * 最新专题数据
     */
    private List<ThemeStock> themes;
    /**
     * 数据
     */
    private List<ThemeStock> dataList;
    /**
     * 排名数据
     */
    private List<ThemeStock> rankList;
    /**
     * 专题数据
     */
    private Map<Integer, List<StockData>> stockMap;
    /**
     * Filled only by the stock themes request, from its hylt entry, and null when that entry has
     * no code.
     */
    private ThemeStock hotTheme;
    /**
     * Filled from the rqlt entry of the same request, under the same rule.
     */
    private ThemeStock limitTheme;

    public int getRetCode() {
        return retCode;
    }

    /**
     * True only for code 0. The starting value of -90001 keeps results that never got a reply from
     * counting as success.
     */
    public boolean isSuccess() {
        return retCode == 0;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    /**
     * Starts true and is changed only by the two paged requests, so other results and failed pages
     * report the end.
     */
    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public List<ThemeStock> getThemes() {
        return themes;
    }

    public void setThemes(List<ThemeStock> themes) {
        this.themes = themes;
    }

    public List<ThemeStock> getDataList() {
        return dataList;
    }

    public void setDataList(List<ThemeStock> dataList) {
        this.dataList = dataList;
    }

    public List<ThemeStock> getRankList() {
        return rankList;
    }

    public void setRankList(List<ThemeStock> rankList) {
        this.rankList = rankList;
    }

    public Map<Integer, List<StockData>> getStockMap() {
        return stockMap;
    }

    public void setStockMap(Map<Integer, List<StockData>> stockMap) {
        this.stockMap = stockMap;
    }

    public ThemeStock getHotTheme() {
        return hotTheme;
    }

    public ThemeStock getLimitTheme() {
        return limitTheme;
    }

    public void setHotTheme(ThemeStock hotTheme) {
        this.hotTheme = hotTheme;
    }

    public void setLimitTheme(ThemeStock limitTheme) {
        this.limitTheme = limitTheme;
    }
}
