// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package com.velrodor.base.ui.glide.request;

/** Request options: placeholder (j), error (T) and size (S). */
public abstract class a_2<T extends a_2<T>> {
    public int placeholderId;
    public int errorId;
    public int width;
    public int height;

    @SuppressWarnings("unchecked")
    public T j(int resId) {
        placeholderId = resId;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T T(int resId) {
        errorId = resId;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T S(int w, int h) {
        width = w;
        height = h;
        return (T) this;
    }
}
