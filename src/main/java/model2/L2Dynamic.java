/*
 * Holds an instrument's market, code and name with a time and three data-type strings.
 */
package model2;

public class L2Dynamic {
    public String code;
    public String dataType3;
    public String dataType2;
    public String dataType1;
    public int market;
    public String name;
    public double time;
}
