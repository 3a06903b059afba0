/*
 * Converts protocol Article objects into plain model objects for an article list: items holds
 * threads that each pair one article with its replies, next to an int total. The ArticleData
 * constructor copies scalar fields and wraps each nested protocol object (IpInfo, UserInfo,
 * CountInfo, ArticleTag, Comment) in the matching nested data class. The constructors of those
 * data classes do no null checks, so ArticleData checks before it calls them, while CommentData
 * does not. Arrays become ArrayLists only when they are non-empty; otherwise the field stays null.
 * The exData maps are assigned, not copied.
 */
package app.bar.model;

import com.velrodor.taf.protocol.Bar.Article;
import com.velrodor.taf.protocol.Bar.ArticleTag;
import com.velrodor.taf.protocol.Bar.Comment;
import com.velrodor.taf.protocol.Bar.CountInfo;
import com.velrodor.taf.protocol.Bar.IpInfo;
import com.velrodor.taf.protocol.Bar.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarArticleList {
    public List<ArticleThread> items;
    /**
     * Set separately from items; nothing here keeps it equal to items.size().
     */
    public int total;

    public static class ArticleData {
        public String articleId;
        public int articleType;
        public long pubtime;
        public IpLocation ipInfo;
        public String title;
        public String summary;
        public String content;
        public String barId;
        public String fromChannel;
        public List<String> rights;
        public UserInfoData userInfo;
        public List<String> coverImages;
        public List<String> coverVideos;
        public int status;
        public CountData count;
        public Map<Integer, List<TagData>> tags;
        public List<CommentData> comments;
        public Map<String, String> exData;
        public String toUrl;
        /**
         * Defaults to true, and neither constructor changes it.
         */
        public boolean enabled = true;

        public ArticleData() {
        }

        public ArticleData(Article article) {
            // A null article leaves every field at its default: null references, zero numbers,
            // enabled true.
            if (article == null) {
                return;
            }
            this.articleId = article.articleId;
            this.articleType = article.type;
            this.pubtime = article.pubtime;
            IpInfo ip = article.ipInfo;
            if (ip != null) {
                this.ipInfo = new IpLocation(ip);
            }
            this.title = article.title;
            this.summary = article.summary;
            this.content = article.content;
            this.barId = article.barId;
            this.fromChannel = article.fromChannel;
            // Null or empty arrays leave the list null rather than empty, so readers must
            // null-check. The ArrayList copy matters because Arrays.asList alone is fixed-size and
            // would reject add or remove.
            if (article.right != null && article.right.length > 0) {
                this.rights = new ArrayList<>(Arrays.asList(article.right));
            }
            UserInfo userInfo = article.userInfo;
            if (userInfo != null) {
                this.userInfo = new UserInfoData(userInfo);
            }
            if (article.coverImage != null && article.coverImage.length > 0) {
                this.coverImages = new ArrayList<>(Arrays.asList(article.coverImage));
            }
            if (article.coverVideo != null && article.coverVideo.length > 0) {
                this.coverVideos = new ArrayList<>(Arrays.asList(article.coverVideo));
            }
            this.status = article.status;
            CountInfo count = article.count;
            if (count != null) {
                this.count = new CountData(count);
            }
            // Keys are tag types. A key whose array is null or empty is still put, with a null
            // value. For example, {1: [], 2: [a]} becomes {1: null, 2: [TagData(a)]}, so
            // containsKey(1) is true but get(1) is null.
            if (article.tag != null && article.tag.size() > 0) {
                this.tags = new HashMap<>();
                for (Integer type : article.tag.keySet()) {
                    ArticleTag[] tags = article.tag.get(type);
                    List<TagData> values = null;
                    if (tags != null && tags.length > 0) {
                        values = new ArrayList<>();
                        for (ArticleTag tag : tags) {
                            values.add(new TagData(tag));
                        }
                    }
                    this.tags.put(type, values);
                }
            }
            if (article.comments != null && article.comments.length > 0) {
                this.comments = new ArrayList<>();
                // Each element goes to CommentData, which dereferences it at once, so a null
                // element in the array throws here.
                for (Comment comment : article.comments) {
                    CommentData commentData = new CommentData(comment);
                    this.comments.add(commentData);
                }
            }
            // The map is shared with the Article, so a change made through either object shows in
            // both.
            this.exData = article.exData;
            this.toUrl = article.toUrl;
        }
    }

    public static class ArticleThread {
        public ArticleData article;
        public List<ArticleData> replies;
    }

    public static class CommentData {
        public String commentId;
        public String refArticleId;
        public String commentKey;
        public long pubtime;
        public UserInfoData owner;
        public UserInfoData target;
        public CountData count;
        public String content;
        public IpLocation ipInfo;

        public CommentData() {
        }

        /**
         * Needs comment and its cOwner, cTarget, count and ipInfo all non-null, because each
         * nested constructor reads fields from its argument without checking.
         */
        public CommentData(Comment comment) {
            this.commentId = comment.commentId;
            this.refArticleId = comment.refArticleId;
            // Takes commentId as well, so commentKey and commentId always hold the same string
            // after this constructor.
            this.commentKey = comment.commentId;
            this.pubtime = comment.pubtime;
            this.owner = new UserInfoData(comment.cOwner);
            this.target = new UserInfoData(comment.cTarget);
            this.count = new CountData(comment.count);
            this.content = comment.content;
            this.ipInfo = new IpLocation(comment.ipInfo);
        }
    }

    public static class CountData {
        public int commentCount;
        public int forwardCount;
        public int likeCount;
        public int readCount;
        public int unlikeCount;
        public boolean hasLike;

        /**
         * Needs a non-null count. Each counter is copied one to one under a longer name, for
         * example comment becomes commentCount.
         */
        public CountData(CountInfo count) {
            this.commentCount = count.comment;
            this.forwardCount = count.forward;
            this.likeCount = count.like;
            this.readCount = count.read;
            this.unlikeCount = count.unlike;
            this.hasLike = count.hasLike;
        }
    }

    public static class IpLocation {
        public String ip;
        public String ipAddress;

        /**
         * Needs a non-null ip, since both fields are read from it directly.
         */
        public IpLocation(IpInfo ip) {
            this.ip = ip.ip;
            this.ipAddress = ip.ipAddress;
        }
    }

    public static class TagData {
        public String tagCode;
        public String tagName;
        public int tagType;
        public String tagUrl;
        public int hqMarket;

        public TagData() {
        }

        /**
         * Needs a non-null tag. Its code, name and toUrl are stored as tagCode, tagName and
         * tagUrl.
         */
        public TagData(ArticleTag tag) {
            this.tagCode = tag.code;
            this.tagName = tag.name;
            this.tagType = tag.type;
            this.tagUrl = tag.toUrl;
            this.hqMarket = tag.hqMarket;
        }
    }

    public static class UserInfoData {
        public String uid;
        public String avatar;
        public String nick;
        public int userType;
        public int bussId;
        public String userPageUrl;
        public int activeDays;
        public Map<String, String> exData;

        /**
         * Needs a non-null user; userPageToUrl is stored as userPageUrl.
         */
        public UserInfoData(UserInfo user) {
            this.uid = user.uid;
            this.avatar = user.avatar;
            this.nick = user.nick;
            this.userType = user.userType;
            this.bussId = user.bussId;
            this.userPageUrl = user.userPageToUrl;
            this.activeDays = user.activeDays;
            // The same map instance as the protocol user's, not a copy.
            this.exData = user.exData;
        }
    }
}
