package model2;

import java.util.List;

public class ShareData {
    /** The theme rank dialog's rows: as stockZNFactor sends them, the stock's themes. */
    public List<Item> items;

    /** A stock's disclosure titles: its tags, news and research reports. */
    public List<TagItem> tags;
    public List<NewsItem> newsList;
    public List<ReportItem> reportList;

    public static class TagItem {
        public String name;
    }

    public static class NewsItem {
        public String title;
        public String content;
        public int type;
        public int category;
        public String url;
    }

    public static class ReportItem {
        public String title;
        public String date;
        public String source;
        public String url;
    }

    public static class Item {
        public int market;
        public String code;
        /** The stock's concepts joined with "-". */
        public String conceptNames;
        public String reason;
    }
}
