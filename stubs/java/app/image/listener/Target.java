// Stand-in for the image-loading library's view adapter of a transition (Glide's Transition.ViewAdapter,
// here under the app.image names; the library is not served by any registry). No member is called.
package app.image.listener;

public interface Target {
}
