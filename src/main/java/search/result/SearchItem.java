/*
 * Flattens six protocol result kinds into one display row type. Each converting constructor copies
 * the shared type, id, title, content, pubTime and skipUrl, plus the fields only its kind has,
 * leaving the rest at defaults. Texts become TextContent, colored labels become TagItem, and empty
 * optional texts or tags become null.
 */
package search.result;

import android.graphics.Color;
import android.text.TextUtils;

import com.velrodor.taf.protocol.FCS.Announcement;
import com.velrodor.taf.protocol.FCS.News;
import com.velrodor.taf.protocol.FCS.Report;
import com.velrodor.taf.protocol.FCS.TagInfo;
import com.velrodor.taf.protocol.FCS.ThemeSpecial;
import com.velrodor.taf.protocol.FCS.Viewpoint;
import com.velrodor.taf.protocol.FCS.XGBReport;

import java.util.List;

public class SearchItem {

    public int type; // 数据类型
    public String id;
    public TextContent title; // 标题

    public TextContent content; // 内容

    // 公告
    public String annType;
    public TagItem tag; // 标签

    // 新闻
    public String source; // 来源

    // 研报
    public TagItem rateChange; // 变化评级
    public long pubTime; // 发布时间
    public double lowPrice; // 最低目标价
    public double higherPrice; // 最高目标价
    public int page;

    // 观点
    public String adviserName;
    public String adviserPortraitUrl;
    public String adviserUrl;

    // 投资圈
    public List<AdviserInfo> advisers;

    public String skipUrl;

    /**
     * Leaves every field at its Java default: null references and zero numbers.
     */
    public SearchItem() {

    }

    SearchItem(Announcement announcement) {
        this.type = announcement.type;
        this.id = announcement.id;
        this.annType = announcement.annType;

        // The title is wrapped unconditionally, so it must be non-null; TextContent reads its
        // fields directly.
        this.title = new TextContent(announcement.title);
        // Content that is absent or has empty text becomes null, the same rule every constructor
        // here applies, so renderers check only for null.
        if (announcement.content == null || TextUtils.isEmpty(announcement.content.text)) {
            this.content = null;
        } else {
            this.content = new TextContent(announcement.content);
        }
        // Multiplied in long arithmetic because of the 1000L literal, so it cannot wrap at int
        // range; a pubTime of 90 becomes 90000, the same scaling every constructor here uses.
        this.pubTime = announcement.pubTime * 1000L;
        // The impact label becomes the tag only when it has a name; otherwise tag is null.
        if (announcement.impact == null || TextUtils.isEmpty(announcement.impact.tagName)) {
            this.tag = null;
        } else {
            this.tag = new TagItem(announcement.impact);
        }
        this.skipUrl = announcement.skipUrl;
    }

    SearchItem(News news) {
        this.type = news.type;
        this.id = news.id;

        this.title = new TextContent(news.title);
        if (news.content == null || TextUtils.isEmpty(news.content.text)) {
            this.content = null;
        } else {
            this.content = new TextContent(news.content);
        }
        this.source = news.src;
        this.pubTime = news.pubTime * 1000L;
        this.skipUrl = news.skipUrl;
    }

    public SearchItem(Report report) {
        this.type = report.type;
        this.id = report.id;

        this.title = new TextContent(report.title);
        if (report.content == null || TextUtils.isEmpty(report.content.text)) {
            this.content = null;
        } else {
            this.content = new TextContent(report.content);
        }
        // The publishing agency fills the same source field that news items use.
        this.source = report.pubAngency;
        this.pubTime = report.pubTime * 1000L;
        // rate feeds tag and rateChange feeds its own field, each null when its name is empty.
        if (report.rate == null || TextUtils.isEmpty(report.rate.tagName)) {
            this.tag = null;
        } else {
            this.tag = new TagItem(report.rate);
        }
        if (report.rateChange == null || TextUtils.isEmpty(report.rateChange.tagName)) {
            this.rateChange = null;
        } else {
            this.rateChange = new TagItem(report.rateChange);
        }
        // Target prices are copied as given; no order between lowPrice and higherPrice is checked.
        this.lowPrice = report.lowPrice;
        this.higherPrice = report.higherPrice;
        this.skipUrl = report.skipUrl;
        this.page = report.page;
    }

    SearchItem(Viewpoint viewpoint) {
        this.type = viewpoint.type;
        this.id = viewpoint.id;

        this.title = new TextContent(viewpoint.title);
        if (viewpoint.content == null || TextUtils.isEmpty(viewpoint.content.text)) {
            this.content = null;
        } else {
            this.content = new TextContent(viewpoint.content);
        }

        // The adviser fields are copied straight across with no null or empty checks.
        this.adviserPortraitUrl = viewpoint.adviserPortrailUrl;
        this.adviserName = viewpoint.adviserName;

        this.pubTime = viewpoint.pubTime * 1000L;
        this.adviserUrl = viewpoint.adviserUrl;
        this.skipUrl = viewpoint.skipUrl;
    }

    SearchItem(XGBReport report) {
        this.type = report.type;
        this.id = report.id;

        this.title = new TextContent(report.title);
        if (report.content == null || TextUtils.isEmpty(report.content.text)) {
            this.content = null;
        } else {
            this.content = new TextContent(report.content);
        }
        // Only the first tag is kept; unlike the other kinds it is not dropped for an empty name,
        // only when the array is empty or the first entry is null.
        if (report.tags != null && report.tags.length > 0) {
            TagInfo tag = report.tags[0];
            if (tag != null) {
                this.tag = new TagItem(tag);
            }
        }
        this.pubTime = report.pubTime * 1000L;
        this.skipUrl = report.skipUrl;
    }

    SearchItem(ThemeSpecial special) {
        this.type = special.type;
        this.id = special.id;

        this.title = new TextContent(special.title);
        if (special.content == null || TextUtils.isEmpty(special.content.text)) {
            this.content = null;
        } else {
            this.content = new TextContent(special.content);
        }
        this.pubTime = special.pubTime * 1000L;
        this.skipUrl = special.skipUrl;
    }

    public static class TagItem {
        public String tagName;
        public int color;

        TagItem(TagInfo tagInfo) {
            this.tagName = tagInfo.tagName;
            try {
                // Color.parseColor throws on a null or unparsable string; the exception is
                // swallowed and color stays 0, which is fully transparent, so the label keeps its
                // name but gets no visible color.
                this.color = Color.parseColor(tagInfo.color);
            } catch (Exception e) {

            }
        }
    }
}
