/*
 * Plain data holder for a selectable entry with an id, title, link and selection flag.
 */
package model;

public class Item {
    public int id;
    public String title;
    public boolean selected;
    public String url;
}
