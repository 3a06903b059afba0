package model2;

/**
 * One stock of the DDE (big-order) ranking: its quote and the DDX/DDY/DDZ/DDF values. The valueN
 * fields are the ranking columns that the sort code compares.
 */
public final class DdeRank {
    public short market;
    public String code;
    public String name;
    public double price;
    public double change;
    public double turnoverRate;
    public double ddx, ddy, ddz, ddf;
    public double ddx5, ddy5, ddx60, ddy60;
    public double value1, value4, value6;
    public double value25, value26, value27, value28, value29, value30, value31, value32;
}
