/*
 * Plain Serializable data passed between two pages as one object. The outer class and every nested
 * type implement Serializable, so the whole graph of lists and items can be written into an intent
 * extra and read back. Nothing here checks or derives values, and pages fill the public fields
 * directly.
 */
package app.geometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the related-info page hands to the share page as its "other" extra: the business
 * highlights, the topics with their stocks and flags, and the news and notice titles.
 */
public class ShareParams implements Serializable {
    /**
     * The four lists start empty, so a page that fills only some sections still hands over lists
     * the share page can iterate.
     */
    public List<ShareStock> stockList = new ArrayList<>();
    public List<ShareTopic> topicList = new ArrayList<>();
    public List<ShareNews> newsList = new ArrayList<>();
    public List<ShareNoticeItem> reportList = new ArrayList<>();

    public static class ShareStock implements Serializable {
        public String name;
        public String code;
        public int setCode;
        public String content;
    }

    public static class ShareTopic implements Serializable {
        public String topicName;
        public int rank;
        public List<ShareTopicStock> stocks = new ArrayList<>();
        public List<ShareFlag> flags = new ArrayList<>();
        public boolean hasFlag;
        public String stockName;
        public int count;
    }

    public static class ShareTopicStock implements Serializable {
        public String code;
        public String name;
    }

    public static class ShareFlag implements Serializable {
        public int type;
        public String code;

        /**
         * This is the only constructor, so a flag's type and code are always set together.
         */
        public ShareFlag(int type, String code) {
            this.type = type;
            this.code = code;
        }
    }

    public static class ShareNews implements Serializable {
        public String title;
        public String content;
        public int type;
        public String url;
    }

    public static class ShareNoticeItem implements Serializable {
        public String title;
        public String date;
        public String source;
        public String url;
    }
}
