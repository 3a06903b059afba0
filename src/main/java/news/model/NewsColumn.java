/*
 * Copies one content column's summary, title and link. NewsItem builds one for each related
 * column.
 */
package news.model;

import com.velrodor.taf.protocol.NewsRecom.NewsContentColumn;

public class NewsColumn {
    public String summary;
    public String title;
    public String url;

    NewsColumn(NewsContentColumn column) {
        summary = "";
        title = "";
        url = "";
        // The empty defaults above are always overwritten, so a null field in the column ends up
        // null here.
        summary = column.summary;
        title = column.title;
        url = column.toUrl;
    }
}
