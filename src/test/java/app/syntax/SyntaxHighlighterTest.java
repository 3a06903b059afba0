/*
 * Feeds SyntaxHighlighter.highlight a bold Markdown word followed by a fenced java block, and
 * checks both the plain text and the spans of the Spanned result.
 */
package app.syntax;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyntaxHighlighterTest {

    @Test
    public void rendersMarkdownAndColoursAJavaBlock() {
        Context ctx = RuntimeEnvironment.getApplication();
        Spanned out = SyntaxHighlighter.highlight(ctx, "**AI**\n\n```java\nint a = 1;\n```\n");
        String text = out.toString();
        // The bold markers must be consumed while the word itself stays; the text is the failure
        // message.
        assertTrue(text, text.contains("AI") && !text.contains("**"));
        assertTrue(text, text.contains("int a = 1;"));
        // the java grammar (loaded through CachedLanguageResolver, with its clike base) colours the keyword
        int at = text.indexOf("int a");
        // At least one ForegroundColorSpan must cover the three characters of int.
        assertTrue(out.getSpans(at, at + 3, ForegroundColorSpan.class).length > 0);
        // Empty input yields null rather than an empty Spanned.
        assertNull(SyntaxHighlighter.highlight(ctx, ""));
    }
}
