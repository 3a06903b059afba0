/*
 * Copies one dynamic record from the protocol object into plain public fields. NewsItem builds one
 * of these for each entry of its dynamic data array.
 */
package news.model;

import com.velrodor.taf.protocol.NewsRecom.OneDynamicData;

public class DynamicItem {
    public int dynamicId;
    public String stockName;
    public String stockCode;
    public int market;
    public String message;
    public String dataName;
    public TagItem tag;
    public long createTime;

    public DynamicItem(OneDynamicData dd) {
        this.dynamicId = dd.id;
        this.stockName = dd.stockName;
        this.stockCode = dd.stockCode;
        this.market = dd.market;
        this.message = dd.message;
        this.dataName = dd.dataName;
        // The tag is wrapped in a new TagItem rather than kept as the protocol object.
        this.tag = new TagItem(dd.tag);
        this.createTime = dd.createTime;
    }
}
