/*
 * Holds one lead block's identifying fields and timing as public fields, filled by
 * BlockChangeRepository.toLeadBlocks.
 */
package market.blockchange;

public class LeadBlock {

    public String name;
    public String code;
    public int market;
    public int type;
    public int time;
    public int date;
    public int blockType;
}
