package news.model;

/**
 * An inquiry letter of a stock's letter list: the stock (market, code, name), the letter (id,
 * title, summary, link) and its time. The id is the paging key the next page starts after.
 */
public class NewsIdResult {
    public String id = "";
    public int market;
    public String code = "";
    public String name = "";
    public String title = "";
    public String summary = "";
    public String url = "";
    public long time;
}
