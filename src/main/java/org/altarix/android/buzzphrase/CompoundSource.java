/*
 * A TextSource that joins the outputs of its child sources in the order they were added, passing
 * the same already set to each child. Adding merges consecutive FixedSource children into one.
 * weight is the smallest weight among the non-fixed children, and count multiplies the children's
 * counts.
 */
package org.altarix.android.buzzphrase;

import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A {@link TextSource} for sequences induced by other {@link TextSource} objects.
 * A {@link CompoundSource} object is not thread-safe.
 */
public class CompoundSource extends TextSource {
    /**
     * Order is output order, with adjacent fixed parts already merged by add.
     */
    private List<TextSource> sources = new Vector<>();

    public CompoundSource() {
    }

    public Iterator<TextSource> getSources() {
        return sources.iterator();
    }

    /**
     * Add a source to the end of the sequence.
     * Adjacent fixed sources are merged into one.
     */
    public void add(TextSource s) {
        // Null children are rejected with a log of this source before throwing.
        if (s == null) {
            Log.d("CompoundSource.add()", "s==null");
            Log.d("CompoundSource.add()", "this: " + this);
            throw new NullPointerException();
        } else if (s instanceof FixedSource && !sources.isEmpty()) {
            // Merges only with a fixed last child: adding fixed "a" then fixed "b" leaves one
            // FixedSource "ab". The first child is never merged.
            int N = sources.size();
            TextSource prev = sources.get(N - 1);
            if (prev instanceof FixedSource) {
                String combined = ((FixedSource)prev).getWord() + ((FixedSource)s).getWord();
                sources.set(N - 1, new FixedSource(combined));
                return;
            }
        }
        sources.add(s);
    }

    @Override
    protected String _generate(Set<String> already)
            throws TextSource.NoTextAvailable {
        // Any child's NoTextAvailable propagates, and no partial text is returned. With no
        // children the result is "".
        StringBuffer buff = new StringBuffer();
        for (TextSource s : sources) {
            buff.append(s.generate(already));
        }
        return buff.toString();
    }

    @Override
    public long weight(Set<String> already) {
        long res = 1;
        boolean isFirst = true;
        // Fixed children are skipped. For children with weights 3 and 2 the result is 2, and with
        // no non-fixed children it stays 1.
        for (TextSource s : sources) {
            if (!(s instanceof FixedSource)) {
                long w = s.weight(already);
                if (isFirst || w < res) {
                    res = w;
                }
                isFirst = false;
            }
        }
        return res;
    }

    @Override
    public long count() {
        long res = 1;
        for (TextSource s : sources) {
            long c = s.count();
            // For three words times two words this gives 6, with no children it gives 1, and a
            // product past the range of long wraps around.
            res *= c;
        }
        return res;
    }

    public String toString() {
        String res = "";
        for (TextSource s : sources) {
            if (res.length() > 0) {
                res += " ";
            }
            res += s;
        }
        // For example "(seq (x y) :count 6)", where x and y are the children's own strings.
        return "(seq (" + res + ") :count " + count() + ")";
    }
}
