package org.altarix.android.buzzphrase;

import java.util.Set;

/**
 * A {@link TextSource} for min to max items of a base source, joined by a separator. Written
 * "*source*separator*min*max" in the source definitions.
 */
public class RepeatSource extends TextSource {
    private TextSource base;
    private String separator;
    private int min;
    private int max;

    public RepeatSource(TextSource _base, String _separator, Integer _min, Integer _max) {
        base = _base;
        separator = _separator;
        min = _min;
        max = _max;
    }

    public TextSource getBase() {
        return base;
    }

    public String getSeparator() {
        return separator;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * Each item is recorded in already by the base, and a single item is the whole result, so the
     * retry in TextSource.generate would turn down every one-item result.
     */
    @Override
    public String generate(Set<String> already) throws NoTextAvailable {
        return _generate(already);
    }

    @Override
    protected String _generate(Set<String> already) throws NoTextAvailable {
        // Each item goes through generate, which records it in already, so no item repeats. A base
        // that runs dry throws NoTextAvailable.
        int n = min + Utilities.rnd(max - min + 1);
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                buff.append(separator);
            }
            buff.append(base.generate(already));
        }
        return buff.toString();
    }

    @Override
    public long weight(Set<String> already) {
        // The base's weight, or 0 when it cannot give min more items.
        long w = base.weight(already);
        return w < min ? 0 : w;
    }

    @Override
    public long count() {
        // The number of item sequences of each allowed length, so 3 words, 1 to 2 times gives
        // 3 + 9 = 12.
        long res = 0;
        long c = base.count();
        long power = 1;
        for (int i = 0; i <= max; i++) {
            if (i >= min) {
                res += power;
            }
            power *= c;
        }
        return res;
    }

    public String toString() {
        // Format example: "(repeat A :separator ", " :min 1 :max 3 :count 39)".
        return "(repeat " + base + " :separator \"" + separator + "\" :min " + min + " :max " + max
                + " :count " + count() + ")";
    }
}
