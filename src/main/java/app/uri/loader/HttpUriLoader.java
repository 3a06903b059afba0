/*
 * A model loader that accepts http and https Uris and hands them on as string URLs to another
 * loader. Its factory gets that loader from the multi-model factory for string-URL-to-stream
 * loading.
 */
package app.uri.loader;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import load.Options;

public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("http", "https")));

    private final ModelLoader<StringUrl, Data> glideUrlLoader;

    public HttpUriLoader(ModelLoader<StringUrl, Data> urlLoader) {
        this.glideUrlLoader = urlLoader;
    }

    @Override
    public boolean handles(Uri uri) {
        // The scheme must match exactly and is case sensitive; a Uri with no scheme is not
        // handled.
        return SCHEMES.contains(uri.getScheme());
    }

    @Override
    public LoadData<Data> buildLoadData(Uri model, int width, int height, Options options) {
        // The whole Uri string becomes the URL, so its query and fragment are kept.
        StringUrl url = new StringUrl(model.toString());

        return glideUrlLoader.buildLoadData(url, width, height, options);
    }


    public static class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpUriLoader<>(multiFactory.build(StringUrl.class, InputStream.class));
        }

    }
}
