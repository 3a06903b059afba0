package app.stock.model;

/** The market's limit-up and limit-down counts at one minute of the day. */
public class ZtDtCount {
    public short time;
    public int ztNum;
    public int dtNum;
}
