// Stand-in for the image-loading library's transition (Glide's Transition, here under the app.image
// names; the library is not served by any registry). Called members only.
package app.image.listener;

/** Applies a loaded resource to its target; false lets the target set it itself. */
public interface ResourceListener<R> {
    boolean onResourceReady(R resource, Target target);
}
