package org.altarix.android.buzzphrase;

import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

public class FixedSourceTest extends TestCase
{
    /**
     * An alternate must not pick a fixed string that is already used, so its weight drops to 0.
     */
    public void testWeightDropsOnceUsed()
    {
        TextSource fs = new FixedSource("synergy");
        Set<String> already = new HashSet<String>();
        assertEquals(1L, fs.weight(already));
        already.add("synergy");
        assertEquals(0L, fs.weight(already));
    }
}
