/*
 * Public-field notice record; text and url start as empty strings, not null.
 */
package app.stock.model;

public final class Notice {
    public int state;
    public String name;
    public String code;
    public int market;
    public int type = 0;
    public String text = "";
    public String url = "";
    public int time = 0;
}
