package org.altarix.android.buzzphrase;

import static org.junit.Assert.*;

import android.content.res.AssetManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetSourceTest {
    private static final List<String> STAFF = Arrays.asList("employees", "managers",
            "contractors", "interns", "executives", "stakeholders");

    private static Set<String> staffIn(String phrase) {
        Set<String> res = new HashSet<String>(Utilities.splitWords(phrase.replaceAll("[.,]", "")));
        res.retainAll(STAFF);
        return res;
    }

    /**
     * The shipped definitions parse, and a phrase reuses no word of the phrase before it: each
     * policy names one group of staff, never the one that the last phrase named.
     */
    @Test
    public void generatesFromTheAssetsWithoutReusingTheLastPhrasesWords() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        assertTrue(new AssetSource(assets, "phrasing.bzz").generate().length() > 20);

        AssetSource policy = new AssetSource(assets, "policy.bzz");
        Set<String> last = staffIn(policy.generate());
        assertEquals(1, last.size());
        for (int i = 0; i < 50; i++) {
            Set<String> staff = staffIn(policy.generate());
            assertEquals(1, staff.size());
            assertNotEquals(last, staff);
            last = staff;
        }
    }
}
