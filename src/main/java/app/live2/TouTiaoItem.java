/*
 * Copies an NnTouTiao item into a holder. Its defaults of empty strings, null imageUrls and a
 * timestamp of 0 remain only when the source is null, and imageUrls shares the source array rather
 * than copying it.
 */
package app.live2;

import com.velrodor.taf.protocol.NTG.NnTouTiao;

public class TouTiaoItem {
    public String author = "";
    public String source = "";
    public String title = "";
    public String summary = "";
    public String[] imageUrls = null;
    public long timestamp = 0;
    public String toUrl = "";

    public TouTiaoItem(NnTouTiao touTiao) {
        if (touTiao != null) {
            author = touTiao.author;
            source = touTiao.source;
            title = touTiao.title;
            summary = touTiao.summary;
            imageUrls = touTiao.imageUrl;
            timestamp = touTiao.timestamp;
            toUrl = touTiao.toUrl;
        }
    }
}
