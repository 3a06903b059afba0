/*
 * Builds a display model for one video from a VideoDetail. Basic fields and related stocks come
 * from VideoBasicInfo, the uploader name and avatar from a JSON string, and the purchase state
 * from the charge type and goods. The live start and end strings are parsed into epoch
 * milliseconds with AppUtils.dateFormat, and those times, the video type and the current clock
 * together fix status. status is computed once in the constructor and does not change as time
 * passes, so a new instance is needed to refresh it.
 */
package app.live2;

import android.text.TextUtils;

import app.chat.util.AppUtils;

import com.velrodor.taf.protocol.NTG.Goods;
import com.velrodor.taf.protocol.NTG.OrderInfo;
import com.velrodor.taf.protocol.NTG.Stock;
import com.velrodor.taf.protocol.NTG.VideoBasicInfo;
import com.velrodor.taf.protocol.NTG.VideoDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo {
    public int id;
    public String title;
    public String detailUrl;
    public String coverImg;
    public String intro;
    /**
     * -1 remains when no VideoBasicInfo is present, and the same holds for chargeType and
     * isRecommend.
     */
    public int videoType = -1;

    public int chargeType = -1;
    public String goodsName;
    public boolean purchased = false;
    public List<StockCode> relateStocks;

    public int isRecommend = -1;

    public long startTime = 0;
    public long endTime = 0;
    public String recommendTime;

    public String uploaderName;//提交者名称
    public String uploaderAvatar;//提交者头像
    public int status = 1;

    public VideoInfo(VideoDetail videoDetail) {
        // These are declared outside the null checks so that parseTime always runs; with no basic
        // info both stay null and both times become 0.
        String startStr = null, endStr = null;
        if (videoDetail != null) {
            VideoBasicInfo basicInfo = videoDetail.videoBasicInfo;
            if (basicInfo != null) {
                id = basicInfo.id;
                title = basicInfo.title;
                detailUrl = basicInfo.detailUrl;
                coverImg = basicInfo.coverImg;
                startStr = basicInfo.liveStartTime;
                endStr = basicInfo.liveEndTime;
                intro = basicInfo.intro;
                videoType = basicInfo.videoType;
                chargeType = basicInfo.chargeType;
                isRecommend = basicInfo.isRecommend;
                recommendTime = basicInfo.recommendTime;
                Stock[] stocks = basicInfo.relateStock;
                if (stocks != null && stocks.length > 0) {
                    relateStocks = new ArrayList<>();
                    for (Stock s : stocks) {
                        // Null stock entries are skipped, so relateStocks may be an empty list
                        // when every entry is null.
                        if (s != null) {
                            relateStocks.add(new StockCode(s.shtMarket, s.sCode));
                        }
                    }
                }
            }
            String tgDetail = videoDetail.tgDetail;
            if (!TextUtils.isEmpty(tgDetail)) {
                parseTgDetail(tgDetail);
            }
            // chargeType 1 takes the purchase state from the first order's buyStatus, and 0 counts
            // as purchased. Any other value, including the default -1, leaves purchased false.
            if (chargeType == 1) {
                Goods goods = videoDetail.goods;
                if (goods != null) {
                    goodsName = goods.name;
                    OrderInfo[] orders = goods.orderInfos;
                    if (orders != null && orders.length > 0) {
                        purchased = orders[0].buyStatus == 1;
                    }
                }
            } else if (chargeType == 0) {
                purchased = true;
            }
        }

        startTime = parseTime(startStr);
        endTime = parseTime(endStr);

        // status: 4 for video type 2, else by live window (2 before start, 3 during, 1 after or unknown)
        long now = System.currentTimeMillis();
        if (videoType == 2) {
            status = 4;
        } else {
            // The boundaries count as live, so now equal to startTime or endTime gives 3. For
            // example, with start 10:00 and end 11:00, now 10:30 gives 3 and now 11:01 gives 1.
            // Equal or reversed times fall through to 1.
            if (startTime != 0 && endTime != 0 && startTime < endTime) {
                if (now < startTime) {
                    status = 2;
                } else {
                    if (now > endTime) {
                        status = 1;
                    } else {
                        status = 3;
                    }
                }
            } else {
                status = 1;
            }
        }
    }

    /**
     * Returns epoch milliseconds, or 0 for null, empty or unparsable input; the status logic
     * treats 0 as an unknown time.
     */
    private static long parseTime(String source) {
        long result = 0;
        if (!TextUtils.isEmpty(source)) {
            try {
                result = AppUtils.dateFormat.parse(source).getTime();
            } catch (Exception e) {
                // Ignore
            }
        }
        return result;
    }

    private void parseTgDetail(String tgDetail) {
        try {
            // optJSONObject and optString return a fallback instead of throwing for a missing key,
            // so only malformed JSON reaches the catch, which leaves uploaderName and
            // uploaderAvatar null.
            JSONObject tgDetailJson = new JSONObject(tgDetail);
            JSONObject tgInfo = tgDetailJson.optJSONObject("tgInfo");
            if (tgInfo != null) {
                uploaderName = tgInfo.optString("name");
                uploaderAvatar = tgInfo.optString("avatar");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
