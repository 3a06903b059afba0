package model2;

/**
 * An A/H share pair and its premium rate (a fraction). aItem or hItem is null when that side is
 * missing.
 */
public class AhPremium {
    public double premiumRate = 0.0;
    public Item aItem = null;
    public Item hItem = null;

    public static class Item {
        public int market = 0;
        public String code = "";
        public String name = "";
        public double nowPrice = 0.0;
        public double changeRatio = 0.0;
        public double changeValue = 0.0;
    }
}
