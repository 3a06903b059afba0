package entity;

/**
 * A user's note on one stock, as the remark screens and the watchlist show it.
 */
public class RemarkInfo {
    public String id;
    public int market;
    public String code;
    public String content;
    public long time;
    public boolean hidden;
}
