package model2;

import java.util.Map;

/**
 * Plain mutable holder. Every field is public, and nothing here validates or copies what is
 * assigned, so callers share the instances they store.
 */
public final class GameState {

    /**
     * level and tier start at zero. tier is a short, so it holds only -32768 to 32767, and an int
     * needs an explicit cast that wraps, e.g. 40000 stores -25536.
     */
    public int level = 0;

    public short tier = 0;

    /**
     * values has no initializer, so it stays null until a map is assigned. Check it before calling
     * get or put.
     */
    public Map<String, Double> values;

    /**
     * The nested groups are static, so each can be built on its own without an enclosing
     * GameState.
     */
    public static final class ToggleFlags {

        public boolean active = false;
        public boolean visible = false;

        public int count = 0;
    }

    /**
     * Every group reference starts null, so a fresh GameState holds no groups. Check the reference
     * before reading a field such as flags.count, or it throws NullPointerException.
     */
    public ToggleFlags flags = null;

    /**
     * All numeric defaults are zero, so a stored zero cannot be told apart from a value never set.
     */
    public static final class CombatStats {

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

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public PositionStats economy = null;

    /**
     * PairFlags, PairToggles, ToggleSet, PairSwitch, DualFlags and PairFlagsB have identical
     * fields but are distinct types. One cannot be assigned where another is expected, and values
     * must be copied field by field.
     */
    public static final class PairFlags {

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public PairFlags inventory = null;

    public static final class RangeStats {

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

    public static final class BoxStats {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
    }

    public BoxStats skills = null;

    public static final class PairToggles {

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public PairToggles equipment = null;

    public static final class Vector2Stats {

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

    public static final class ScaleStats {

        public double value1 = 0.0;
        public double value2 = 0.0;

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public ScaleStats mining = null;

    public static final class ToggleSet {

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public ToggleSet fishing = null;

    public static final class MotionStats {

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

        public double value1 = 0.0;
        public double value2 = 0.0;

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public SpanStats trade = null;

    /**
     * text1 starts as an empty string rather than null, so length and equals are callable on a
     * fresh instance.
     */
    public static final class NamedRange {

        public int value1 = 0;
        public int value2 = 0;
        public int value3 = 0;

        public int value4 = 0;

        public String text1 = "";
    }

    public NamedRange mail = null;

    public static final class NamedTimer {

        public int value1 = 0;
        public int value2 = 0;

        public double value3 = 0.0;
        public long stamp1 = 0;

        public String text1 = "";
    }

    public NamedTimer achievements = null;

    public static final class ValueCount {

        public double value1 = 0.0;
        public double value2 = 0.0;

        public int value3 = 0;
    }

    public ValueCount titles = null;

    public static final class BoundsStats {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;

        public boolean flag1 = false;
    }

    public BoundsStats friends = null;

    public static final class IndexedStats {

        public int value1 = 0;

        public double value2 = 0.0;
        public double value3 = 0.0;

        public double value4 = 0.0;
    }

    public IndexedStats arena = null;

    public static final class RangeFlags {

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

        public double value1 = 0.0;
    }

    public ScalarStat mounts = null;

    /**
     * ValueFlag and ValueFlagB share the same shape but are separate types, so housing and storage
     * cannot hold each other's instance.
     */
    public static final class ValueFlag {

        public double value1 = 0.0;
        public boolean flag1 = false;
    }

    public ValueFlag housing = null;

    public static final class ValueFlagB {

        public double value1 = 0.0;
        public boolean flag1 = false;
    }

    public ValueFlagB storage = null;

    public static final class QuadFlags {

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;
        public boolean flag4 = false;
    }

    public QuadFlags events = null;

    public static final class DualFlags {

        public boolean flag1 = false;
        public boolean flag2 = false;
    }

    public DualFlags rewards = null;

    public static final class SizedStats {

        public int value1 = 0;

        public double value2 = 0.0;
        public double value3 = 0.0;

        public double value4 = 0.0;
    }

    public SizedStats social = null;

    public static final class MixedStats {

        public int value1 = 0;
        public long stamp1 = 0;

        /**
         * value2 is a float, so a double needs a cast and loses precision: 1234567.89 is stored as
         * 1234567.875.
         */
        public float value2 = 0;

        public double value3 = 0.0;
        public double value4 = 0.0;
    }

    public MixedStats market = null;

    /**
     * value1 is a separate int. Nothing in this class keeps it equal to data1.length.
     */
    public static final class IntArrayStats {

        public int value1 = 0;
        /**
         * data1 starts null, so check it before indexing or reading its length.
         */
        public int[] data1 = null;
    }

    public IntArrayStats auction = null;

    public static final class TripleFlags {

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;
    }

    public TripleFlags weather = null;

    public static final class FiveStats {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public FiveStats spells = null;

    public static final class FlaggedCount {

        public boolean flag1 = false;
        public boolean flag2 = false;
        public int value1 = 0;
    }

    public FlaggedCount buffs = null;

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

    /**
     * FiveValues, FiveValuesB, FiveValuesC, FiveValuesD and FiveValuesE are interchangeable in
     * shape only. Each group field accepts just its own type.
     */
    public static final class FiveValuesB {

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
     * Holds twelve fields: five doubles, six ints and one long. stamp1 sits between value9 and
     * value10, so the ints are not contiguous.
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
     * Holds sixteen doubles and one boolean. flag1 sits between value15 and value16, so the
     * numbering skips over it.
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

    /**
     * Like the other groups, progress is null until assigned.
     */
    public SeventeenStats progress = null;
}
