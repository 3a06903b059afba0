/*
 * Maps confidence to 125 when it is zero or less, otherwise to 124. NaN gives 124.
 */
package app.melveria;

public class CodeMapper {
    public static int toCode(double confidence) {
        if (confidence <= 0) {
            return 125;
        }
        return 124;
    }
}
