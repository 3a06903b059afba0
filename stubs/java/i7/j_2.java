// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// preconditions. Called members only.
package i7;

public final class j_2 {
    public static <T> T d(T arg) {
        if (arg == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return arg;
    }
}
