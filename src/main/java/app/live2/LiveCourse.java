/*
 * Holds one live or recorded course built from a VideoAndCourse protocol object. Scalar fields are
 * copied as they are, int arrays become lists, and teacher display fields are read out of an
 * optional JSON string. The constructor leaves liveStartMillis, liveEndMillis and playState at 0,
 * 0 and -1, so updateStatus must be called to fill them. It does this by comparing the parsed
 * start and end strings with the time from ServiceHub.
 */
package app.live2;

import android.content.Context;
import android.text.TextUtils;

import com.velrodor.taf.protocol.NTG.Stock;
import com.velrodor.taf.protocol.NTG.VideoAndCourse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import app.chat.util.AppUtils;
import app.device.ServiceHub;

/**
 * 直播课
 */
public class LiveCourse {
    /**
     * Returns 0 for a null or empty string and for any parse failure, so callers treat 0 as "no
     * usable time" and a format mismatch never throws.
     */
    private static long parseTimeMillis(String time) {
        if (TextUtils.isEmpty(time)) return 0;
        try {
            return AppUtils.dateFormat.parse(time).getTime();
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * 更新直播状态
     *
     * @param context 上下文
     */
    public void updateStatus(Context context) {
        // Both times are parsed again on every call, so a change to liveStartTime or liveEndTime
        // takes effect at the next update.
        liveStartMillis = parseTimeMillis(liveStartTime);
        liveEndMillis = parseTimeMillis(liveEndTime);

        // Cases are checked in order: a recorded course (videoType 2) is state 2 whatever its
        // times; then a missing, unparsable or non-increasing window gives -1; otherwise the
        // current time gives 0 before start, -1 after end and 1 inside. Example: start 10:00, end
        // 11:00, now 10:30 gives 1; now exactly 11:00 is not greater than the end, so it also
        // gives 1, and exactly 10:00 gives 1 too.
        long time = ServiceHub.getTime(context);
        if (videoType == 2) {
            playState = 2;
        } else if (liveStartMillis == 0 || liveEndMillis == 0 || liveStartMillis >= liveEndMillis) {
            playState = -1;
        } else if (time < liveStartMillis) {
            playState = 0;
        } else if (time > liveEndMillis) {
            playState = -1;
        } else {
            playState = 1;
        }
    }

    /**
     * Epoch milliseconds of liveStartTime; 0 until updateStatus runs or when the string can't be
     * parsed.
     */
    public long liveStartMillis = 0;

    /**
     * Epoch milliseconds of liveEndTime, with the same 0 rule as liveStartMillis.
     */
    public long liveEndMillis = 0;

    /**
     * 课程id
     */
    public int courseId;

    /**
     * 标题
     */
    public String title;

    /**
     * 对应视频地址的URL
     */
    public String url;

    /**
     * 课程封面URL
     */
    public String coverUrl;

    /**
     * 直播开始时间
     */
    public String liveStartTime;

    /**
     * 直播结束时间
     */
    public String liveEndTime;

    /**
     * 讲师ID
     */
    public int teacherId;

    /**
     * 平台ID
     */
    public List<Integer> platformIds;

    /**
     * 课程描述
     */
    public String intro;

    /**
     * 状态
     */
    public int status = -1;

    /**
     * videoType 直播类型（1直播 2录播）
     */
    public int videoType = -1;

    /**
     * 创建者
     */
    public String creator;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 更新时间
     */
    public String updateTime;
    /**
     * 直播平台
     */
    public List<Integer> platformTypes;
    /**
     * Copied from the source's mnlist array; stays null when that array is null or empty.
     */
    public List<String> mnList;

    /**
     * 收费类型
     */
    public int chargeType = -1;

    /**
     * 收费商品ID
     */
    public int chargeGoodsId = -1;

    /**
     * 详情地址
     */
    public String detailUrl;

    /**
     * 首页课程分类
     */
    public List<Integer> homeTypes;

    /**
     * 课程的标签ID
     */
    public List<Integer> tagIds;

    /**
     * 是否推送（0-否 1-是）
     */
    public int isPush = -1;

    /**
     * 是否已观看完（0-否 1-是）
     */
    public int isView = -1;

    /**
     * 已观看时长（秒）
     */
    public int viewSeconds = -1;
    /**
     * 关联股票
     */
    public List<StockCode> relatedStocks;

    /**
     * 是否推荐（1-是 0-否）
     */
    public int isRecommend = -1;

    /**
     * 推荐时间
     */
    public String recommendTime;

    /**
     * 功能标签
     */
    public List<Integer> funcTags;

    /**
     * 课程数
     */
    public int courseNum = -1;

    /**
     * 课程标记
     */
    public int courseFlag = -1;

    /**
     * 课程标签
     */
    public String courseTags;

    /**
     * 扩展数据
     */
    public String extra;

    /**
     * 热度
     */
    public int hotIndex = 0;

    /**
     * 播放器状态（1-正在播放，0-尚未播放，-1-播放结束, 2-录播）
     */
    public int playState = -1;
    /**
     * Read from the tgInfo object inside the source's tgDetail JSON; all three stay null when that
     * JSON is empty, malformed or has no tgInfo.
     */
    public String tgUpName;
    public String tgAvatar;
    public String tgNickName;

    /**
     * Leaves every field at its declared default; the caller sets fields directly.
     */
    public LiveCourse() {}

    /**
     * Copies from zbk field by field; zbk must be non-null.
     */
    public LiveCourse(VideoAndCourse zbk) {
        courseId = zbk.id;
        title = zbk.title;
        url = zbk.url;
        coverUrl = zbk.coverImg;
        liveStartTime = zbk.liveStartTime;
        liveEndTime = zbk.liveEndTime;
        teacherId = zbk.teacherId;
        // Each array-to-list copy in this constructor leaves the list null, not empty, for a null
        // or empty source array, so readers must null-check.
        if (zbk.platformIds != null && zbk.platformIds.length > 0) {
            platformIds = new ArrayList<>();
            for (int id : zbk.platformIds)
                platformIds.add(id);
        }
        intro = zbk.intro;
        status = zbk.status;
        videoType = zbk.videoType;
        creator = zbk.creator;
        createTime = zbk.createTime;
        updateTime = zbk.updateTime;
        if (zbk.platformTypes != null && zbk.platformTypes.length > 0) {
            platformTypes = new ArrayList<>();
            for (int platType : zbk.platformTypes)
                platformTypes.add(platType);
        }
        if (zbk.mnlist != null && zbk.mnlist.length > 0) {
            // Arrays.asList gives a fixed-size list backed by the source array, unlike the
            // ArrayList copies used for the int arrays, so adding to or removing from mnList
            // throws UnsupportedOperationException.
            mnList = Arrays.asList(zbk.mnlist);
        }
        chargeType = zbk.chargeType;
        chargeGoodsId = zbk.chargeGoodsId;
        detailUrl = zbk.detailUrl;
        if (zbk.homeTypes != null && zbk.homeTypes.length > 0) {
            homeTypes = new ArrayList<>();
            for (int homeType : zbk.homeTypes) {
                homeTypes.add(homeType);
            }
        }
        if (zbk.tagIds != null && zbk.tagIds.length > 0) {
            tagIds = new ArrayList<>();
            for (int tagId : zbk.tagIds) {
                tagIds.add(tagId);
            }
        }
        isPush = zbk.isPush;
        isView = zbk.isView;
        viewSeconds = zbk.viewSecond;
        if (zbk.relateStock != null && zbk.relateStock.length > 0) {
            relatedStocks = new ArrayList<>();
            for (Stock stock : zbk.relateStock) {
                // Null entries are skipped, so relatedStocks can be non-null yet empty when every
                // entry was null.
                if (stock != null) {
                    relatedStocks.add(new StockCode(stock.shtMarket, stock.sCode));
                }
            }
        }
        isRecommend = zbk.isRecommend;
        recommendTime = zbk.recommendTime;
        if (zbk.funcTags != null && zbk.funcTags.length > 0) {
            funcTags = new ArrayList<>();
            for (int funcTag : zbk.funcTags) {
                funcTags.add(funcTag);
            }
        }
        courseNum = zbk.courseNum;
        courseFlag = zbk.courseFlag;
        courseTags = zbk.courseTags;
        extra = zbk.extra;
        hotIndex = zbk.hotIndex;

        // optString returns an empty string rather than null for a missing key, so tgUpName and
        // tgAvatar become empty when tgInfo lacks them. tgNickName falls back to the name key when
        // nickName is empty. A parse error is swallowed before any assignment and leaves all three
        // fields null.
        String tgDetail = zbk.tgDetail;
        if (!TextUtils.isEmpty(tgDetail)) {
            try {
                JSONObject tgJson = new JSONObject(tgDetail);
                JSONObject tgInfoJson = tgJson.optJSONObject("tgInfo");
                if (tgInfoJson != null) {
                    tgUpName = tgInfoJson.optString("tgUpName");
                    tgAvatar = tgInfoJson.optString("avatar");
                    tgNickName = tgInfoJson.optString("nickName");
                    if (TextUtils.isEmpty(tgNickName)) {
                        tgNickName = tgInfoJson.optString("name");
                    }
                }
            } catch (Exception ignored) { }
        }
    }
}
