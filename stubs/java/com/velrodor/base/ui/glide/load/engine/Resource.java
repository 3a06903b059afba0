// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a loaded resource with its class, value, byte size and release. Called members only.
package com.velrodor.base.ui.glide.load.engine;

public interface Resource<Z> {
    Class<Z> getResourceClass();

    Z get();

    int getSize();

    void recycle();
}
