package cardsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stock-name trie: every stored name found at every start, full-width text folded, collisions ranked. */
@RunWith(RobolectricTestRunner.class)
public class PrefixTrieTest {

    private static String spans(List<TrieMatch<String>> matches) {
        StringBuilder b = new StringBuilder();
        for (TrieMatch<String> m : matches) {
            b.append(m.start).append('-').append(m.end).append(':').append(m.data).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void findsNestedAndOverlappingNames() {
        PrefixTrie<String> trie = new PrefixTrie<>();
        trie.insert("平安银行", "000001", null);
        trie.insert("平安", "601318", null);
        trie.insert("银行", "BK", null);
        // "中国平安银行": 平安 at 2..4 and 平安银行 at 2..6 from start 2, 银行 at 4..6 from start 4.
        assertEquals("2-4:601318 2-6:000001 4-6:BK", spans(trie.search("中国平安银行")));
        assertEquals("", spans(trie.search("招商")));
        assertNull(trie.search(""));
    }

    @Test
    public void foldsFullWidthAndRanksCollisions() {
        PrefixTrie<String> trie = new PrefixTrie<>();
        // Full-width "ＡＢ（１）" is stored as "AB(1)", and half-width text finds it.
        trie.insert("ＡＢ（１）", "x", null);
        assertEquals("0-5:x", spans(trie.search("AB(1)")));

        PrefixTrie.ValueComparator<String> byLength = (s, t) -> s.length() - t.length();
        trie.insert("K", "long", byLength);
        trie.insert("K", "s", byLength);      // ranks lower: the old value stays
        assertEquals("0-1:long", spans(trie.search("K")));
        trie.insert("K", "longer", byLength); // ranks higher: replaces it
        assertEquals("0-1:longer", spans(trie.search("K")));
    }
}
