/*
 * Stores values under string keys in a character trie and finds every stored key that occurs
 * anywhere inside a text. Both insert and search first fold full-width spaces, parentheses, digits
 * and Latin letters to their half-width forms, so keys and text are compared in the same form.
 * insert walks or creates one node per character and marks the last node terminal, and search
 * restarts a walk from the root at each text position. The root is shared by all calls and is
 * never cleared.
 */
package cardsearch;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PrefixTrie<T> {
    private final TrieNode<T> root = new TrieNode<T>();

    // 将全角空格、括号、数字和字母转换为半角
    private static String normalizeFullWidth(final String input) {
        // Null and empty input both become "", so callers need only one emptiness check after
        // normalizing.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        // Each input char maps to exactly one output char, so indices into the result line up with
        // indices into the original text.
        for (final char current : input.toCharArray()) {
            if (current == '\u3000') {
                builder.append(' ');
            } else if (current == '\uff08') {
                builder.append('(');
            } else if (current == '\uff09') {
                builder.append(')');
            } else if (current >= '\uff10' && current <= '\uff19') {
                builder.append((char) (current - 65248));
            } else if (current >= '\uff21' && current <= '\uff3a') {
                builder.append((char) (current - 65248));
            } else if (current >= '\uff41' && current <= '\uff5a') {
                builder.append((char) (current - 65248));
            } else {
                builder.append(current);
            }
        }
        return builder.toString();
    }

    /**
     * Returns null when the text normalizes to empty, and otherwise a list that may be empty; the
     * nested loops order matches by start and then by ascending end.
     */
    public List<TrieMatch<T>> search(final String text) {
        final String source = normalizeFullWidth(text);
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        final List<TrieMatch<T>> result = new ArrayList<TrieMatch<T>>();
        final int length = source.length();
        // With keys "AB" and "ABC" and text "xABC", the walk from start 1 yields (1,3) and then
        // (1,4); the walks from 0, 2 and 3 find nothing.
        for (int start = 0; start < length; ++start) {
            TrieNode<T> current = root;
            for (int index = start; index < length; ++index) {
                if (!current.children.containsKey(source.charAt(index))) {
                    break;
                }
                current = current.children.get(source.charAt(index));
                // A node is a hit only when it ends an inserted key, since prefix nodes created on
                // the way also exist in the map.
                if (current.value != null && current.terminal) {
                    result.add(new TrieMatch<T>(start, index + 1, current.value));
                }
            }
        }
        return result;
    }

    /**
     * A null value, or a key that normalizes to empty, is ignored without any change to the trie.
     */
    public void insert(final String annotation, final T value, final ValueComparator<T> comparator) {
        if (value == null) {
            return;
        }
        final String source = normalizeFullWidth(annotation);
        if (TextUtils.isEmpty(source)) {
            return;
        }
        TrieNode<T> current = root;
        for (final char character : source.toCharArray()) {
            TrieNode<T> next = current.children.get(character);
            if (next == null) {
                next = new TrieNode<T>();
                current.children.put(character, next);
            }
            current = next;
        }
        current.terminal = true;
        if (current.value == null) {
            current.value = value;
            return;
        }
        // When the key already holds a value, the new one replaces it only if the comparator
        // returns a positive result, so ties keep the old value; without a comparator the last
        // insert wins.
        if (comparator != null) {
            if (comparator.compare(value, current.value) > 0) {
                current.value = value;
            }
        } else {
            current.value = value;
        }
    }

    /**
     * A positive result means source should replace target in the node.
     */
    public interface ValueComparator<T> {
        int compare(T source, T target);
    }
}
