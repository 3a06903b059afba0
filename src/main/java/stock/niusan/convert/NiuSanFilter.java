/*
 * Holds the query parameters that NiuSanApi copies into its requests: boolean screening flags,
 * report date, type, sort column and direction, paging start and count, a column bitmap, a focus
 * flag and an optional list of stocks. Each request reads only the fields it needs, so one filter
 * may carry values that a given call ignores. The stock lists exist only when the filter is built
 * with retainStock true.
 */
package stock.niusan.convert;

import java.util.ArrayList;
import java.util.List;

public class NiuSanFilter {

    /**
     * Sent as bAISelected, and only by the rank list request.
     */
    private boolean selected = false;
    /**
     * Encoded with BitmaskEncoder for the rank request and reused to convert its rows; null or
     * empty means no bitmap is sent.
     */
    private int[] bitmap;
    /**
     * markets and codes are parallel lists filled by addStock, and the request pairs them by
     * index. Both stay null unless retainStock was true.
     */
    private List<Integer> markets;
    private List<String> codes;

    private boolean filterKcb = false;
    private boolean filterCyb = false;
    private boolean filterST = false;
    private boolean filterSZ = false;
    private boolean filterSH = false;
    private boolean filterBJ = false;
    private boolean onlyGZ = false;
    private boolean onlyProfit = false;
    private boolean filterBombRisk = false;
    private int reportDate;
    private int niuSanType;
    private int column;
    private int sort;
    private int start;
    private int num;
    /**
     * Read only by the summary list request; it is public, so it can also be set directly without
     * setFocused.
     */
    public boolean focused;

    /**
     * The default filter has no stock lists, so addStock cannot be used on it.
     */
    public NiuSanFilter() {
        this(false);
    }

    public void setFilterKcb(boolean filterKcb) {
        this.filterKcb = filterKcb;
    }

    public void setNiuSanType(int niuSanType) {
        this.niuSanType = niuSanType;
    }

    public void setReportDate(int reportDate) {
        this.reportDate = reportDate;
    }

    public void setFilterSH(boolean filterSH) {
        this.filterSH = filterSH;
    }

    public void setColumn(int eColumn) {
        this.column = eColumn;
    }

    public void setSort(int eSort) {
        this.sort = eSort;
    }

    public void setFilterST(boolean filterST) {
        this.filterST = filterST;
    }

    public void setStart(int nStart) {
        this.start = nStart;
    }

    public void setFilterSZ(boolean filterSZ) {
        this.filterSZ = filterSZ;
    }

    /**
     * One value serves as the page size for the rank list and as the radar area count for the
     * radar chart.
     */
    public void setNum(int nNum) {
        this.num = nNum;
    }

    public void setOnlyGZ(boolean onlyGZ) {
        this.onlyGZ = onlyGZ;
    }

    public void setOnlyProfit(boolean onlyProfit) {
        this.onlyProfit = onlyProfit;
    }

    public void setSelected(boolean AISelected) {
        this.selected = AISelected;
    }

    /**
     * Requires a filter built with retainStock true; market and code are appended at the same
     * index so they stay paired.
     */
    public void addStock(int market, String code) {
        markets.add(market);
        codes.add(code);
    }

    public int[] getBitmap() {
        return bitmap;
    }

    public boolean isFilterBJ() {
        return filterBJ;
    }

    public List<String> getCodes() {
        return codes;
    }

    public boolean isFilterCyb() {
        return filterCyb;
    }

    public boolean isFilterBombRisk() {
        return filterBombRisk;
    }

    public boolean isFilterKcb() {
        return filterKcb;
    }

    public int getNiuSanType() {
        return niuSanType;
    }

    public int getReportDate() {
        return reportDate;
    }

    public List<Integer> getMarkets() {
        return markets;
    }

    public boolean isFilterSH() {
        return filterSH;
    }

    public int getColumn() {
        return column;
    }

    public int getSort() {
        return sort;
    }

    public boolean isFilterST() {
        return filterST;
    }

    public int getStart() {
        return start;
    }

    public boolean isFilterSZ() {
        return filterSZ;
    }

    public int getNum() {
        return num;
    }

    public boolean isOnlyGZ() {
        return onlyGZ;
    }

    public boolean isOnlyProfit() {
        return onlyProfit;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setBitmap(int[] bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilterBJ(boolean filterBJ) {
        this.filterBJ = filterBJ;
    }

    public void setFilterCyb(boolean filterCyb) {
        this.filterCyb = filterCyb;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setFilterBombRisk(boolean filterBombRisk) {
        this.filterBombRisk = filterBombRisk;
    }

    /**
     * With retainStock true both stock lists start empty; otherwise they stay null and
     * fetchStockNiuSan sends no stock info.
     */
    public NiuSanFilter(boolean retainStock) {
        if (retainStock) {
            markets = new ArrayList<>();
            codes = new ArrayList<>();
        }
    }
}
