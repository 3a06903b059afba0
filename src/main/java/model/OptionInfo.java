/*
 * Holds an int market, a String code and an int category, nothing else.
 */
package model;

public class OptionInfo {
    public int market;
    public String code;
    public int category;
}
