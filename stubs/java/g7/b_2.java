// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package g7;

/** Transition of a loaded resource (none here). */
public interface b_2<R> {
}
