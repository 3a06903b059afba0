// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package f7;

/** Target that a load hands its result to. */
public interface j_2<R> {
}
