// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package com.velrodor.base.ui.glide.load.engine;

/** Disk cache strategy; this loader keeps no disk cache, so b (none) is the only one. */
public final class h_2 {
    public static final h_2 b = new h_2();
}
