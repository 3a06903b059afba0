package news.model;

/**
 * A fund notice of the notice list: the fund (market, code, name), the notice (title, id, link),
 * its time and extra time, and the paging key the next page starts after.
 */
public class FundNotice {
    public int market;
    public String code = "";
    public String name = "";
    public String title = "";
    public String infoId = "";
    public String url = "";
    public long time;
    public long extraTime;
    public String key = "";
}
