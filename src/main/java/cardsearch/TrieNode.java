/*
 * One trie node, holding its children keyed by the next character plus the stored value and a flag
 * that PrefixTrie sets when an inserted key ends here.
 */
package cardsearch;

import java.util.HashMap;
import java.util.Map;

public class TrieNode<T> {
    public Map<Character, TrieNode<T>> children;
    public T value;
    public boolean terminal;

    public TrieNode() {
        children = new HashMap<Character, TrieNode<T>>();
        terminal = false;
    }
}
