/*
 * Builds a two-part CompoundSource with three prefixes and two suffixes, then checks how its
 * weight responds as words are marked used. It also checks that every output is one prefix
 * followed by one suffix, and that a shared already set allows only two outputs before
 * NoTextAvailable.
 */
package org.altarix.android.buzzphrase;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import junit.framework.Assert;
import junit.framework.TestCase;

public class CompoundSourceTest extends TestCase {
    /**
     * The whole string must be one word from the first list directly followed by one from the
     * second.
     */
    private Pattern validP = Pattern.compile("^(foo|bar|baz)(dog|cat)$");

    private TextSource mkSource() {
        CompoundSource res = new CompoundSource();
        WordSource ws1 = new WordSource();
        ws1.add("foo");
        ws1.add("bar");
        ws1.add("baz");
        res.add(ws1);
        WordSource ws2 = new WordSource();
        ws2.add("dog");
        ws2.add("cat");
        res.add(ws2);
        return res;
    }

    private boolean valid(String s) {
        return validP.matcher(s).matches();
    }

    /**
     * Expected values follow the minimum rule: 2 while the second list bounds the result, still 2
     * after "bar", and 1 once "cat" is marked.
     */
    public void testWeight() {
        TextSource ts = mkSource();
        Set<String> already = new HashSet<>();
        Assert.assertEquals(2, ts.weight(already));
        already.add("bar");
        Assert.assertEquals(2, ts.weight(already));
        already.add("cat");
        Assert.assertEquals(1, ts.weight(already));
    }

    public void testWordsAreInSet() {
        TextSource ts = mkSource();
        // Each of the 100 draws uses a fresh set, so nothing is excluded.
        for (int i = 0; i < 100; i++) {
            try {
                String s = ts.generate(new HashSet<String>());
                Assert.assertNotNull(s);
                Assert.assertTrue(valid(s));
            } catch (TextSource.NoTextAvailable noTextAvailable) {
                // Fails the test if any draw throws.
                Assert.assertTrue(false);
            }
        }
    }

    public void testWordsDontRepeat() {
        TextSource ts = mkSource();
        for (int i = 0; i < 100; i++) {
            Set<String> already = new HashSet<>();
            Set<String> dontDup = new HashSet<>();
            // The already set is shared across both draws, so the second output must differ from
            // the first.
            for (int j = 0; j < 2; j++) {
                try {
                    String s = ts.generate(already);
                    Assert.assertNotNull(s);
                    Assert.assertTrue(valid(s));
                    Assert.assertFalse(dontDup.contains(s));
                    dontDup.add(s);
                } catch (TextSource.NoTextAvailable noTextAvailable) {
                    Assert.assertTrue(false);
                }
            }
            try {
                // A third draw on the same set is expected to throw, since the second list has
                // only two words; reaching the next line fails the test.
                ts.generate(already);
                Assert.assertTrue(false);
            } catch (TextSource.NoTextAvailable noTextAvailable) {
                // OK
            }
        }
    }
}
