/*
 * Keeps a list of candidate words and picks one at random from those not in a caller-supplied set
 * of used strings. The weight method reports how many words are still available for that set, and
 * count reports the total. Each call to remaining builds a fresh filtered copy, so the stored list
 * is only changed by add.
 */
package org.altarix.android.buzzphrase;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class  WordSource extends TextSource
                         implements Iterable<String>
{
    /**
     * Keeps insertion order and accepts duplicates, since add does no check.
     */
    private List<String> words;

    public WordSource()
    {
        words = new Vector<String>();
    }

    public void add(String word)
    {
        words.add(word);
    }

    /**
     * The copy keeps words unchanged, and removeAll drops every occurrence. For example, words
     * [foo, bar, foo] with already {foo} gives [bar].
     */
    private List<String> remaining(Set<String> already)
    {
        List<String> except = new Vector<String>();
        except.addAll(words);
        except.removeAll(already);

        return except;
    }

    @Override
    protected String _generate(Set<String> already)
    throws NoTextAvailable {
        List<String> except = remaining(already);
        // Empty when no words were added or every word is already used.
        if (except.isEmpty()) {
            throw new NoTextAvailable();
        }
        // Uniform over the filtered list, so a word added twice is twice as likely to be picked.
        return except.get(Utilities.rand.nextInt(except.size()));
    }

    @Override
    public long weight(Set<String> already)
    {
        return remaining(already).size();
    }

    @Override
    public long count()
    {
        return words.size();
    }

    @Override
    public Iterator<String> iterator()
    {
        return words.iterator();
    }

    @Override
    public String toString()
    {
        String res = "";
        for (String w : words) {
            if (res.length() > 0) {
                res += " ";
            }
            res += ("\"" + w + "\"");
        }

        // For example, words foo and bar give (or ("foo" "bar") :count 2).
        return "(or (" + res + ") :count " + count() + ")";
    }
}
