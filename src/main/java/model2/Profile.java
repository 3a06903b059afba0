package model2;

public class Profile {
    public String name = null;
    /**
     * level and rank start at -1, and the strings start null.
     */
    public int level = -1;
    public String title = null;
    public String description = null;
    public double weight = 0.0;
    public int rank = -1;
    /** The recommended stock: market, code, the reason it is recommended and how many bought it (-1 unknown). */
    public int setCode;
    public String code = null;
    public String reason = null;
    public int buyCount = -1;
}
