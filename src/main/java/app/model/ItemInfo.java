package app.model;

/**
 * Plain holder of four public string fields with no behaviour.
 */
public class ItemInfo {

    public String name;
    public String code;
    public String type;
    public String value;

}
