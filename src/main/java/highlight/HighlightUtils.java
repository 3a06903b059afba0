/*
 * Keeps the list items whose searchable text contains a keyword and records on each kept item
 * where the keyword matched. highlightAll resets position, checkState and sortOrder on every item
 * and then calls highlightMatch for each one. highlightMatch tries the name, then the initials,
 * then the pinyin, and stores 2, 3 or 4 in position for the first text that matches, with the
 * match start in checkState and its exclusive end in sortOrder. Initials matches are mapped to
 * word indices through initialOffsets and computeEndIndex.
 */
package highlight;

import app.garlazo.item.ListItem;
import app.garlazo.item.SearchableText;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HighlightUtils {

    /**
     * Adds word lengths from position until they reach the keyword's length and returns the
     * exclusive end word index; for words ["ab","c","de"], position 0 and a keyword of length 3,
     * "ab" gives 2 and "c" gives 3, so it returns 2. Null words give position + 1.
     */
    private static int computeEndIndex(final String[] words, final int position, final String keyword) {
        int offset = 1;
        if (words != null) {
            int length = 0;
            for (int i = position; i < words.length; ++i) {
                String word = words[i];
                if (!TextUtils.isEmpty(word)) {
                    length += word.length();
                    if (length >= keyword.length()) {
                        break;
                    }
                }
                offset += 1;
            }
        }
        return position + offset;
    }

    /**
     * Changes and returns the same item, or returns null when no text contains the keyword.
     */
    private static ListItem highlightMatch(final ListItem value, final String keyword) {
        if (value == null || value.group == null || TextUtils.isEmpty(keyword)) {
            return null;
        }
        SearchableText item = value.group;
        if (!TextUtils.isEmpty(item.name)) {
            int position = item.name.indexOf(keyword);
            if (position >= 0) {
                value.position = 2;
                value.checkState = (position);
                value.sortOrder = (position + keyword.length());
                return value;
            }
        }
        if (!TextUtils.isEmpty(item.initials)) {
            int position = item.initials.indexOf(keyword);
            if (position >= 0) {
                // An initials hit counts only if it begins exactly at one of the word offsets;
                // otherwise the search falls through to pinyin.
                int index = indexOfValue(item.initialOffsets, position);
                if (index >= 0) {
                    value.position = 3;
                    value.checkState = (index);
                    // Here checkState and sortOrder hold word indices rather than character
                    // offsets.
                    value.sortOrder = (computeEndIndex(item.initialWords, index, keyword));
                    return value;
                }
            }
        }
        if (!TextUtils.isEmpty(item.pinyin)) {
            int position = item.pinyin.indexOf(keyword);
            if (position >= 0) {
                value.position = 4;
                value.checkState = (position);
                value.sortOrder = (position + keyword.length());
                return value;
            }
        }
        return null;
    }

    /**
     * A linear scan that returns the first matching index, or -1 for a null array or a missing
     * value.
     */
    private static int indexOfValue(final int[] source, final int value) {
        if (source != null) {
            for (int i = 0; i < source.length; ++i) {
                if (value == source[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns null for a null or empty list. An empty keyword returns a new list with every item,
     * nulls included; otherwise the list holds only the matching items, as the same objects and in
     * input order.
     */
    public static List<ListItem> highlightAll(final String keyword, final List<ListItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        // The reset runs before filtering, so items that end up dropped are also left with zeroed
        // fields.
        for (ListItem item : items) {
            if (item != null) {
                item.position = 0;
                item.checkState = 0;
                item.sortOrder = 0;
            }
        }
        final List<ListItem> result = new ArrayList<ListItem>();
        if (TextUtils.isEmpty(keyword)) {
            result.addAll(items);
        } else {
            for (ListItem item : items) {
                if (item == null) {
                    continue;
                }
                ListItem value = highlightMatch(item, keyword);
                if (value != null) {
                    result.add(value);
                }
            }
        }
        return result;
    }
}
