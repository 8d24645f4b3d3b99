/*
 * A TextSource that yields the same string on every call, whatever set of excluded phrases it is
 * given.
 */
package org.altarix.android.buzzphrase;

import java.util.Set;

public class FixedSource extends TextSource {
    private String s;

    public FixedSource(String _s) {
        s = _s;
    }

    @Override
    public String generate(Set<String> dontGenerate) {
        return s;
    }

    @Override
    protected String _generate(Set<String> dontGenerate) {
        return s;
    }

    /**
     * Weight 1, or 0 when its only string is in the excluded set.
     */
    @Override
    public long weight(Set<String> dontGenerate) {
        return dontGenerate.contains(s) ? 0 : 1;
    }

    public String getWord() {
        return s;
    }

    @Override
    public String toString() {
        return "\"" + s + "\"";
    }
}
