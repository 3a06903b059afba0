/*
 * Serves as a catch-all stock record for lists and detail views: it extends DriveItem and adds
 * hundreds of public, mutable fields plus nested record types for tables, trees, reports and
 * orders. Only TreeNode has behavior, walking a node tree to collect keyed nodes or to find one by
 * key. Unset fields stay at their defaults, so most numbers read 0 and most references null or
 * empty.
 */
package model2;

import android.util.SparseArray;

import android.text.TextUtils;

import com.velrodor.taf.protocol.HQExtend.HStockID;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockData extends DriveItem {
    public int subType;
    /** A day of the theme-strength chart: the board level, the limit-up and limit-down marks,
     * the marker mark, the 10-day listing count and the limit-up text. */
    public int boardLevel;
    public int limitUpFlag;
    public int limitDownFlag;
    public int hasMarker;
    public int top10Count;
    public String limitUpInfo;
    public int precise;
    /**
     * isLimitUp, blocks, limitUpDays and extraTexts also exist in StockBase with the same names
     * and types; these are this class's own fields, filled separately.
     */
    public boolean isLimitUp;
    public List<StockData.Block> blocks;
    public int limitUpDays;
    /**
     * Android's SparseArray maps int keys to strings without boxing them; extraTexts starts null.
     */
    public SparseArray<String> extraTexts;
    public int upDays;
    /**
     * tenDayOnListCount is a separate field from top10Count above; nothing here copies one into
     * the other.
     */
    public int tenDayOnListCount;
    /** Events counted for the theme list column 103. */
    public int eventCount;
    /** Stock list extras: the auction text, the big-order amount and the main and retail
     * inflows. */
    public String auctionText;
    public double bigOrderAmount;
    public double mainInflow;
    public double retailInflow;
    /**
     * Each Rank field sits beside the value it is named for; this class computes no rank.
     */
    public int riseRatioRank;
    public int limitUpCountRank;
    public int limitUpCount;
    public int changeRank;
    public int trendValue;
    public int trendRank;
    public int amountRank;
    public double premiumValue;
    public int boardCount;
    public double baseValue;
    public int countValue;
    public String xs;
    public String driveContent;
    /**
     * The keyNValue fields are ints except key12Value, a long, and key11Value, a double; there are
     * no fields for 1, 3, 5, 9, 13, 17 or 18.
     */
    public int key21Value;
    public int key20Value;
    public int key19Value;
    public int key16Value;
    public int key15Value;
    public int key14Value;
    public long key12Value;
    public double key11Value;
    public int key10Value;
    public int key8Value;
    public int key7Value;
    public int key6Value;
    public int key4Value;
    public int key2Value;
    /** Stock list detail rows: the theme and the related nodes (columns 48 and 66), the alarm count,
     * the deal and signal times (columns 60 and 61), the serial count (96) and the float value (40). */
    public List<Node> subItems;
    public List<Node> extraItems;
    public int alarmCount;
    public long dealTime;
    public long signalTime;
    public double serialCount;
    public double floatValue;
    /**
     * Block names a block by name, code and market; StockBase's blocks list uses this type too.
     */
    public static class Block {
        public String name;
        public String code;
        public int market;
    }
    public int id = 0;
    public String alias = "";
    public int category = 0;
    public long updateTime = 0L;
    public int status = 0;
    /**
     * changeRate, changeRatio, changePercent, change, dayChange, weekChange, changeRate5 and
     * changeRate5Day are all kept apart; none is derived from another in this class.
     */
    public double changeRate = 0.0;
    public int date;
    public double changeRatio;
    /** The change in percent (2.5 for +2.5%), as the LTGZ stock sheet shows it. */
    public double changePercent;
    /** The day's high and low as change ratios, beside openChg (the limit-up list columns 54 and 55). */
    public double highChangeRatio;
    public double lowChangeRatio;
    /** The next day's high as a change ratio, beside DriveItem's nextChg and nextOpenChg. */
    public double nextHighRatio;
    public int count;
    public String symbol = "";
    public String exchange = "";
    public String sector = "";
    public long totalShares = 0L;
    public double marketCap = 0.0;
    /**
     * nodes, treeNodes and nodeList all hold Node, not TreeNode, and start null.
     */
    public List<Node> nodes = null;
    public List<Node> treeNodes = null;
    /**
     * stockCode and stockName start empty while title starts null, so an unset value looks
     * different from field to field.
     */
    public String stockCode = "";
    public String stockName = "";

    public long createTime = 0L;
    public double highPrice;
    public double lowPrice;
    public double openPrice;
    public double closePrice;
    public int level;
    public int rank;
    public List<Cell> cells = null;
    public int flags;
    public double pbRatio;
    public double epsValue;
    public double dividend;
    public int lotSize;
    public int decimals;
    public int listed;
    public int suspended;
    public double weight;
    public long sequence;
    public double bidPrice;
    public double askPrice;
    public double spread;
    public int buyCount = 0;
    public int[] tags = null;
    public String remark = "";
    public long expireTime = 0L;
    public double score = 0.0;
    public List<Node> rankings;
    public double changeRate5;
    public double viability;
    public double volume5;
    public String description;
    public String extraInfo;
    public int stockCount;
    public double periodChangeRatio;
    /**
     * netAmount is stored as given, not computed from buyAmount and sellAmount.
     */
    public double buyAmount;
    public double sellAmount;
    public double netAmount;
    public String extra;
    public int limitStatus;
    public int dealCount;
    public long specialStatus;
    public double totalValue;
    public double lastValue;
    public double change;
    public double rate1;
    public double rate2;
    public String dragonText;
    public double rateValue;
    public double changeRate5Day;
    public double circulationValue;
    public double inflowAmount;
    public int grade = 0;
    public String region = "";
    public long startTime = 0L;
    public String language = "";
    public long endTime = 0L;
    public String note = "";
    public String comment = "";
    public double volumeRatio = 0.0;
    public double amplitude = 0.0;
    public double turnoverRate = 0.0;
    public double dayChange = 0.0;
    public double weekChange = 0.0;
    public int cycle = 0;
    public int sessionType = 0;
    public int minLot = 0;
    public long openTime = 0L;
    public long closeTime = 0L;
    public int priority = 0;
    public int retry = 0;
    public long deadline = 0L;
    public int channel = 0;
    public double bias = 0.0;
    public double offset = 0.0;
    public double gap = 0.0;
    public int mode = 0;
    public long seed = 0L;
    public int[] codes = null;
    public long serial = 0L;
    public Version version = null;
    public String caption = "";
    public String subtitle = "";
    public long stamp = 0L;
    public double ratioX = 0.0;
    public String[] aliases = null;
    public long revision = 0L;
    public int kindId = 0;
    public double ratioY = 0.0;
    public int depth = 0;
    /**
     * width is an int and height a double, so code pairing them converts one.
     */
    public int width = 0;
    public double height = 0.0;
    public double offsetX = 0.0;
    public int colorIndex = 0;
    public int iconIndex = 0;
    public String path = null;
    public long createdAt = 0L;
    public Flags flagSet = null;
    public double scale = 0.0;
    public double angle = 0.0;
    public int groupId = 0;
    public double moveX = 0.0;
    public Note memo = null;
    public int hint = 0;
    public String label = "";
    public long refId = 0L;
    public double ratioZ = 0.0;
    public double ratioW = 0.0;
    public boolean visible = false;
    public double lift = 0.0;
    public double drop = 0.0;
    public double speed = 0.0;
    public double easing = 0.0;
    public double alpha = 0.0;
    /**
     * The layout fields from layer to paddingRight keep margins and paddings as doubles and sizes
     * and widths as ints.
     */
    public int layer = 0;
    public int zIndex = 0;
    public int lineWidth = 0;
    public int lineStyle = 0;
    public String fontName = "";
    public int fontSize = 0;
    public int fontWeight = 0;
    public int alignment = 0;
    public int direction = 0;
    public double marginTop = 0.0;
    public double marginBottom = 0.0;
    public double marginLeft = 0.0;
    public double marginRight = 0.0;
    public double paddingTop = 0.0;
    public double paddingBottom = 0.0;
    public double paddingLeft = 0.0;
    public double paddingRight = 0.0;
    /**
     * rowCount and colCount start at 0 here, but Table below starts its own at -1.
     */
    public int rowCount = 0;
    public int colCount = 0;
    public int pageCount = 0;
    public int totalPages = 0;
    public int perPage = 0;
    public String footer = "";
    public List<Range> ranges = null;
    public Fundamentals fundamentals = null;
    public List<Order> orders = null;
    public String header = "";
    public int slotIndex = 0;
    public int slotCount = 0;
    public int itemCount = 0;
    public int maxItems = 0;
    public String title = null;
    public Metrics metrics;
    public List<Node> nodeList = null;
    public long lastTick = 0L;
    public List<Rate> rates = null;
    /**
     * tax, fee, rebate and commission are separate amounts; nothing here totals them.
     */
    public double tax = 0.0;
    public double fee = 0.0;
    public double rebate = 0.0;
    public double commission = 0.0;
    public int settleDays = 0;
    public double maxDrawdown = 0.0;
    public double sharpe = 0.0;
    public double beta = 0.0;
    public double excessReturn = 0.0;
    /**
     * riskScore is a float while the other risk figures are doubles and riskLevel is a string.
     */
    public float riskScore = 0.0F;
    public String riskLevel = "";
    public double expectedReturn = 0.0;
    public double volatility = 0.0;
    public int periodDays = 0;
    public int frequency = 0;
    public int rounding = 0;
    public int minTicks = 0;
    public int maxTicks = 0;
    public int tickSize = 0;
    public int precision = 0;
    public long eventTime = 0L;
    public double cashFlow = 0.0;
    public double interest = 0.0;
    public double principal = 0.0;
    public int termDays = 0;
    public int cycleCount = 0;
    public double premium = 0.0;
    public int series = 0;
    public int sequenceNo = 0;
    public int checksum = 0;
    public int revisionNo = 0;
    public int bitmask = 0;
    public int lotMultiple = 0;
    public int groupCount = 0;
    public int stepSize = 0;
    public int stepCount = 0;
    public boolean isActive = false;
    public boolean isReady = false;
    public boolean isClosed = false;
    public Report2 report;
    /**
     * labelMap also maps ints to strings, like extraTexts, but as a Map with boxed keys; it starts
     * null.
     */
    public Map<Integer, String> labelMap;

    /**
     * Version holds major, minor and patch numbers with current and total counts, all starting at
     * 0.
     */
    public static class Version {

        public int major = 0;
        public int minor = 0;
        public int patch = 0;
        public int current = 0;
        public int total = 0;

    }

    /**
     * Flags holds two byte flags plus bits, reserved and limit ints, all starting at 0.
     */
    public static class Flags {

        public byte primary = 0;

        public byte secondary = 0;
        public int bits = 0;
        public int reserved = 0;
        public int limit = 0;
    }

    /**
     * Note keeps createdAt as a string beside a long timestamp.
     */
    public static class Note {

        public int id = 0;
        public String text = "";
        public String author = "";
        public String createdAt = "";

        public long timestamp = 0L;
    }

    /**
     * Fundamentals joins report figures with a rating and a target price; stockIds starts null.
     */
    public static class Fundamentals {

        public int category = 0;
        public int subType = 0;
        public String name = "";
        public String code = "";
        public int period = 0;
        public double eps = 0.0;

        public int source = 0;
        public double netProfit = 0.0;
        public int reportType = 0;

        public String auditor = "";

        public long publishDate = 0L;
        public int quarter = 0;
        public int scale = 0;
        public int industry = 0;
        public String analyst = "";
        public String comment = "";
        public int rating = 0;
        public double targetPrice = 0.0;
        public int forecastCount = 0;
        public double revenue = 0.0;
        public int currency = 0;
        public String unit = "";
        public long reportTime = 0L;
        public int stars = 0;
        public int tagCount = 0;
        public List<HStockID> stockIds;
    }

    /**
     * Metrics only stores average, max, min, sum and standard deviation; it computes none of them.
     */
    public static class Metrics {

        public double avgValue = 0.0;
        public double maxValue = 0.0;
        public double minValue = 0.0;
        public double sumValue = 0.0;
        public double stdValue = 0.0;
    }

    /**
     * Comment2 keeps time as a string and score as a double, beside a stock's code and market.
     */
    public static class Comment2 {

        public int id;
        public String author;
        public String text;
        public double score;
        public String time;
        public int likes;
        public int market;
        public String code;
    }

    public static class Section {

        public int index;
        public List<StockData.Comment2> comments;
    }

    /**
     * A new Node reads -1 for id and parentId and null for name and path.
     */
    public static class Node {
        public int level;
        public String code;
        public int market;
        public int parentId = -1;

        public int id = -1;
        public String name = null;
        public String path = null;
    }

    /**
     * Option pairs a selectable entry's id, name, value, order and state flags with a stock's
     * code, market, ipoDate and the mainTC, newTC and strongTC marks.
     */
    public static class Option {

        public int id = 0;
        public String name = "";
        public String value = "";
        public int order = 0;
        public boolean selected = false, disabled = false,hidden = false;
        public String code;
        public int market, ipoDate;
        public boolean mainTC, newTC, strongTC;
        }

    /**
     * Every number in Report2 starts at 0, its strings empty and options null.
     */
    public static class Report2 {
        /** The amount the ETF table shows for the report. */
        public double amount;

        public int pageNo = 0;
        public int pageSize = 0;
        public int rowCount = 0;
        public int colCount = 0;
        public int sheetIndex = 0;

        public double ratio = 0.0;

        /**
         * These sort, filter and group values are plain ints; the class gives their values no
         * meaning.
         */
        public int sortKey = 0, sortOrder = 0, filterKind = 0, groupKey = 0;
        public int groupCount = 0;

        public double minBound = 0.0, maxBound = 0.0, lowBound = 0.0, highBound = 0.0;

        public double baseline = 0.0;
        public String reportTitle = "";

        public int reportType = 0;
        public double mean = 0.0;

        public double median = 0.0, deviation = 0.0;

        public long generatedAt = 0L;
        public double ceiling = 0.0, floor = 0.0, midPoint = 0.0, spanValue = 0.0;
        public List<StockData.Option> options;

        public String sourceName = "";
        public double weightFactor = 0.0;
        public String ownerName = "";
        public int flagA = 0, flagB = 0;
        public double ratioOne = 0.0, ratioTwo = 0.0, ratioThree = 0.0, ratioFour = 0.0, ratioFive = 0.0;

        public int slotA = 0, slotB = 0, slotC = 0, slotD = 0, slotE = 0, slotF = 0;

        public String summaryText = "";

        public long serialNo = 0L;
    }

    /**
     * TreeNode builds a tree through children, which starts as an empty ArrayList, so a leaf needs
     * no null check; neither walk below reads or sets parent.
     */
    public static class TreeNode {
        public String icon;
        /**
         * id starts at -1 and level at 1; nothing here sets level from depth.
         */
        public int id = -1, level = 1;
        public String key = null;
        public String label = null;

        /**
         * collectNodes reads visible, not expanded.
         */
        public boolean expanded = false;

        public TreeNode parent = null;
        public List<TreeNode> children = new ArrayList<>();
        public boolean visible = true;
        public double weight = 0.0;
        public int order = 0;
        public double score = 0.0;

        // Adds nodes that have a key; with isOpen set, only visible nodes are descended into.
        public void collectNodes(List<TreeNode> result, boolean isOpen) {
            // TextUtils.isEmpty treats a null key and an empty key alike: such a node is not
            // added, but its children are still walked.
            if (!TextUtils.isEmpty(key)) {
                result.add(this);
            }
            // With isOpen set, a hidden node is still added if keyed but its subtree is skipped:
            // for root a (visible), child b (hidden) and grandchild c, the result is [a, b]; with
            // isOpen false it is [a, b, c].
            if (isOpen) {
                if (visible) {
                    // Children are walked depth first in list order, so each parent comes before
                    // its descendants in result.
                    for (TreeNode child : children) {
                        child.collectNodes(result, true);
                    }
                }
            } else {
                for (TreeNode child : children) {
                    child.collectNodes(result, false);
                }
            }
        }

        /**
         * Searches depth first, parent before children, and returns the first match; visibility is
         * ignored, and since TextUtils.equals treats two nulls as equal, findNode(null) returns
         * the first node whose key is null.
         */
        public TreeNode findNode(String paramString) {
            if (TextUtils.equals(this.key, paramString)) {
                return this;
            }
            for (TreeNode child : this.children) {
                // Null children are skipped, so a gap in the list does not end the search.
                if (child == null) {
                    continue;
                }
                // An earlier child's subtree is searched fully first, so a deep match there wins
                // over a later child that matches directly.
                TreeNode node = child.findNode(paramString);
                if (node != null) {
                    return node;
                }
            }
            return null;
        }
    }

    /**
     * Forecast holds a year's revenue, profit and eps estimates with a target range of low, mid
     * and high, and keeps reportDate as a string beside a long reportTime.
     */
    public static class Forecast {

        public int year, rating, count;

        public double revenue, profit, eps;
        public double targetLow, targetHigh, targetMid;
        public double peValue, pbValue, psValue;
        public double roeValue, roaValue, confidence;
        public String analyst = "", firm = "";
        public String reportDate = "";
        public long reportTime = 0L;
        public String source = "";
    }

    public static class Setting {

        public int key = 0;
        public String value = "";
        public boolean enabled = false;

    }

    public static class Rate {
        public int kind = 0;
        public String code = "";
        public String label = "";
        public String unit = "";
        public int digits = 0;

    }

    /**
     * Dealer keeps chg as a float beside content, url, date and driveId, and seat, code, name,
     * branch, region and amount.
     */
    public static class Dealer {
        public float chg;
        public String content;
        public String url;
        public int date;
        public String driveId;
        public int seat = 0;
        public String code = "";
        public String name = "";
        public String branch = "";
        public String region = "";
        public double amount = 0.0;
    }

    /**
     * In Order, orderId and status are strings starting null, and range, nodes and cells start
     * null too.
     */
    public static class Order {
        public String position;
        public String driveContent;
        public double riseRatio;
        public int ztCount;
        public double chg;

        public List<Node> nodes = null;
        public double price = 0.0;
        public int side;

        public double quantity = 0.0;

        public String orderId = null, status = null;
        public Range range = null;
        public List<StockData.Cell> cells = null;
    }

    /**
     * Range starts start and end at 0 and label empty, while title starts null.
     */
    public static class Range {
        public long id;
        public String title;
        public long time;
        public long start = 0L;
        public long end = 0L;
        public String label = "";
    }

    public static class Cell {
        /** An ETF row's signal cell: its id, the up and down counts and the value shown. */
        public int id;
        public int upCount;
        public int downCount;
        public String value;
        /**
         * row starts at -1 and column at 0; rowSpan and colSpan start at 0, not 1.
         */
        public int type;
        public int days;
        public int sell;
        public int buy;
        public int row = -1;
        public int column = 0;
        public int rowSpan;
        public int colSpan;
    }

    /**
     * Table starts rowCount and colCount at -1 and rows at null; nothing checks rows against
     * rowCount.
     */
    public static class Table {
        public int rowCount = -1;
        public int colCount = -1;
        public List<Row> rows = null;
    }

    /**
     * Row starts span, index and height at -1 and its shapes list at null.
     */
    public static class Row {
        public int span = -1;
        public int index = -1;
        public int height = -1;

        public List<Shape> shapes = null;
    }

    /**
     * Shape keeps points as an int array and nodes as a Node array, with kind -1 and null names
     * until set.
     */
    public static class Shape {
        public int kind = -1;
        public String shapeName = null;
        public String styleName = null;
        public int[] points = null;
        public Node[] nodes = null;
        public int market;
        public String code;
        public String name;
        public int[] ztYz;
    }

    /**
     * Bounds starts its four edges at -1 and total, ext, id and type at 0.
     */
    public static class Bounds {
        public int total;
        public int ext;
        public int id;
        public int type;
        public int left = -1;
        public int top = -1;
        public int right = -1;
        public int bottom = -1;
    }

    public StockData() {

    }
}
