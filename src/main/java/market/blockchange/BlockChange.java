/*
 * Holds one block-change record and its lead stocks as public fields, filled from protocol objects
 * by BlockChangeRepository.toBlockChanges.
 */
package market.blockchange;

/**
 * 异动记录
 *
 */
public class BlockChange {

    public short market;
    public String code;
    public int time;
    public int type;
    public float rise;
    public String name;
    public LeadStock[] leadStocks;
    public int date;
    public long key;
    public String copywriting;
    public int blockType;

    public BlockChange() {
        market = 0;
        code = "";
        time = 0;
        type = 0;
        rise = 0;
        name = "";
        // leadStocks stays null when the response carries no lead stocks, so readers must check it
        // before iterating.
        leadStocks = null;
        date = 0;
        key = 0;
        copywriting = "";
        blockType = 0;
    }

    public static final class LeadStock {

        public short market;
        public String code;
        public String name;
        public float rise;

        public LeadStock() {
            market = 0;
            code = "";
            name = "";
            rise = 0;
        }
    }
}
