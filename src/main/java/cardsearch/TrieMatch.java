/*
 * Holds one trie hit: a half-open range [start, end) of character indices in the searched text,
 * together with the value stored for the matched key.
 */
package cardsearch;

public class TrieMatch<T> {
    public int start;
    public int end;
    public T data;

    public TrieMatch(final int start, final int end, final T data) {
        this.start = start;
        this.end = end;
        this.data = data;
    }

    @Override
    public String toString() {
        return "{start=" + start + ", end=" + end + ", data=" + data + "}";
    }
}
