// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package com.velrodor.base.ui.glide.request;

public class e_2 extends a_2<e_2> {
}
