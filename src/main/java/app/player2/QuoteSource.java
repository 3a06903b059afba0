package app.player2;

/**
 * One row of the local stock code table: a stock's code, name and search keys as the code-table
 * update fills them (order 0 is the current name, 1..n a used name, 10000 the extra name).
 */
public final class QuoteSource {
    public int market;
    public String code;
    public String name;
    public String searchCode;
    public String searchName;
    public String pinyin;
    public int stockType;
    public short type;
    public short subType;
    public short unit;
    public byte precise;
    public int flag;
    public int order;
    public int statusCode;
    public String statusText;
    public long refreshTime;
    public int revision;
    public int group;
    public String remark;

    public QuoteSource copy() {
        QuoteSource c = new QuoteSource();
        c.market = market;
        c.code = code;
        c.name = name;
        c.searchCode = searchCode;
        c.searchName = searchName;
        c.pinyin = pinyin;
        c.stockType = stockType;
        c.type = type;
        c.subType = subType;
        c.unit = unit;
        c.precise = precise;
        c.flag = flag;
        c.order = order;
        c.statusCode = statusCode;
        c.statusText = statusText;
        c.refreshTime = refreshTime;
        c.revision = revision;
        c.group = group;
        c.remark = remark;
        return c;
    }
}
