/*
 * Holds a tag's type, value and title, built either empty or from one of two protocol tag records.
 */
package news.model;

import com.velrodor.taf.protocol.News.TagInfo;
import com.velrodor.taf.protocol.NewsRecom.NewsTagInfo;

public class TagItem {
    public int tagType;
    public int tagValue;
    public String title;

    public TagItem() {
        this.tagType = 0;
        this.tagValue = 0;
        this.title = "";
    }

    /**
     * A null record keeps the 0, 0 and empty-title defaults.
     */
    public TagItem(TagInfo tagInfo) {
        this.tagType = 0;
        this.tagValue = 0;
        this.title = "";
        if (tagInfo != null) {
            this.tagType = tagInfo.type;
            this.tagValue = tagInfo.value;
            this.title = tagInfo.tittle;
        }
    }

    /**
     * The argument is read without a null check, so it must be non-null. The defaults set first
     * are always overwritten.
     */
    public TagItem(NewsTagInfo newsTagInfo) {
        this.tagType = 0;
        this.tagValue = 0;
        this.title = "";
        this.tagType = newsTagInfo.type;
        this.tagValue = newsTagInfo.value;
        this.title = newsTagInfo.tittle;
    }
}
