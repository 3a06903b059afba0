// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package l6;

/** The loader's R.id: the view tag id that ViewTarget keeps its request under. */
public final class e_2 {
    public static int a = 0x7f0a0001;
}
