/*
 * Turns Markdown text into styled text using Markwon. Code blocks are highlighted by Prism4j
 * through CachedLanguageResolver, and tables and images are also handled.
 */
package app.syntax;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.image.ImagesPlugin;
import io.noties.markwon.syntax.Prism4jThemeDefault;
import io.noties.markwon.syntax.SyntaxHighlightPlugin;
import io.noties.prism4j.Prism4j;

public class SyntaxHighlighter {

    public static Spanned highlight(Context context, String input) {
        // A null or empty input returns null rather than an empty Spanned.
        if (TextUtils.isEmpty(input)) return null;
        // A new resolver and Markwon instance are built on every call, so grammars cached by one
        // call are not reused by the next.
        CachedLanguageResolver resolver = new CachedLanguageResolver();
        return Markwon.builder(context)
                .usePlugin(SyntaxHighlightPlugin.create(new Prism4j(resolver), Prism4jThemeDefault.create()))
                .usePlugin(TablePlugin.create(context))
                .usePlugin(ImagesPlugin.create()).build().toMarkdown(input);
    }

}
