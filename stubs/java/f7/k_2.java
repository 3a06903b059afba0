// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package f7;

/** ViewTarget: only the global tag id setter. */
public abstract class k_2 {
    static int tagId;

    public static void m(int id) {
        tagId = id;
    }
}
