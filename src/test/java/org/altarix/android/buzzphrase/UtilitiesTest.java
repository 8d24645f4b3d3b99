/*
 * Checks that Utilities.splitWords returns the expected words in order and in number.
 */
package org.altarix.android.buzzphrase;

import java.util.List;

import junit.framework.TestCase;

public class UtilitiesTest extends TestCase
{

	private void _testSplitWords(String s, String[] words)
	{
		List<String> result = Utilities.splitWords(s);
		assertEquals(words.length, result.size());
		for ( int i = 0; i < words.length; ++i )
		{
			assertEquals(words[i], result.get(i));
		}
	}
	
	public void testSplitWords()
	{
		String[] words = {"Fred","Flintstone"};
		_testSplitWords("Fred Flintstone", words);
		String[] words2 = {"Now","is","the","time.","Ceti","Alpha","Six","is","the","place."};
		// Two spaces follow "time.", and the expected list has no empty string between its words.
		_testSplitWords("Now is the time.  Ceti Alpha Six is the place.", words2);
	}

}
