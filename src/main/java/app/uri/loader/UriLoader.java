package app.uri.loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import fetcher.AssetFileDescriptorFetcher;
import fetcher.DataFetcher;
import fetcher.InputStreamFetcher;
import fetcher.ParcelFileDescriptorFetcher;
import key.UriKey;
import load.Options;

/**
 * A {@link ModelLoader} for translating android resource, file, and content
 * uris into load data whose data is fetched by a {@link UriFetcherFactory}.
 *
 * @param <Data> The type of data that will be loaded using the retrieved
 *               {@link DataFetcher}.
 */
public class UriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Set.contains uses String.equals, so scheme matching is case-sensitive, and a uri with no
     * scheme (null) is never handled.
     */
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(ContentResolver.SCHEME_FILE,
                    ContentResolver.SCHEME_ANDROID_RESOURCE,
                    ContentResolver.SCHEME_CONTENT
            )
    ));

    /**
     * Chooses the concrete fetcher. This loader only pairs that fetcher with a key built from the
     * uri.
     */
    private final UriFetcherFactory<Data> fetcherFactory;

    public UriLoader(UriFetcherFactory<Data> factory) {
        this.fetcherFactory = factory;
    }

    /**
     * Factory for producing {@link ParcelFileDescriptorFetcher}s from {@link Uri}s.
     */
    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, UriFetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver resolver;

        public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
            this.resolver = contentResolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
            return new ParcelFileDescriptorFetcher(resolver, uri);
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Uses this factory as its own fetcher factory and ignores multiFactory, so every
            // fetcher gets the resolver given to the constructor.
            return new UriLoader<>(this);
        }

    }

    /**
     * Factory for producing {@link InputStreamFetcher}s from {@link Uri}s.
     */
    public static class InputStreamFactory implements ModelLoaderFactory<Uri, InputStream>,
            UriFetcherFactory<InputStream> {
        private final ContentResolver resolver;

        public InputStreamFactory(ContentResolver contentResolver) {
            this.resolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri uri) {
            return new InputStreamFetcher(resolver, uri);
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Same pattern: this factory supplies the fetchers, and multiFactory is not consulted.
            return new UriLoader<>(this);
        }
    }

    /**
     * Factory for producing {@link AssetFileDescriptorFetcher}s from {@link Uri}s.
     */
    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>, UriFetcherFactory<AssetFileDescriptor> {
        private final ContentResolver resolver;

        public AssetFileDescriptorFactory(ContentResolver contentResolver) {
            this.resolver = contentResolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
            return new AssetFileDescriptorFetcher(resolver, uri);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Same pattern: this factory supplies the fetchers, and multiFactory is not consulted.
            return new UriLoader<>(this);
        }
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
        // Only the uri reaches the key and the fetcher. Width, height and options are ignored
        // here.
        return new LoadData<>(new UriKey(uri), fetcherFactory.buildFetcher(uri));
    }

    @Override
    public boolean handles(Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * A factory interface for building {@link DataFetcher}s from {@link Uri}s.
     *
     * @param <Data> The data type that will be loaded from the {@link Uri}
     *               this factory handles.
     */
    public interface UriFetcherFactory<Data> {
        /**
         * Called once for each buildLoadData call, so every load gets a new fetcher.
         */
        DataFetcher<Data> buildFetcher(Uri uri);
    }
}
