/*
 * Holds a date's market data in two list forms: Item records with matched and unmatched volume,
 * price, side and trade time, and Tick records with time, price, volume, sequence, side and flag;
 * both lists start null.
 */
package model2;

import java.util.List;

public class MarketSnapshot {
    public int date;
    public List<MarketSnapshot.Item> items;
    public boolean remain;
    public static class Item {
        public long unmatchVolume;
        public long matchVolume;
        public double price;
        public int unmatchSide;
        public int tradeTime;
        public int tradeMin;
    }
    public int count = 0;

    public boolean ready = false;
    public List<Tick> ticks = null;

    public static final class Tick {
        public int second;
        public int minute;
        public short direction;
        public long unmatchedVolume;
        public double price = 0.0;
        public long time = 0L;
        public long tradeId = 0L;
        public long volume = 0;
        public int seq = 0;
        public int side = 0;
        public short flag = 0;

    }
}
