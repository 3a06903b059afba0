/*
 * Holds count, volume and amount CapitalFlow readings with a time, a type and three Blank
 * references that start null.
 */
package model2;

public final class Group2 {
    public CapitalFlow count;
    public CapitalFlow volume;
    public CapitalFlow amount;
    public int time;
    public Group2() {

    }

    public int type = 0;
    public Blank first = null, second = null, third = null;
}
