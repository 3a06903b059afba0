/*
 * Collects image header parsers in the order they are added. getParsers returns the backing list
 * itself, so later add calls show up in it.
 */
package app.registry;

import com.velrodor.base.ui.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ImageHeaderParserRegistry {
    private final List<ImageHeaderParser> parsers = new ArrayList<>();

    public synchronized void add(ImageHeaderParser imageHeaderParser) {
        parsers.add(imageHeaderParser);
    }

    public synchronized List<ImageHeaderParser> getParsers() {
        return parsers;
    }
}
