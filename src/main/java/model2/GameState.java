/*
 * Collects values in four String-to-Double maps, two primitive counters and one field for each
 * nested holder class declared here. No constructor or method fills anything in, so a new
 * GameState has null maps and null holder fields until a caller assigns them, and every field
 * stays public and writable afterwards. The nested classes are static, so each can be built on its
 * own, as new GameState.ZoneLines(), filled, and then attached. Inside the holders, boxed Double
 * fields start null while primitive fields start at 0, 0.0 or false, so readers must check the
 * boxed ones before unboxing.
 */
package model2;

import java.util.Map;

public final class GameState {
    /**
     * Whoever assigns the map picks its implementation; get on an absent key returns null, so
     * unboxing that result straight into a double throws NullPointerException.
     */
    public Map<String, Double> rawFields;
    /**
     * Independent of rawFields and fieldIndicator; nothing here copies entries between the maps,
     * so a key present in one may be missing from another.
     */
    public Map<String, Double> minuteIndicator;
    public Map<String, Double> fieldIndicator;
    /**
     * This field and the sixteen after it, through starSignal, have no initializer and start null,
     * so reading seasons.winter on a fresh GameState throws NullPointerException.
     */
    public GameState.SeasonStats seasons;
    public GameState.ZoneLines zones;
    public GameState.MovingAverages averages;
    public GameState.VolumeStats volumeStats;
    public GameState.PriceRange priceRange;
    public GameState.CandleStats candle;
    public GameState.BaseLines baseLines;
    public GameState.ChannelLines channel;
    public GameState.ChipLines chipLines;
    public GameState.TrendLines trendLines;
    public GameState.LevelLines levels;
    public GameState.BoardSignal boardSignal;
    public GameState.RsiSignal rsiSignal;
    public GameState.PressureLines pressure;
    public GameState.DaySignal daySignal;
    public GameState.RankedSignal rankedSignal;
    public GameState.StarSignal starSignal;
    /**
     * Declared without final, like the other holders up to BaseLines, so these can be subclassed
     * while the later holders cannot.
     */
    public static class ZoneLines {
        /**
         * Each of the eight values is a boxed Double that starts null; comparing top against bot
         * needs both checked before unboxing.
         */
        public Double top;
        public Double ris;
        public Double qkx;
        public Double pre;
        public Double mid;
        public Double low;
        public Double bot;
        public Double att;
    }
    /**
     * Ten boxed Doubles stored as given; no field is derived from another inside the class, so a
     * caller updating one must update any dependent value itself.
     */
    public static class VolumeStats {
        public Double maAmo3;
        public Double maAmo2;
        public Double maAmo1;
        public Double maVol3;
        public Double maVol2;
        public Double maVol1;
        public Double vAmo;
        public Double vVol;
        public Double optAmo;
        public Double optVol;
    }
    public static class TrendLines {
        public Double dx;
        public Double gp;
        public Double cczt;
        public Double bdgd;
        public Double bdzb;
        public Double qrfj;
        public Double qskp;
        public Double qssp;
    }
    /**
     * sell and buy are separate booleans, so nothing stops both being true at once, and star is a
     * plain int with no range check.
     */
    public static class StarSignal {
        public boolean sell;
        public boolean buy;
        public int star;
    }
    /**
     * zcCond and ylCond are ordinary Double fields; nothing in the class links them to zc and yl,
     * so each must be set on its own.
     */
    public static class SeasonStats {
        public Double zcCond;
        public Double zc;
        public Double ylCond;
        public Double yl;
        public Double winter;
        public Double summer;
        public Double spring;
        public Double emp;
        public Double autumn;
    }
    /**
     * A fresh instance has null Doubles but sigType already 0, so a stored sigType of 0 cannot be
     * told apart from one never set.
     */
    public static class RsiSignal {
        public Double ma250;
        public Double ma125;
        public Double ma25;
        public Double rsi;
        public int sigType;
    }
    /**
     * Same fields as StarSignal but a separate type, so an instance of one cannot be assigned to a
     * field of the other; values must be copied across one by one.
     */
    public static class RankedSignal {
        public boolean sell;
        public boolean buy;
        public int star;
    }
    /**
     * closeLine is stored beside close and is not computed from it here.
     */
    public static class PriceRange {
        public Double close;
        public Double open;
        public Double ll1;
        public Double hh1;
        public Double closeLine;
    }
    /**
     * buy is primitive and starts false, while qs, cp, hjk and yj start null.
     */
    public static class PressureLines {
        public boolean buy;
        public Double qs;
        public Double cp;
        public Double hjk;
        public Double yj;
    }
    /**
     * Nothing here computes these five values; they stay null until a caller stores results.
     */
    public static class MovingAverages {
        public Double ma89;
        public Double ma11;
        public Double ma8;
        public Double ma7;
        public Double ma5;
    }
    /**
     * Both the k and the d series are numbered 2 through 6 only; there is no k1 or d1 field.
     */
    public static class LevelLines {
        public Double k6;
        public Double k5;
        public Double k4;
        public Double k3;
        public Double k2;
        public Double d6;
        public Double d5;
        public Double d4;
        public Double d3;
        public Double d2;
    }
    /**
     * Same layout as StarSignal with dayNum in place of star; the boolean pair starts false.
     */
    public static class DaySignal {
        public boolean sell;
        public boolean buy;
        public int dayNum;
    }
    public static class ChipLines {
        public Double dbzs;
        public Double zlxp;
        public Double zlxc;
        public Double cmxh;
        public Double qsx;
    }
    /**
     * downjt and upjt also appear in FiveValuesB, but the classes share no type, so moving values
     * between them means copying each field.
     */
    public static class ChannelLines {
        public Double downjt;
        public Double upjt;
        public Double lx;
        public Double xxma;
        public Double xy;
        public Double sy;
    }
    /**
     * volume, the int counts and change start at zero, while low, high, close and open start null;
     * volume is a long and can exceed the int limit of 2147483647.
     */
    public static class CandleStats {
        public long volume;
        public int dsg;
        public int usg;
        public int lbs;
        public Double low;
        public Double high;
        public Double close;
        public Double open;
        public int wc;
        public int yc;
        public int rc;
        /**
         * A primitive double, unlike the boxed price fields above, so it is never null and reads
         * 0.0 until set.
         */
        public double change;
    }
    public static class BoardSignal {
        public boolean sell;
        public boolean buy;
        public Double gjb;
        public Double htb;
        /**
         * A plain int, so any int value can be stored; nothing here restricts it.
         */
        public int boardType;
    }
    public static class BaseLines {
        public boolean sell;
        public boolean buy;
        /**
         * spos and bpos are stored apart from the sell and buy flags and are not cleared when a
         * flag changes.
         */
        public Double spos;
        public Double bpos;
        public Double fsx;
        public Double jcsx;
        public Double jcx;
    }

    /**
     * level and tier sit directly on GameState rather than in a holder and both start at zero;
     * tier is a short, limited to -32768 through 32767.
     */
    public int level = 0;

    public short tier = 0;

    /**
     * A fourth map, separate from the three above; it too is null until assigned.
     */
    public Map<String, Double> values;

    /**
     * From here to the end each holder is final and has one GameState field, explicitly
     * initialized to null, whose name differs from the type name, so search by the field name to
     * find its uses.
     */
    public static final class ToggleFlags {

        /**
         * Only primitives, so a new instance needs no null checks: both flags false and count 0.
         */
        public boolean active = false;
        public boolean visible = false;

        public int count = 0;
    }

    public ToggleFlags flags = null;

    /**
     * Ten boxed Doubles followed by ten primitive doubles; the boxed group reads null and the
     * primitive group 0.0 before assignment, so an unset value looks different in each.
     */
    public static final class CombatStats {
        public Double qsdx;
        public Double qs;
        public Double var1;
        public Double dxSell;
        public Double dxBuy;
        public Double greenLight;
        public Double redLight;
        public Double yellowLight;
        public Double gwx;
        public Double dwx;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
        public double value6 = 0.0;
        public double value7 = 0.0;
        public double value8 = 0.0;
        public double value9 = 0.0;
        public double value10 = 0.0;
    }

    public CombatStats combat = null;

    public static final class PositionStats {
        public Double hclp3;
        public Double hclp2;
        public Double mmjc;
        public Double hd;
        public Double tj;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public PositionStats economy = null;

    public static final class PairFlags {
        public boolean sell;
        public boolean buy;

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public PairFlags inventory = null;

    /**
     * below and upside may be null; value1 and value2 are primitive and read 0.0 until set.
     */
    public static final class RangeStats {
        public boolean sell;
        public boolean buy;
        public Double below;
        public Double upside;

        public double value1 = 0.0;
        public double value2 = 0.0;

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public RangeStats quests = null;

    public static final class CounterFlags {

        public boolean flag1 = false;
        public boolean flag2 = false;

        public int value1 = 0;
    }

    public CounterFlags crafting = null;

    /**
     * dlWeak, dlMiddle, dlStrong and dlValue are separate boxed fields; nothing here orders them
     * or derives one from another.
     */
    public static final class BoxStats {
        public Double dlWeak;
        public Double dlMiddle;
        public Double dlStrong;
        public Double dlValue;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
    }

    public BoxStats skills = null;

    public static final class PairToggles {
        public boolean qtch;
        public boolean pbqy;

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public PairToggles equipment = null;

    public static final class Vector2Stats {
        public Double zcw;
        public Double ylw;

        public double value1 = 0.0;
        public double value2 = 0.0;
    }

    public Vector2Stats pets = null;

    public static final class CountedFlags {

        public boolean flag1 = false;
        public boolean flag2 = false;

        public int value1 = 0;
    }

    public CountedFlags guild = null;

    /**
     * td and cd are independent flags; wave and segment are boxed and start null.
     */
    public static final class ScaleStats {
        public boolean td;
        public boolean cd;
        public Double wave;
        public Double segment;

        public double value1 = 0.0;
        public double value2 = 0.0;

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public ScaleStats mining = null;

    public static final class ToggleSet {
        public boolean select;
        public boolean normal;

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public ToggleSet fishing = null;

    /**
     * empty and many are independent booleans, so both can be true at once; the boxed fields from
     * psqc to buyChip start null.
     */
    public static final class MotionStats {
        public Double psqc;
        public Double zlqc;
        public Double balanceCtrl;
        public boolean empty;
        public boolean many;
        public Double sellChip;
        public Double buyChip;

        public double value1 = 0.0;
        public double value2 = 0.0;

        public boolean flag1 = false;
        public boolean flag2 = false;
        public double value3 = 0.0;
        public double value4 = 0.0;

        public double value5 = 0.0;
    }

    public MotionStats farming = null;

    public static final class SpanStats {
        public boolean down;
        public boolean up;
        public Double blueWaveTrend;
        public Double redWaveTrend;

        public double value1 = 0.0;
        public double value2 = 0.0;

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public SpanStats trade = null;

    public static final class NamedRange {
        /**
         * stopReason has no initializer and starts null, while text1 is initialized and non-null
         * on creation, so only stopReason needs a null check before a String method is called on
         * it.
         */
        public String stopReason;
        /**
         * The time and count fields and tradeDate are ints starting at 0.
         */
        public int shutUpStopNum;
        public int lastUpStopTime;
        public int firstUpStopTime;
        public int tradeDate;

        public int value1 = 0;
        public int value2 = 0;
        public int value3 = 0;

        public int value4 = 0;

        public String text1 = "";
    }

    public NamedRange mail = null;

    public static final class NamedTimer {
        /**
         * url starts null; tradeNum and tradeAmount are longs, so they hold totals above
         * 2147483647 without overflow.
         */
        public String url;
        public int typeCode;
        public long tradeNum;
        public long tradeAmount;
        public int date;

        public int value1 = 0;
        public int value2 = 0;

        public double value3 = 0.0;
        public long stamp1 = 0;

        public String text1 = "";
    }

    public NamedTimer achievements = null;

    public static final class ValueCount {
        /**
         * stickLineType is a plain int with no range check, and xbcd and xb start null.
         */
        public int stickLineType;
        public Double xbcd;
        public Double xb;

        public double value1 = 0.0;
        public double value2 = 0.0;

        public int value3 = 0;
    }

    public ValueCount titles = null;

    /**
     * Primitive-only: four doubles at 0.0 and one false flag.
     */
    public static final class BoundsStats {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;

        public boolean flag1 = false;
    }

    public BoundsStats friends = null;

    public static final class IndexedStats {
        public Double jsdydx;
        public Double zzzjxc;
        public Double jm;
        /**
         * zlzd is a primitive int and reads 0 until set, unlike the three boxed Doubles before it.
         */
        public int zlzd;

        public int value1 = 0;

        public double value2 = 0.0;
        public double value3 = 0.0;

        public double value4 = 0.0;
    }

    public IndexedStats arena = null;

    public static final class RangeFlags {
        public boolean buy;
        public boolean sell;
        public Double dx;
        public Double gp;

        public double value1 = 0.0;
        public double value2 = 0.0;

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public RangeFlags dungeon = null;

    public static final class CountFlags {

        public boolean flag1 = false;
        public boolean flag2 = false;

        public int value1 = 0;
    }

    public CountFlags raid = null;

    public static final class PairSwitch {
        /**
         * PairSwitch, PairFlags, PairFlagsB and DualFlags declare the same four booleans but are
         * distinct types, so an instance of one cannot stand in for another.
         */
        public boolean sell;
        public boolean buy;

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public PairSwitch pvp = null;

    public static final class TimedFlags {

        public boolean flag1 = false;
        public boolean flag2 = false;

        public int value1 = 0;

        public double value2 = 0.0;
        public double value3 = 0.0;
    }

    public TimedFlags rank = null;

    public static final class ScalarStat {
        /**
         * value may be null, while value1 is primitive and reads 0.0 until set.
         */
        public Double value;

        public double value1 = 0.0;
    }

    public ScalarStat mounts = null;

    public static final class ValueFlag {
        public boolean flag;
        public Double value;

        public double value1 = 0.0;
        public boolean flag1 = false;
    }

    public ValueFlag housing = null;

    /**
     * Matches ValueFlag except that its boolean is named sell rather than flag; the two types are
     * not interchangeable.
     */
    public static final class ValueFlagB {
        public boolean sell;
        public Double value;

        public double value1 = 0.0;
        public boolean flag1 = false;
    }

    public ValueFlagB storage = null;

    /**
     * Eight independent booleans, all false on creation; cpoint, apoint and bpoint do not exclude
     * one another.
     */
    public static final class QuadFlags {
        public boolean sell;
        public boolean cpoint;
        public boolean apoint;
        public boolean bpoint;

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;
        public boolean flag4 = false;
    }

    public QuadFlags events = null;

    public static final class DualFlags {
        public boolean sell;
        public boolean buy;

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public DualFlags rewards = null;

    public static final class SizedStats {
        /**
         * closePrice, moneyAcc and money are primitive doubles, so they read 0.0 rather than null
         * before assignment, unlike the boxed price fields elsewhere in GameState.
         */
        public double closePrice;
        public double moneyAcc;
        public double money;
        public int date;

        public int value1 = 0;

        public double value2 = 0.0;
        public double value3 = 0.0;

        public double value4 = 0.0;
    }

    public SizedStats social = null;

    public static final class MixedStats {
        public double closePrice;
        public double holdValue;
        public double ratio;
        public long volume;
        public int date;

        public int value1 = 0;
        public long stamp1 = 0;

        /**
         * The only float in GameState; storing a double here needs a cast that keeps about seven
         * significant digits, so 123456.789 prints as 123456.79.
         */
        public float value2 = 0;

        public double value3 = 0.0;
        public double value4 = 0.0;
    }

    public MixedStats market = null;

    public static final class IntArrayStats {
        public int key;
        /**
         * codes and data1 are array references that start null; assigning an array stores the
         * reference itself, so later writes through the caller's array show up here.
         */
        public int[] codes;

        public int value1 = 0;
        public int[] data1 = null;
    }

    public IntArrayStats auction = null;

    public static final class TripleFlags {
        /**
         * cp, bp and ap do not exclude one another; all six booleans start false.
         */
        public boolean cp;
        public boolean bp;
        public boolean ap;

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;
    }

    public TripleFlags weather = null;

    public static final class FiveStats {
        /**
         * Five boxed Doubles that start null, then five primitive doubles that start at 0.0.
         */
        public Double fivePrice;
        public Double fourPrice;
        public Double threePrice;
        public Double secondPrice;
        public Double firstPrice;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public FiveStats spells = null;

    public static final class FlaggedCount {
        /**
         * A primitive int beside the sell and buy pair; it starts at 0 and has no bound.
         */
        public int count;
        public boolean sell;
        public boolean buy;

        public boolean flag1 = false;
        public boolean flag2 = false;
        public int value1 = 0;
    }

    public FlaggedCount buffs = null;

    /**
     * Primitive-only, like EightStats, FiveValues and SixStats below, so none of their fields is
     * ever null.
     */
    public static final class TenStats {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
        public double value6 = 0.0;
        public double value7 = 0.0;
        public double value8 = 0.0;
        public double value9 = 0.0;
        public double value10 = 0.0;
    }

    public TenStats debuffs = null;

    public static final class EightStats {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
        public double value6 = 0.0;
        public double value7 = 0.0;
        public double value8 = 0.0;
    }

    public EightStats cooldowns = null;

    public static final class FiveValues {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public FiveValues sockets = null;

    public static final class FiveValuesB {
        public Double downjt;
        public Double upjt;
        public Double xys2;
        public Double xys1;
        public Double nlgx;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public FiveValuesB runes = null;

    public static final class SixStats {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
        public double value6 = 0.0;
    }

    public SixStats gems = null;

    public static final class FiveValuesC {
        public Double shhybeg;
        public Double jgsp;
        public Double jgct;
        public Double jggdkp;
        public Double jgkp;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public FiveValuesC rare = null;

    public static final class SevenStats {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;

        public boolean flag1 = false;
        public boolean flag2 = false;

        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public SevenStats cosmetics = null;

    /**
     * Five doubles, six ints and one long; stamp1 sits between value9 and value10, so the numbered
     * ints are not contiguous in declaration order.
     */
    public static final class TwelveStats {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;

        public double value4 = 0.0;
        public double value5 = 0.0;

        public int value6 = 0;
        public int value7 = 0;
        public int value8 = 0;
        public int value9 = 0;

        public long stamp1 = 0;

        public int value10 = 0;
        public int value11 = 0;
    }

    public TwelveStats ranges = null;

    public static final class FiveValuesD {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public FiveValuesD logs = null;

    public static final class IntFiveStats {

        public int value1 = 0;

        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public IntFiveStats settings = null;

    public static final class PairFlagsB {
        public boolean sell;
        public boolean buy;

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public PairFlagsB vendors = null;

    public static final class TenValues {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
        public double value6 = 0.0;
        public double value7 = 0.0;
        public double value8 = 0.0;
        public double value9 = 0.0;
        public double value10 = 0.0;
    }

    public TenValues loot = null;

    public static final class FiveValuesE {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public FiveValuesE bank = null;

    public static final class EightValues {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
        public double value6 = 0.0;
        public double value7 = 0.0;
        public double value8 = 0.0;
    }

    public EightValues bonds = null;

    public static final class NineStats {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
        public double value6 = 0.0;
        public double value7 = 0.0;
        public double value8 = 0.0;
        public double value9 = 0.0;
    }

    public NineStats ranking = null;

    public static final class FlagsAndValues {

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;

        public double value1 = 0.0;
        public double value2 = 0.0;
    }

    public FlagsAndValues calendar = null;

    /**
     * Sixteen doubles and one boolean; flag1 sits between value15 and value16.
     */
    public static final class SeventeenStats {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
        public double value6 = 0.0;
        public double value7 = 0.0;
        public double value8 = 0.0;
        public double value9 = 0.0;
        public double value10 = 0.0;
        public double value11 = 0.0;
        public double value12 = 0.0;
        public double value13 = 0.0;
        public double value14 = 0.0;
        public double value15 = 0.0;

        public boolean flag1 = false;

        public double value16 = 0.0;
    }

    public SeventeenStats progress = null;
}
