// Stand-in for the image-loading library (a Glide build under obfuscated names, not served by any registry):
// a small working loader that decodes with BitmapFactory from a resource, file, asset or http url. Called members only.
package com.velrodor.base.ui.glide.request;

import com.velrodor.base.ui.glide.load.DataSource;
import com.velrodor.base.ui.glide.load.engine.GlideException;

/** Request listener: b on failure, a on success; true means the listener showed the result itself. */
public interface d_2<R> {
    boolean b(GlideException e, Object model, f7.j_2<R> target, boolean isFirstResource);

    boolean a(R resource, Object model, f7.j_2<R> target, DataSource dataSource, boolean isFirstResource);
}
