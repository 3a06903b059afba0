/*
 * Copies a video's title, image link and video link out of a NewsVedioInfo when constructed. A
 * null info throws NullPointerException.
 */
package news.model;

import com.velrodor.taf.protocol.NewsRecom.NewsVedioInfo;

public class VideoItem {
    public String title;
    public String imageUrl;
    public String videoUrl;

    public VideoItem(NewsVedioInfo info) {
        this.title = info.title;
        this.imageUrl = info.imageUrl;
        this.videoUrl = info.videoUrl;
    }
}
