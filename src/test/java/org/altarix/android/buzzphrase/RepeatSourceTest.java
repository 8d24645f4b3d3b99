package org.altarix.android.buzzphrase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

public class RepeatSourceTest extends TestCase
{
    private WordSource mkBase()
    {
        WordSource ws = new WordSource();
        ws.add("foo");
        ws.add("bar");
        ws.add("baz");
        ws.add("quux");
        return ws;
    }

    /**
     * Between min and max distinct items of the base, joined by the separator; a single item,
     * which the base has just recorded as used, is a result too.
     */
    public void testItemsWithinBoundsJoinedAndDistinct() throws TextSource.NoTextAvailable
    {
        TextSource rs = new RepeatSource(mkBase(), " and ", 1, 2);
        Set<Integer> sizes = new HashSet<Integer>();
        for (int i = 0; i < 100; i++) {
            String s = rs.generate(new HashSet<String>());
            List<String> items = java.util.Arrays.asList(s.split(" and "));
            assertTrue(s, items.size() >= 1 && items.size() <= 2);
            assertEquals(s, items.size(), new HashSet<String>(items).size());
            for (String item : items) {
                assertTrue(s, item.matches("foo|bar|baz|quux"));
            }
            sizes.add(items.size());
        }
        assertEquals(2, sizes.size());
    }

    public void testExhaustedBaseGivesNoText()
    {
        TextSource rs = new RepeatSource(mkBase(), ", ", 3, 3);
        Set<String> already = new HashSet<String>();
        already.add("foo");
        already.add("bar");
        assertEquals(0L, rs.weight(already));
        try {
            rs.generate(already);
            fail();
        } catch (TextSource.NoTextAvailable e) {
            // expected: only two unused words remain for three items
        }
    }
}
