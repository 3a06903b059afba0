/*
 * Turns news protocol records into one flat display model. The banner constructor fills the base
 * fields and a single picture. The list constructor also fills attributes, related live rooms,
 * columns, videos and dynamics, stocks, tags and engagement counts, and it derives displayType
 * through mapStatus and showStyle through mapShowStyle. List fields start null and stay null when
 * their source is absent, while each constructor creates imageUrls, which getCoverImage relies on.
 */
package news.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.velrodor.taf.protocol.News.NewsBannerInfo;
import com.velrodor.taf.protocol.News.NewsListInfo;
import com.velrodor.taf.protocol.News.TagInfo;
import com.velrodor.taf.protocol.NewsRecom.NewsContentColumn;
import com.velrodor.taf.protocol.NewsRecom.NewsRecomAssemblyData;
import com.velrodor.taf.protocol.NewsRecom.NewsRecomTgLive;
import com.velrodor.taf.protocol.NewsRecom.NewsVedioInfo;
import com.velrodor.taf.protocol.NewsRecom.OneDynamicData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsItem {
    public String askUrl;
    public String author;
    /**
     * Field initializers like this one, and those for newsId, source, summary, title and toUrl,
     * run before any constructor body despite their place in the file. These strings are "" unless
     * a constructor copies in whatever the record carries.
     */
    public String avatar = "";
    public List<NewsColumn> columns;
    /**
     * Count reported by the dynamic data block; it is set even when that block's entry array is
     * null.
     */
    public int dataCount;
    /**
     * Builds a banner entry. Only base fields are copied, and the picture path is added as the
     * single image without the emptiness check used for list entries, so getCoverImage returns
     * that path as it is.
     */
    public NewsItem(NewsBannerInfo bannerInfo) {
        // Capacity 3 is only an initial size; the list grows when more images arrive.
        imageUrls = new ArrayList<>(3);
        stocks = null;
        tags = null;
        tagMap = null;
        price = null;
        heat = 0;
        like = 0;
        share = 0;
        page = 0;
        this.extraText = "";
        liveRooms = null;
        columns = null;
        videos = null;
        this.stationId = 0;
        dynamics = null;
        // A null banner, or one without baseInfo, leaves the defaults set above.
        if (bannerInfo != null) {
            if (bannerInfo.baseInfo != null) {
                newsId = bannerInfo.baseInfo.newsId;
                title = bannerInfo.baseInfo.title;
                source = bannerInfo.baseInfo.source;
                timestamp = bannerInfo.baseInfo.timestamp;
                this.listType = bannerInfo.baseInfo.listType;
                this.summary = bannerInfo.baseInfo.summary;
                this.toUrl = bannerInfo.baseInfo.toUrl;
            }
            this.imageUrls.add(bannerInfo.picturePath);
        }
    }
    public String extraText;
    public int heat;
    /**
     * Also read by the showStyle rule in the list constructor: a value of 2 turns style 3 into 0.
     */
    public int heatStatus;
    public List<DynamicItem> dynamics;
    public int like;
    public List<String> imageUrls;
    public String introduction;

    public List<LiveRoomItem> liveRooms;
    public long timestamp;
    public int listType;
    public int newsType;

    public int displayType;
    public String newsId = "";
    public int page;
    public ExpectedPrice price;
    public int share;
    public String shareUrl;
    public String skipUrl;
    public List<StockItem> stocks;
    public String source = "";
    public String stickyNewsId;
    public int stationId;
    public String summary = "";
    public int srcType;
    /**
     * Tags grouped by tag type. The map is created on the first non-empty group, so it stays null
     * when no group has entries.
     */
    public SparseArray<List<TagItem>> tagMap;
    public List<TagItem> tags;
    public String title = "";
    /** The list time as shown, formatted once by the list that shows it. */
    public String timeText;

    public String toUrl = "";
    public List<VideoItem> videos;
    public int showStyle;   //显示样式

    /**
     * Leaves every list except imageUrls null and every counter at 0, matching the starting state
     * of the other constructors.
     */
    public NewsItem() {
        this.imageUrls = new ArrayList<>(3);
        this.stocks = null;
        this.tags = null;
        this.tagMap = null;
        this.price = null;
        this.heat = 0;
        this.like = 0;
        this.share = 0;
        this.page = 0;
        this.extraText = "";
        this.liveRooms = null;
        this.columns = null;
        this.videos = null;
        this.stationId = 0;
        this.dynamics = null;
    }

    /**
     * Builds a list entry from a full record. Steps run in a set order: base fields and
     * attributes, related assembly data, stocks, price, tags, engagement counts, then showStyle,
     * which depends on the heatStatus set just before it.
     */
    public NewsItem(NewsListInfo news) {
        this.imageUrls = new ArrayList<>(3);
        this.stocks = null;
        this.tags = null;
        this.tagMap = null;
        this.price = null;
        this.heat = 0;
        this.like = 0;
        this.share = 0;
        this.page = 0;
        this.extraText = "";
        this.liveRooms = null;
        this.columns = null;
        this.videos = null;
        this.stationId = 0;
        this.dynamics = null;
        if (news != null) {
            if (news.baseInfo != null) {
                this.newsId = news.baseInfo.newsId;
                this.title = news.baseInfo.title;
                this.source = news.baseInfo.source;
                this.timestamp = news.baseInfo.timestamp;
                this.listType = news.baseInfo.listType;
                this.summary = news.baseInfo.summary;
                this.introduction = news.baseInfo.introduction;
                // An empty summary falls back to introduction, which may itself be empty.
                if (TextUtils.isEmpty(this.summary)) {
                    this.summary = news.baseInfo.introduction;
                }
                this.toUrl = news.baseInfo.toUrl;
                this.avatar = news.baseInfo.avatar;
                this.author = news.baseInfo.author;
                this.newsType = news.baseInfo.newsType;
                this.page = news.baseInfo.page;
                this.stationId = news.baseInfo.stationId;
                // Must run after newsType is copied, since mapStatus switches on it.
                this.displayType = mapStatus(this.newsType, news);
                if (news.attr != null) {
                    this.stickyNewsId = news.attr.get("STICKYNEWSID");
                    this.shareUrl = news.attr.get("SHAREURL");
                    this.askUrl = news.attr.get("ASKURL");
                    this.skipUrl = news.attr.get("SKIPURL");
                    // parseInt throws for a missing or non-numeric value, and the catch then keeps
                    // srcType at 0.
                    try {
                        this.srcType = Integer.parseInt(news.attr.get("SRCTYPE"));
                    } catch (Exception e) {
                    }
                }
                // Null and empty URLs are skipped, so every entry added here is a non-empty
                // string.
                if (news.baseInfo.imageUrl != null) {
                    for (String url : news.baseInfo.imageUrl) {
                        if (!TextUtils.isEmpty(url)) {
                            this.imageUrls.add(url);
                        }
                    }
                }
            }
            NewsRecomAssemblyData newsRecomAssemblyData = news.newsRecomAssemblyData;
            if (newsRecomAssemblyData != null) {
                //相关直播间
                if (newsRecomAssemblyData.vTgLive != null) {
                    // An empty array gives an empty list, not null; only a null array leaves
                    // liveRooms null. The same holds for columns and videos below.
                    this.liveRooms = new ArrayList<>(news.newsRecomAssemblyData.vTgLive.length);
                    for (NewsRecomTgLive tgLive : news.newsRecomAssemblyData.vTgLive) {
                        this.liveRooms.add(new LiveRoomItem(tgLive));
                    }
                }
                //相关专栏
                if (news.newsRecomAssemblyData.vContentColumn != null) {
                    this.columns = new ArrayList<>(news.newsRecomAssemblyData.vContentColumn.length);
                    for (NewsContentColumn column : news.newsRecomAssemblyData.vContentColumn) {
                        this.columns.add(new NewsColumn(column));
                    }
                }
                //相关视频
                if (news.newsRecomAssemblyData.vVedioInfo != null) {
                    this.videos = new ArrayList<>(news.newsRecomAssemblyData.vVedioInfo.length);
                    for (NewsVedioInfo tmp : news.newsRecomAssemblyData.vVedioInfo) {
                        this.videos.add(new VideoItem(tmp));
                    }
                }
                //动态数据
                if (news.newsRecomAssemblyData.dynamicData != null) {
                    // dataCount is taken even when vDynamicData is null, so a count can exist
                    // without any dynamics.
                    this.dataCount = news.newsRecomAssemblyData.dynamicData.dataCount;
                    if (news.newsRecomAssemblyData.dynamicData.vDynamicData != null) {
                        this.dynamics = new ArrayList<>();
                        for (OneDynamicData dd : news.newsRecomAssemblyData.dynamicData.vDynamicData) {
                            this.dynamics.add(new DynamicItem(dd));
                        }
                    }
                }
            }

            // vStockList wins, and stockPool is read only when vStockList is null or empty. An
            // empty source leaves stocks null rather than an empty list.
            if (news.vStockList != null && news.vStockList.length > 0) {
                this.stocks = new ArrayList<>(news.vStockList.length);
                for (int i = 0; i < news.vStockList.length; i++) {
                    this.stocks.add(new StockItem(news.vStockList[i]));
                }
            } else if (news.stockPool != null && news.stockPool.length > 0) {
                this.stocks = new ArrayList<>(news.stockPool.length);
                for (int i = 0; i < news.stockPool.length; i++) {
                    this.stocks.add(new StockItem(news.stockPool[i]));
                }
            }
            if (news.price != null) {
                this.price = new ExpectedPrice(news.price);
            }
            // As with stocks, an empty tag array leaves tags null.
            if (news.vTag != null && news.vTag.length > 0) {
                this.tags = new ArrayList<>(news.vTag.length);
                for (int i = 0; i < news.vTag.length; i++) {
                    this.tags.add(new TagItem(news.vTag[i]));
                }
            }
            if (news.tagType2vTagDetail != null) {
                // Groups with a null or empty array are skipped, so no key maps to an empty list.
                for (Map.Entry<Integer, TagInfo[]> entry : news.tagType2vTagDetail.entrySet()) {
                    TagInfo[] tags = entry.getValue();
                    if (tags != null && tags.length != 0) {
                        List<TagItem> tagItems = new ArrayList<>();
                        for (TagInfo tag : tags) {
                            tagItems.add(new TagItem(tag));
                        }
                        if (this.tagMap == null) {
                            this.tagMap = new SparseArray<>();
                        }
                        this.tagMap.put(entry.getKey(), tagItems);
                    }
                }
            }
            if (news.mutilmediaInfo != null) {
                this.heat = news.mutilmediaInfo.heat;
                this.like = news.mutilmediaInfo.like;
                this.share = news.mutilmediaInfo.share;
                this.heatStatus = news.mutilmediaInfo.heatStatus;
                // fileUrl is only a fallback: it is added when no baseInfo image survived, so the
                // cover prefers baseInfo images.
                if (this.imageUrls.isEmpty() && !TextUtils.isEmpty(news.mutilmediaInfo.fileUrl)) {
                    this.imageUrls.add(news.mutilmediaInfo.fileUrl);
                }
            }

            //显示样式
            if (null != news.mutilmediaInfo) {
                this.showStyle = mapShowStyle(news.mutilmediaInfo.showStyle);

                // Runs after heatStatus is read in the block above, which has the same non-null
                // condition. Example: an API showStyle of 2 maps to 3, and with heatStatus 2 the
                // item falls back to 0.
                if (this.showStyle == 3 && this.heatStatus == 2) {
                    this.showStyle = 0;
                }
            }
        }
    }

    /**
     * The result ranges do not overlap. newsType 6, 7 and 8 give 1 or 2, newsType 10 gives 3 to 7,
     * and anything else gives 0, so displayType alone shows which source set it. Example: newsType
     * 7 with sourceStatus 1 gives 2.
     */
    private int mapStatus(int newsType, NewsListInfo news) {
        switch (newsType) {
            case 6:
            case 7:
            case 8:
                int status = news.baseInfo.sourceStatus;
                if (status == 0) {
                    return 1;
                }
                if (status == 1) {
                    return 2;
                }
                return 0;
            case 10:
                return mapMultimediaStatus(news.mutilmediaInfo.status);
            default:
                return 0;
        }

    }

    /**
     * Adds three to a status from 0 to 4, so status 2 gives 5; any other value, including a
     * negative one, gives 0. Being static, it needs no instance.
     */
    static int mapMultimediaStatus(int status) {
        if (status == 0) {
            return 3;
        }
        if (status == 1) {
            return 4;
        }
        if (status == 2) {
            return 5;
        }
        if (status == 3) {
            return 6;
        }
        if (status == 4) {
            return 7;
        }
        return 0;
    }

    /**
     * 接口中的状态是0 1 2，本地定义的状态是1 2 3
     */
    private int mapShowStyle(int status) {
        // Values outside 0 to 2 give 0, the same value the heatStatus rule in the constructor
        // assigns.
        if (status == 0) {
            return 1;
        }

        if (status == 1) {
            return 2;
        }

        if (status == 2) {
            return 3;
        }
        return 0;
    }

    public String getCoverImage() {
        // Returns the first image, or "" when the list is empty. It relies on imageUrls being
        // non-null, which each constructor ensures.
        return !this.imageUrls.isEmpty() ? this.imageUrls.get(0) : "";
    }
}
