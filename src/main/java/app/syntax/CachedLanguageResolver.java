/*
 * Resolves Prism4j grammars by name for four built-in languages and caches each lookup per
 * instance, misses included. Subclasses can rename the requested language, supply other grammars,
 * or react after a grammar is first loaded.
 */
package app.syntax;

import io.noties.prism4j.GrammarLocator;
import io.noties.prism4j.Prism4j;
import io.noties.prism4j.annotations.PrismBundle;
import io.noties.prism4j.languages.Prism_c;
import io.noties.prism4j.languages.Prism_clike;
import io.noties.prism4j.languages.Prism_java;
import io.noties.prism4j.languages.Prism_kotlin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The annotation lists the same four names that languages() returns.
 */
@PrismBundle(include = {"java", "kotlin", "c", "clike"}, grammarLocatorClassName = ".BundledGrammarLocator")
public class CachedLanguageResolver implements GrammarLocator {

    // Cache marker for names that have no grammar
    private static final Prism4j.Grammar emptyLanguage = new Prism4j.Grammar() {
        @Override
        public List<Prism4j.Token> tokens() {
            return null;
        }

        @Override
        public String name() {
            return null;
        }
    };

    // This HashMap is keyed by the normalized name and has no locking; a miss is stored as the
    // emptyLanguage marker.
    private final Map<String, Prism4j.Grammar> cache = new HashMap<>(3);

    @Override
    public Prism4j.Grammar grammar(Prism4j prism, String name) {
        name = normalizeName(name);
        Prism4j.Grammar out = cache.get(name);
        // A cached miss returns null without calling loadLanguage again.
        if (out != null) {
            return emptyLanguage == out ? null : out;
        }
        // onLanguageLoaded runs only the first time a name loads successfully, because later calls
        // return from the cache.
        out = loadLanguage(prism, name);
        if (out == null) {
            cache.put(name, emptyLanguage);
        } else {
            cache.put(name, out);
            onLanguageLoaded(prism, name);
        }
        return out;
    }

    // Names other than the four cases return null. A null name fails here, since a switch on a
    // null String throws NullPointerException.
    protected Prism4j.Grammar loadLanguage(Prism4j prism, String name) {
        Prism4j.Grammar out = null;
        switch (name) {
            case "java":
                out = Prism_java.create(prism);
                break;
            case "kotlin":
                out = Prism_kotlin.create(prism);
                break;
            case "c":
                out = Prism_c.create(prism);
                break;
            case "clike":
                out = Prism_clike.create(prism);
                break;
        }
        return out;
    }

    @Override
    public Set<String> languages() {
        return new HashSet<>(Arrays.asList("java", "kotlin", "c", "clike"));
    }

    // Identity by default; the result is used both as the cache key and as the loadLanguage
    // argument.
    protected String normalizeName(String name) {
        return name;
    }

    protected void onLanguageLoaded(Prism4j prism, String name) {

    }

}
