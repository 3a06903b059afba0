package com.velrodor.sdk.market.data;

import java.util.List;

/** The market's rise/fall distribution over the day, one item a sample. */
public class TrendData {

    public List<Item> items;

    /** How many stocks rose or fell by each level (1 smallest, 6 largest) at one time. */
    public static class Item {
        public int time;
        public int riseCount;
        public int fallCount;
        public int riseLevel1;
        public int riseLevel2;
        public int riseLevel3;
        public int riseLevel4;
        public int riseLevel5;
        public int riseLevel6;
        public int fallLevel1;
        public int fallLevel2;
        public int fallLevel3;
        public int fallLevel4;
        public int fallLevel5;
        public int fallLevel6;
    }
}
