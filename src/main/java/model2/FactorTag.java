/*
 * Pairs a name with an integer type, both set by the constructor.
 */
package model2;

public class FactorTag {
    public String name;
    public int type;

    public FactorTag(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
