/*
 * Gathers a stock's identity, quote, valuation, flag, label and attribute values as public,
 * mutable fields, beside a block of fields named for media playback and view. Nothing here
 * computes one field from another, so related pairs hold only what each caller writes. Being
 * abstract, it is used only through subclasses, and its constructor adds nothing to the field
 * initializers.
 */
package model2;

import android.util.SparseArray;

import java.util.List;

public abstract class StockBase {
    public short setCode;

    public int id = 0;
    /** 市场代码 */
    public int market = 0;
    public String code = "";
    public String name = "";
    /** 简称 */
    public String shortName = "";
    /** 类别 */
    public int category = 0;
    /** 现价 */
    public double nowPrice = 0;
    /** 涨跌幅 */
    public double changeRatio = 0;
    public int type = 0;
    public String exchange = "";
    public int status = 0;
    /**
     * price is separate from nowPrice above; nothing here links the two.
     */
    public double price = 0.0;

    public double open = 0.0;
    public double high = 0.0;
    public double low = 0.0;
    public int lotSize = 0;
    public int decimals = 0;
    public int[] tags = null;
    public int sector = 0;
    public int industry = 0;
    public int board = 0;
    public int region = 0;
    /**
     * changeRate is a second change field beside changeRatio; neither is derived from the other.
     */
    public double changeRate = 0.0;
    public int rank = 0;
    public double turnover = 0.0;
    public double volume = 0.0;
    public double marketCap = 0.0;
    public double prevClose = 0.0;
    public double bid = 0.0;
    public double ask = 0.0;
    public double limitUp;
    public double limitDown;
    /**
     * halted, suspended and delisted are three separate flags, all starting false.
     */
    public boolean  halted = false;
    public boolean isIndex = false;
    public boolean       isFund = false;
    /**
     * labels and attributes start null rather than empty, so callers check before iterating.
     */
    public List<Label> labels = null;
    public boolean suspended;
    public boolean delisted;

    public double pe;
    public double pb;
    public double weight;


    /**
     * Android's SparseArray maps int keys to strings; lookup and extraTexts both start null.
     */
    public SparseArray<String>       lookup = null;

    public boolean          visible = false;
    public int              sortOrder = 0;

    public boolean favorite = false, blocked = false, hot = false,newListing = false;
    public int level=0;
    public int[] levels;
    public double score=0.0;
    public double deviation=0.0;
    public double spread=0.0;
    public double margin=0.0;
    public double premium=0.0;

    public int count;
    public boolean          checked = false;
    public boolean          locked = false;
    /**
     * enabled is the only boolean in this class that starts true.
     */
    public boolean          enabled = true;
    public List <StockAttribute> attributes = null;
    public double yield = 0.0;

    public String tag = "";
    public String remark = "";
    public boolean selected = false, cached = false;
    public long updateTime = 0L;
    public String source = "";
    public double volumeRatio = 0.0, amplitude = 0.0, turnoverRate = 0.0, avgPrice = 0.0;
    /**
     * StockAttribute carries a name and value with rank, level and kind, plus TenderOffer,
     * ConvertibleBond, Record, FxInfo and Sample references that start null; chapters also uses
     * this type.
     */
    public static final class StockAttribute {
        public TenderOffer yyInfo;
        public int subCategory;
        public int category;
        public ConvertibleBond kzzInfo;
        public short mainType;
        public short type;
        public String code;
        public int market;
        public int              id = 0;
        public String name = "";
        public String value = "";
        public int              rank = 0;
        public int              level = 0;
        public short            kind;
        public int              group;
        public Record record = null;
        public FxInfo           fxInfo = null;
        public Sample sample = null;
    }


    public double peRatio = 0.0, pbRatio = 0.0;
    public boolean isNew = false, isSt = false, isEtf = false;
    /**
     * Label pairs a text with a color string and a style, beside its own code and market.
     */
    public static final class Label {
        public int type;
        public String name;
        public String code;
        public int market;
        public int              id = 0;
        public String text = "";
        public String           color = "";
        public int              style = 0;
        public String value;
    }

    public boolean flagA = false, flagB = false, flagC = false;

    /**
     * On these lines most fields are named for media playback and view (bitrate, duration,
     * buffering, gain, fullscreen, loop and so on); each starts at zero, false or empty.
     */
    public double factor = 0.0, fallbackFactor = 0.0;
    public String coverUrl = "", subtitle = "", language = "";
    public int speedIndex = 0, width = 0, height = 0, rotation = 0, retryCount = 0, scaleMode = 0;
    public int bitrate = 0, errorCode = 0, mode = 0, seekStepSeconds = 0, firstTrack = 0;
    /**
     * Start and end positions appear in plain, ratio and value forms side by side; nothing
     * converts between them.
     */
    public double startPosition = 0.0, startPositionRatio = 0.0, startPositionValue = 0.0, endPositionRatio = 0.0;
    public double brightnessRatio = 0.0, duration = 0.0, durationValue = 0.0, bufferedPosition = 0.0, bufferedValue = 0.0;
    public double lastPosition = 0.0, maxBitrate = 0.0, progress = 0.0, scale = 0.0, zoom = 0.0, rate = 0.0, offset = 0.0;
    public double leftGain = 0.0, rightGain = 0.0, balance = 0.0, startRatio = 0.0, endRatio = 0.0;
    public boolean muted = false, fullscreen = false, hasAudio = false, initialHasAudio = false, hasVideo = false;
    public boolean live = false, autoPlay = false, loop = false, showControls = false, showTitle = false, enableGesture = false;
    public boolean dirty = false, flip = false, mirror = false, repeat = false, hdr = false, drm = false, encrypted = false;
    public int[] tracks = null;
    public List<StockAttribute> chapters = null;
    public double fxj = 0.0, zdLimit = 0.0;
    public boolean target = false, regist = false;
    public String industryBlockName = "", relationBlockId = "";
    /**
     * isLimitUp, limitUpDays, extraTexts and blocks also appear in StockData with the same names
     * and types; filling one class's copy does not fill the other's.
     */
    public boolean isLimitUp;
    public int limitUpDays;
    public SparseArray<String> extraTexts;
    /**
     * blocks uses StockData's nested Block type, though StockData extends DriveItem, not this
     * class directly.
     */
    public List<StockData.Block> blocks;

    public StockBase() {

    }

}
