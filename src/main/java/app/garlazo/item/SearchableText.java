package app.garlazo.item;

/**
 * A stock's name made searchable: lower-cased, as pinyin, as pinyin initials, with the pinyin
 * words and where each starts in the pinyin.
 */
public class SearchableText {
    public int setCode;
    public String code;
    public String name;
    public String lowerName;
    public String pinyin;
    public String initials;
    public String[] initialWords;
    public int[] initialOffsets;
}
