/*
 * Plain holder for one related item's image, titles, tag and link.
 */
package news.model;

public class RelatedItem {
    public String imageUrl;
    public String itemTitle;
    public String subtitle;
    public String tag;
    public String url;
}
