// Stand-in for the image-loading library's transition under its obfuscated name (the library is not
// served by any registry): the same as ResourceListener.
package app.image.listener;

public interface b_2<R> extends ResourceListener<R> {
}
