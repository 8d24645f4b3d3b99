/*
 * Combines several text sources as alternatives. Generation picks one child at random, with odds
 * in proportion to that child's weight for the given exclusion set, and hands the call to it.
 * Weight and count are sums over the children.
 */
package org.altarix.android.buzzphrase;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class AlternateSource extends TextSource {
	private List<TextSource> sources = new Vector<TextSource>();
	
	public void add(TextSource s) {
		sources.add(s);
	}
	
	public Iterator<TextSource> getSources() {
		return sources.iterator();
	}

	protected String _generate(Set<String> already) throws NoTextAvailable {
		long w = weight(already);
		if (w <= 0) throw new NoTextAvailable();
		
		// The remainder can be negative, hence the abs. With child weights 3 and 2 (w=5) and N=4,
		// the loop skips the first child (4>=3, so N becomes 1) and picks the second (1<2).
		long N = Math.abs(Utilities.rand.nextLong() % w);
		
		// picking N from 0..(w-1), segment it among w
		for (Iterator<TextSource> i = sources.iterator(); i.hasNext(); ) {
			TextSource s = i.next();
			w = s.weight(already);
			if (N < w) return s._generate(already);
			N -= w;
		}
		
		// Should never get here.
		throw new NoTextAvailable();
	}
	
	public long weight(Set<String> already) {
		long res = 0;
		
		for (TextSource s : sources) {
			res += s.weight(already);
		}
		
		return res;
	}
	
	public long count() {
		long res = 0;
		
		for (TextSource s : sources) {
			res += s.count();
		}
		
		return res;
	}

	public String toString() {
		String res = "";
		for (TextSource s : sources) {
			if (res.length() > 0) res = res + " ";
			res = res + s;
		}
		return "(or (" + res + ") :count " + count() + ")";
	}
}
