/*
 * Holds the outcome of one brief request: a status code, a server message, and either a single
 * BriefDetail or a list of them. isSuccess is true only when the code is 0. The code starts at a
 * non-zero value, so a result whose code was never set reads as a failure. BriefDetail carries the
 * content id, titles, content items, stocks, insight text and creation time of one brief.
 * BriefItem is a single title and content pair.
 */
package briefs;

import android.text.SpannableStringBuilder;

import app.market.data.StockData;

import java.util.List;

public class BriefResult {
    /**
     * Non-zero default, so a result that is built but never marked with setCode(0) is reported as
     * failed by isSuccess.
     */
    private int code = -90001;
    private String message;
    /**
     * In the shown repository, the latest and detail requests fill this single detail, while the
     * page request fills the briefs list instead.
     */
    private BriefDetail detail;
    private List<BriefDetail> briefs;

    public BriefDetail getDetail() {
        return detail;
    }

    public List<BriefDetail> getBriefs() {
        return briefs;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public void setDetail(BriefDetail detail) {
        this.detail = detail;
    }

    public void setBriefs(List<BriefDetail> briefs) {
        this.briefs = briefs;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static class BriefDetail {
        private String contentId;
        private List<String> titles;
        private List<BriefItem> contentItems; // 资讯内容
        private List<StockData> stocks;
        /**
         * Styled form of the insight. The plain form is held separately in insight, and neither
         * field is derived from the other here.
         */
        private SpannableStringBuilder richInsight; // 点评内容
        private String insight;

        private long createTime;

        private boolean flagged;

        public String getContentId() {
            return contentId;
        }

        /**
         * Returns the contentItems field. The getter and setter names drop the "Items" suffix.
         */
        public List<BriefItem> getContent() {
            return contentItems;
        }

        public SpannableStringBuilder getRichInsight() {
            return richInsight;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getInsight() {
            return insight;
        }

        public List<StockData> getStocks() {
            return stocks;
        }

        public List<String> getTitles() {
            return titles;
        }

        public boolean isFlagged() {
            return flagged;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setContent(List<BriefItem> contentItems) {
            this.contentItems = contentItems;
        }

        public void setRichInsight(SpannableStringBuilder richInsight) {
            this.richInsight = richInsight;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setInsight(String insight) {
            this.insight = insight;
        }

        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        public void setStocks(List<StockData> stocks) {
            this.stocks = stocks;
        }

        public void setTitles(List<String> titles) {
            this.titles = titles;
        }
    }

    public static class BriefItem {
        private String title;
        private String content;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
