/*
 * Holds one fixed list of twenty ascending bit positions.
 */
package bits;

public class SelectedIndices {

    public static final int[] indices = new int[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
            14, 15, 16, 17, 22, 23, 24, 25, 26, 27,
    };
}
