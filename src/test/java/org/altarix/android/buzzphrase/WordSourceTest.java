/*
 * Tests WordSource through the TextSource interface, using five fixed words. The checks cover
 * three things: weight drops by one per used word, generate returns only those words, and repeated
 * generate calls on one shared set give five distinct words and then throw.
 */
package org.altarix.android.buzzphrase;

import java.util.HashSet;
import java.util.Set;

import junit.framework.Assert;
import junit.framework.TestCase;

public class WordSourceTest extends TestCase
{
    private TextSource mkSource()
    {
        WordSource res = new WordSource();
        res.add("foo");
        res.add("bar");
        res.add("baz");
        res.add("quux");
        res.add("fnorgle");

        return res;
    }

    public void testWeight()
    {
        TextSource ts = mkSource();
        Set<String> already = new HashSet<String>();
        // An empty set leaves all five words.
        Assert.assertEquals(ts.weight(already), 5L);
        already.add("bar");
        Assert.assertEquals(ts.weight(already), 4L);
        // barcat is not in the list, so removeAll removes nothing more and the weight stays 4.
        already.add("barcat");
        Assert.assertEquals(ts.weight(already), 4L);
    }

    public void testWordsAreInSet()
    {
        TextSource ws = mkSource();
        // One hundred random draws make any stray value likely to appear.
        for (int i = 0; i < 100; i++) {
            try {
                String s = ws.generate(new HashSet<String>());
                Assert.assertNotNull(s);
                Assert.assertTrue(s.equals("foo") || s.equals("bar") ||
                                  s.equals("baz") || s.equals("quux") ||
                                  s.equals("fnorgle"));
            } catch (TextSource.NoTextAvailable _nta) {
                // Any NoTextAvailable fails the test, since a fresh set always leaves five words.
                Assert.assertTrue(false);
            }
        }
    }

    public void testWordsDontRepeat()
    {
        TextSource ws = mkSource();
        for (int i = 0; i < 100; i++) {
            // New sets each round, so each of the 100 rounds starts with all five words available.
            Set<String> already = new HashSet<String>();
            Set<String> dontDup = new HashSet<String>();
            for (int j = 0; j < 5; j++) {
                try {
                    // The test never adds to already itself, so it passes only if generate records
                    // each returned word there.
                    String s = ws.generate(already);
                    Assert.assertNotNull(s);
                    Assert.assertTrue(s.equals("foo") || s.equals("bar") ||
                                      s.equals("baz") || s.equals("quux") ||
                                      s.equals("fnorgle"));
                    // dontDup tracks outputs separately from already, so a repeat is caught even
                    // if generate skipped its own bookkeeping.
                    Assert.assertFalse(dontDup.contains(s));
                    dontDup.add(s);
                } catch (TextSource.NoTextAvailable _nta) {
                    Assert.assertTrue(false);
                }
            }
            // After five distinct words nothing remains, so a sixth call must throw.
            try {
                ws.generate(already);
                Assert.assertTrue(false);
            } catch (TextSource.NoTextAvailable _nta) {
                // this is good
            }
        }
    }
}
