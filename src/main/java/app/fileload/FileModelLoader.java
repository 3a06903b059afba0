/*
 * Maps every File model to a FileDataFetcher over that same file, ignoring the width, height and
 * options arguments.
 */
package app.fileload;

import com.velrodor.base.ui.glide.load.engine.s_2;

import java.io.File;

import p6.d_2;
import p6.e_2;

public class FileModelLoader implements e_2<File, File> {
    @Override
    public s_2<File> b(File model, int width, int height, d_2 options) {
        return new FileDataFetcher(model);
    }

    @Override
    public boolean a(File model, d_2 options) {
        // Returns true for any model, so this loader never declines a File.
        return true;
    }
}
