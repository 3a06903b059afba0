package app.syntax;

import cj.e_2;
import cj.h_2;

import dj.c_2;
import dj.d_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedLanguageResolver implements e_2 {

    // Cache marker for names that have no grammar
    private static final h_2.a_2 emptyLanguage = new h_2.a_2() {
        @Override
        public List<h_2.f_2> a() {
            return null;
        }

        @Override
        public String name() {
            return null;
        }
    };

    /**
     * Values are never null: misses store the sentinel, so a cached null is never confused with an
     * absent key.
     */
    private final Map<String, h_2.a_2> cache = new HashMap<>(3);

    @Override
    public h_2.a_2 a(h_2 prism, String name) {
        // Normalize first so the cache key and the switch see the same name.
        name = normalizeName(name);
        h_2.a_2 out = cache.get(name);
        if (out != null) {
            // The sentinel marks a name already tried without a grammar, so no second load
            // happens.
            return emptyLanguage == out ? null : out;
        }
        out = loadLanguage(prism, name);
        if (out == null) {
            cache.put(name, emptyLanguage);
        } else {
            cache.put(name, out);
            // Runs only on a first successful load, never on cache hits or misses.
            onLanguageLoaded(prism, name);
        }
        return out;
    }

    protected h_2.a_2 loadLanguage(h_2 prism, String name) {
        h_2.a_2 out = null;
        // Unmatched names yield null; with the default normalizeName a null name throws
        // NullPointerException here.
        switch (name) {
            case "java":
                out = c_2.a(prism);
                break;
            case "kotlin":
                out = d_2.a(prism);
                break;
            case "c":
                out = dj.a_2.a(prism);
                break;
            case "clike":
                out = dj.b_2.a(prism);
                break;
        }
        return out;
    }

    /**
     * Override to map other names onto the case labels above.
     */
    protected String normalizeName(String name) {
        return name;
    }

    protected void onLanguageLoaded(h_2 prism, String name) {

    }

}
