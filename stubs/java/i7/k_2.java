// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// hash helpers. Called members only.
package i7;

public final class k_2 {
    /** Hash of an object folded into an accumulated hash. */
    public static int m(Object object, int accumulator) {
        return 31 * accumulator + (object == null ? 0 : object.hashCode());
    }
}
