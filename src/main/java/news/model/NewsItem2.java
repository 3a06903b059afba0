package news.model;

/**
 * A stock notice of the notice list: the stock (market, code, name), a note, the link, its time,
 * and the paging key the next page starts after.
 */
public class NewsItem2 {
    public int market;
    public String code = "";
    public String name = "";
    public String note = "";
    public String url = "";
    public long time;
    public String key = "";
}
