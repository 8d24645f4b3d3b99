/*
 * Tests AlternateSource over two word sources that hold five distinct words. Every output must be
 * one of those words. With one shared exclusion set, five calls must give five different words and
 * a sixth must throw NoTextAvailable.
 */
package org.altarix.android.buzzphrase;

import java.util.HashSet;
import java.util.Set;

import junit.framework.Assert;
import junit.framework.TestCase;

public class AlternateSourceTest extends TestCase {
	/**
	 * Splits the five words unevenly, three in the first WordSource and two in the second.
	 */
	private TextSource mkWS1() {
		WordSource ws1 = new WordSource();
		WordSource ws2 = new WordSource();
		AlternateSource res = new AlternateSource();
		
		ws1.add("foo");
		ws2.add("bar");
		ws1.add("baz");
		ws2.add("quux");
		ws1.add("fnorgle");

		res.add(ws1);
		res.add(ws2);
		
		return res;
	}
	
	public void testWordsAreInSet() {
		TextSource ws = mkWS1();
		
		for (int i = 0; i < 100; i++) {
			try {
				String s = ws.generate(new HashSet<String>());
				Assert.assertNotNull(s);
				Assert.assertTrue(s.equals("foo") || s.equals("bar") || s.equals("baz") || s.equals("quux") || s.equals("fnorgle"));
			} catch (TextSource.NoTextAvailable e) {
				Assert.assertTrue(false);
			}
		}
	}
	
	public void testWordsDontRepeat() {
		TextSource ws = mkWS1();
		
		for (int i = 0; i < 100; i++) {
			// Fresh sets each round keep rounds independent. The test expects generate to record
			// each returned word in already, which is what makes the sixth call fail.
			Set<String> already = new HashSet<String>();
			Set<String> dontDup = new HashSet<String>();
			
			for (int j = 0; j < 5; j++) {
				try {
					String s = ws.generate(already);
					Assert.assertNotNull(s);
					Assert.assertTrue(s.equals("foo") || s.equals("bar") || s.equals("baz") || s.equals("quux") || s.equals("fnorgle"));
					Assert.assertFalse(dontDup.contains(s));
					dontDup.add(s);
				} catch (TextSource.NoTextAvailable e) {
					Assert.assertTrue(false);
				}
			}
			
			// 6th try should fail
			try {
				ws.generate(already);
				Assert.assertTrue(false);
			} catch (TextSource.NoTextAvailable e) {
			}
		}
	}
	
}
