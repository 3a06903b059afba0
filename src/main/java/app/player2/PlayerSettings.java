/*
 * A plain mutable holder with no methods. The first group of fields holds playback options and
 * player state. The second, starting at market, holds stock attributes such as code, name, share
 * counts and valuation figures. Every field is public and read or written directly by callers, so
 * nothing checks ranges or keeps fields consistent with one another.
 */
package app.player2;

import model2.StockBase;

import java.util.List;

public final class PlayerSettings {

    /**
     * Booleans without an initializer start false, the same as the explicit false initializers
     * further down.
     */
    public boolean autoPlay;

    public boolean loop;

    public int quality = 0;

    public String title = "";

    public String coverUrl = "";

    public String subtitle = "";

    public int speedIndex = 0;

    public int retryCount = 0;

    public double startPosition = 0.0;

    public double endPosition = 0.0;

    public double lastPosition = 0.0;

    public int scaleMode = 0;

    public double duration = 0.0;

    public double bufferedPosition = 0.0;

    public boolean muted = false;

    public boolean fullscreen = false;

    public boolean locked = false;

    /**
     * tracks and chapters start null rather than empty, so readers must null-check them.
     */
    public int[] tracks = null;

    public int width = 0;

    public int height = 0;

    public int rotation = 0;

    public boolean hasAudio = false;

    public boolean hasVideo = false;

    public boolean live = false;

    public int bitrate = 0;

    public double volume = 0.0;

    /**
     * brightnessLevel, maxBitrate, bufferSeconds, leftGain and rightGain have no initializer and
     * start at 0.0, like their initialized neighbours.
     */
    public double brightnessLevel;
    public double volumeLevel = 0.0;

    public double progress = 0.0;

    public double zoom = 0.0;

    public double rate = 0.0;

	public int errorCode = 0;

    public double pitch = 0.0;

	public boolean showControls = false;

	public boolean showTitle = false;

	public boolean enableGesture = true;

    public double maxBitrate;

    public double bufferSeconds;

    public List<StockBase.StockAttribute> chapters = null;

    public double offset = 0.0;

    public String language = "";

    public int region = 0;

    public boolean dirty = false;

    public long timestamp = 0L;

    public String source = "";

    public double leftGain;

    public double rightGain;

    public double balance = 0.0;

    public double scale = 0.0;

    public double contrast = 0.0;

    public boolean mirror = false;

    public boolean flip = false;

    public boolean repeat = false;
    public int mode = 0;
    public int seekStepSeconds = 0;

    public double startRatio = 0.0;

    public double endRatio = 0.0;

    public boolean hdr = false;

    public boolean drm = false;

    public boolean encrypted = false;

    public double premium = 0.0;

    /**
     * From here on no field has an initializer: numbers start at 0, booleans at false, and
     * strings, arrays and lists at null.
     */
    public int market;
    public String code;
    public String name;
    public String nameEx;
    public int category;
    /**
     * precise is a byte, so it holds only -128 to 127.
     */
    public byte precise;
    public int subCategory;
    public int type;
    public int subType;
    public double netValue;
    public double dtsy;
    public double mgsy;
    public int currency;
    public double totalShares;
    public double circulationShares;
    public boolean marginEnabled;
    public boolean securitiesEnabled;
    public boolean target;
    public int[] tags;
    public boolean diffRight;
    public boolean cdr;
    public boolean gdr;
    public boolean ipoPrime;
    public boolean ipoFlag;
    public int ipoDate;
    public double fxj;
    public double fxgb;
    public double divideTtm;
    public double divideLfy;
    public double divideRateTtm;
    public double divideRateLfy;
    public int unit;
    public double peStatic;
    public double peTtm;
    public double zdLimit;
    public boolean deficit;
    public boolean proControl;
    public boolean switchOn;
    /**
     * Uses the same StockBase.StockAttribute element type as chapters and starts null.
     */
    public List<StockBase.StockAttribute> relationStocks;
    public double zczb;
    public String industryBlockCode;
    public String industryBlockName;
    public boolean flagged;
    public int endDate;
    public String relationBlockId;
    public double mgsyBase;
    public double mgsyTtm;
    public double jzcsyl;
    public double yszzl3y;
    public double jlrzzl3y;
    public boolean cas;
    public boolean vcm;
    public boolean pos;
    public double openHighLimitPrice;
    public double openLowLimitPrice;
    public boolean lxbd;
    public boolean tszlsr;
    public boolean targetFlag;
    public boolean regist;
}
