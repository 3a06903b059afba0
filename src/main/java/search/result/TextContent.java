/*
 * Copies a protocol text and its two highlight-range lists into plain objects, one HighlightRange
 * per keyword entry.
 */
package search.result;

import com.velrodor.taf.protocol.FCS.HitKeywordInfo;
import com.velrodor.taf.protocol.FCS.TextInfo;

public class TextContent {

    public String text;
    public HighlightRange[] keywords;
    public HighlightRange[] stockKeywords;

    TextContent(TextInfo textInfo) {
        this.text = textInfo.text;
        // A null source list stays null while an empty one gives an empty array, so callers must
        // check for null; a null element would throw.
        if (textInfo.keywords != null) {
            this.keywords = new HighlightRange[textInfo.keywords.length];
            for (int i = 0; i < textInfo.keywords.length; ++i) {
                this.keywords[i] = new HighlightRange(textInfo.keywords[i]);
            }
        }
        if (textInfo.stockKeywords != null) {
            this.stockKeywords = new HighlightRange[textInfo.stockKeywords.length];
            for (int i = 0; i < textInfo.stockKeywords.length; ++i) {
                this.stockKeywords[i] = new HighlightRange(textInfo.stockKeywords[i]);
            }
        }
    }

    public static class HighlightRange {
        public int startPos = 0;
        public int length = 0;

        /**
         * Offsets are copied unchanged and not checked against the text length.
         */
        HighlightRange(HitKeywordInfo info) {
            this.startPos = info.startPos;
            this.length = info.length;
        }
    }
}
