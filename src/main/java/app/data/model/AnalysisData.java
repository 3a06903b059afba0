/*
 * Plain mutable data holder: public fields default to zero or the empty string, alongside a level,
 * a timestamp and three lists. Two of the lists hold StockData types, and the third holds the
 * nested Item type with a code, name and value.
 */
package app.data.model;

import model2.StockData;

import java.util.List;

/**
 * 分析数据
 */
public class AnalysisData {

    public int level = 0;
    public String title = "";

    public String summary = "";
    public double open = 0.0;
    public double close = 0.0;
    public double high = 0.0;
    public double low = 0.0;
    public double volume = 0.0;
    public double amount = 0.0;
    public double turnover = 0.0;
    public double ratio = 0.0;
    public double change = 0.0;
    public double score = 0.0;
    public String remark = "";
    public double target = 0.0;
    public double stop = 0.0;
    public String tag = "";

    public String source = "";
    public String date = "";
    public double weight = 0.0;
    public long timestamp = 0;
    public double bias = 0.0;
    public double strength = 0.0;
    public double limit = 0.0;
    /**
     * The three lists have no initializer, so they stay null, not empty, until assigned.
     */
    public List<StockData.Option> events;
    public List<StockData.Node> topics;

    public List<Item> sectors;

    public static class Item {
        public int code = 0;
        public String name = "";
        public double value = 0.0;
    }
}
