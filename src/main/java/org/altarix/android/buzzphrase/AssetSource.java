/*
 * Reads a grammar asset through the ANTLR lexer and parser and uses the source named "buzz" as its
 * root; every TextSource method delegates to that root. The public generate() passes a rolling
 * exclusion set. After each attempt the set rotates, so strings from the latest attempt stay
 * excluded for the next one and are then forgotten. A failed attempt is retried against that
 * looser set.
 */
package org.altarix.android.buzzphrase;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import org.antlr.runtime.ANTLRReaderStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

public class AssetSource extends TextSource {

	/**
	 * Root source, set in the constructor. A parse error or a missing "buzz" definition puts in a
	 * FixedSource whose text is the error message, so later calls don't see null.
	 */
	private TextSource buzzSource = null;
	
	private RollingTracker wordTracker = new RollingTracker();
	
	/**
	 * Set split into two generations: previous holds strings from before the last rotate, and
	 * current holds strings added since. Membership, size, removal and iteration cover both
	 * halves.
	 */
	private class RollingTracker implements Set<String> {

		private HashSet<String> previous = new HashSet<String>();
		private HashSet<String> current = new HashSet<String>();

		/**
		 * A string still in previous is refused without being added, so it can't enter current
		 * until another rotate drops it.
		 */
		public boolean add(String s) {
			if (previous.contains(s)) return false;
			return current.add(s);
		}

		public boolean addAll(Collection<? extends String> collection) {
			Iterator<? extends String> i = collection.iterator();
			boolean modified = false;
			while (i.hasNext()) {
				String s = i.next();
				if (this.add(s)) modified = true;
			}
			return modified;
		}

		public void clear() {
			previous.clear();
			current.clear();
		}

		public boolean contains(Object s) {
			return previous.contains(s) || current.contains(s);
		}

		public boolean containsAll(Collection<?> collection) {
			Iterator<?> i = collection.iterator();
			while (i.hasNext()) {
				if (!contains(i.next())) return false;
			}
			
			return true;
		}

		public boolean isEmpty() {
			return previous.isEmpty() && current.isEmpty();
		}

		public Iterator<String> iterator() {
			return new IteratorImpl(previous, current);
		}

		public boolean remove(Object object) {
			boolean res = false;
			if (previous.remove(object)) res = true;
			if (current.remove(object)) res = true;
			return res;
		}

		public boolean removeAll(Collection<?> collection) {
			Iterator<?> i = collection.iterator();
			boolean modified = false;
			while (i.hasNext()) {
				Object s = i.next();
				if (remove(s)) modified = true;
			}
			return modified;
		}

		/**
		 * Rebuilds both halves from only those given strings already present. Changed is true when
		 * either half shrinks; for example, previous {a,b} and retain [a] gives previous {a} and
		 * true.
		 */
		public boolean retainAll(Collection<?> collection) {
			HashSet<String> newPrevious = new HashSet<String>();
			HashSet<String> newCurrent = new HashSet<String>();

			Iterator<?> i = collection.iterator();
			while (i.hasNext()) {
				Object _o = i.next();
				if (!(_o instanceof String)) continue;
				String s = (String)_o;
				if (previous.contains(s)) {
					newPrevious.add(s);
				}
				if (current.contains(s)) {
					newCurrent.add(s);
				}
			}
			
			boolean res = newPrevious.size() != previous.size() || newCurrent.size() != current.size();
			
			previous = newPrevious;
			current = newCurrent;

			return res;
		}

		public int size() {
			return previous.size() + current.size();
		}

		public Object[] toArray() {
			Object[] res = new Object[size()];
			int i = 0;
			for (String s : this) {
				res[i++] = s;
			}
			return res;
		}
		
		public <T> T[] toArray(T[] array) {
			return null;
		}

		/**
		 * The old previous is discarded. "foo" added in round 1 is in previous during round 2 and
		 * is refused there, then is gone after the second rotate.
		 */
		public void rotate() {
			previous = current;
			current = new HashSet<String>();
		}

		private class IteratorImpl implements Iterator<String> {

			private Iterator<String> previous;
			private Iterator<String> current;

			public IteratorImpl(HashSet<String> previousSet, HashSet<String> currentSet) {
				previous = previousSet.iterator();
				current = currentSet.iterator();
			}

			public boolean hasNext() {
				return previous.hasNext() || current.hasNext();
			}

			public String next() throws NoSuchElementException {
				// Drains previous before current; once both are exhausted, current.next() throws
				// NoSuchElementException.
				return previous.hasNext() ? previous.next() : current.next();
			}

			public void remove() throws UnsupportedOperationException {
				throw new UnsupportedOperationException();
			}

		}
	}
	
	public AssetSource(AssetManager assetManager, String name)
		throws IOException {
		InputStream is = assetManager.open(name);
		
		Reader in = new InputStreamReader(is);
		ANTLRReaderStream input = new ANTLRReaderStream(in);
		SourcesLexer lexer = new SourcesLexer(input);
		CommonTokenStream tokens=new CommonTokenStream(lexer);
		SourcesParser p = new SourcesParser(tokens);
		try {
			// Parses every definition in the asset before the root is looked up by name.
			p.sourceDefs();
			buzzSource = p.getSourceByName("buzz");
			if (buzzSource == null) {
				buzzSource = new FixedSource("No such source as 'buzz'.");
			}
		} catch (RecognitionException re) {
			buzzSource = new FixedSource(re.toString());
		}
	}
	
	/**
	 * Loops until an attempt returns text and ignores NoTextAvailable. The finally rotates the
	 * tracker after every attempt, successful or not, so each retry excludes fewer old strings.
	 */
	public String generate() {
		while (true) {
			try {
				return generate(wordTracker);
			} catch (NoTextAvailable e) {
			} finally {
				wordTracker.rotate();
			}
		}
	}

	@Override
	protected String _generate(Set<String> already) throws NoTextAvailable {
		return buzzSource._generate(already);
	}

	@Override
	public long weight(Set<String> already) {
		return buzzSource.weight(already);
	}

	@Override
	public long count() {
		return buzzSource.count();
	}

	public String toString() {
		return buzzSource.toString();
	}

}
