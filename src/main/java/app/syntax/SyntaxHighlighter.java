package app.syntax;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import cj.h_2;

import io.noties.markwon.syntax.d_2;
import io.noties.markwon.syntax.g_2;

import qi.e_2;

import vi.o_2;

public class SyntaxHighlighter {

    public static Spanned highlight(Context context, String input) {
        // Null or empty input returns null, not an empty Spanned, so callers must check.
        if (TextUtils.isEmpty(input)) return null;
        // A new resolver per call means loaded grammars are not kept between calls.
        CachedLanguageResolver resolver = new CachedLanguageResolver();
        return e_2.a(context)
                .a(g_2.j(new h_2(resolver), d_2.h()))
                .a(ui.a_2.j(context))
                .a(o_2.j()).build().b(input);
    }

}
