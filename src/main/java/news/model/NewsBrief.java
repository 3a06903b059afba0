/*
 * Plain holder for one news summary's fields; with no constructor, every field starts null or 0.
 */
package news.model;

public class NewsBrief {
    public String author;
    public String detailUrl;
    public String extraInfo;

    public String[] imageUrls;
    public String newsId;
    public String source;
    public String summary;
    public String title;
    public int type;
}
