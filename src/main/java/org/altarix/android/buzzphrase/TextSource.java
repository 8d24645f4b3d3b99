package org.altarix.android.buzzphrase;

import java.util.HashSet;
import java.util.Set;

public abstract class TextSource
{
	public class NoTextAvailable extends Exception
	{
		private static final long serialVersionUID = 0L;

		public String toString()
		{
			return "No text available in this source.";
		}
	}

	/**
	 * Retries _generate until it returns a phrase not yet in already, then records it there, so
	 * repeated calls sharing one set give distinct phrases.
	 */
	public String generate(Set<String> already) throws NoTextAvailable
	{
		String res = null;
		do
		{
			res = _generate(already);
		}
		while ( already.contains(res) );
		already.add(res);
		return res;
	}
	
	/**
	 * Weight with nothing excluded.
	 */
	public long count()
	{
		return weight(new HashSet<String>());
	}
	
	/**
	 * Actually generates the phrase.
	 * 
	 * @param already
	 *            items this source has already given out
	 * @return a random phrase from this source
	 * @throws NoTextAvailable
	 */
	abstract protected String _generate(Set<String> already) throws NoTextAvailable;

	abstract public String toString();

	abstract public long weight(Set<String> already);
}
