/*
 * Plain holder whose constructor sets type and count to 0, text to empty and ids to null.
 */
package news.model;

public class ExtraItem {
    public int type;
    public String text;
    public int[] ids;
    public int count;

    public ExtraItem() {
        type = 0;
        text = "";
        ids = null;
        count = 0;
    }
}
