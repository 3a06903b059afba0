/*
 * Holds one video or course tab copied from a VideoAndCourseTab, with empty strings and zeros as
 * defaults when the source is null.
 */
package app.live2;

import com.velrodor.taf.protocol.NTG.VideoAndCourseTab;

public class VideoTab {
    public String tagName = "";
    public String detailUrl = "";

    public int size = 0;
    public int tagId = 0;
    public int contentType = 0;

    public VideoTab(VideoAndCourseTab detailInfo) {
        if (detailInfo != null) {
            contentType = detailInfo.contentType;
            tagName = detailInfo.tagName;
            size = detailInfo.size;
            tagId = detailInfo.tagId;
            detailUrl = detailInfo.detailUrl;
        }
    }

    @Override
    public int hashCode() {
        // Because tagName is a String, the ints are concatenated rather than added. For example,
        // 1, "A", 2, 3 and "u" give "1A23u" before hashing.
        return (contentType + tagName + size + tagId + detailUrl).hashCode();
    }
}
