/*
 * Plain holder for one reference's icon, label, link and value.
 */
package news.model;

public class ReferenceItem {
    public String iconUrl;
    public String label;
    public String link;
    public String value;
}
