/*
 * Collects one page of news results. The setters turn protocol banner and list arrays into
 * NewsItem lists, while cursors, extras and a status code are stored as given. Callers fill the
 * object through the setters and read it back through the getters and isSuccess.
 */
package news.model;

import com.velrodor.taf.protocol.News.NewsBannerInfo;
import com.velrodor.taf.protocol.News.NewsListInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsPageResult {
    private List<ExtraItem> extras;
    private List<NewsItem> banners = null;
    private String cursor = "";
    private String errorMessage = "";
    private String lastCursor;
    private String nextCursor;
    private List<NewsItem> newsList = null;
    private int code = 0;

    public List<ExtraItem> getExtras() {
        return this.extras;
    }

    public List<NewsItem> getBannerList() {
        return this.banners;
    }

    public List<NewsItem> getNewsList() {
        return this.newsList;
    }

    public String getNextCursor() {
        return this.nextCursor;
    }

    public String getLastCursor() {
        return this.lastCursor;
    }

    /**
     * code starts at 0, so a result whose code was never set counts as a success.
     */
    public boolean isSuccess() {
        return this.code == 0;
    }

    /**
     * A null or empty array leaves banners as it was, which is null unless set before. Otherwise a
     * new list replaces it, with one banner-built NewsItem per element.
     */
    public void setBanners(NewsBannerInfo[] banners) {
        if (banners != null && banners.length > 0) {
            this.banners = new ArrayList<>(banners.length);
            for (NewsBannerInfo newsBannerInfo : banners) {
                this.banners.add(new NewsItem(newsBannerInfo));
            }
        }
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setExtras(List<ExtraItem> list) {
        // Keeps the passed list itself, so later changes made by the caller show through
        // getExtras.
        this.extras = list;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Follows the same rule as setBanners: null or empty input keeps the previous list, and
     * otherwise each entry goes through the NewsItem list constructor.
     */
    public void setNewsList(NewsListInfo[] infos) {
        if (infos != null && infos.length > 0) {
            this.newsList = new ArrayList<>(infos.length);
            for (NewsListInfo newsItem : infos) {
                this.newsList.add(new NewsItem(newsItem));
            }
        }
    }

    public void setNextCursor(String cursor) {
        this.nextCursor = cursor;
    }

    public void setLastCursor(String cursor) {
        this.lastCursor = cursor;
    }
}
