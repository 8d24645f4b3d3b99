/*
 * Checks that the app fetches a list of withdrawn picture names, caches the matching drawable ids
 * in shared preferences, and keeps those pictures out of later displays. Each test serves a list
 * on the proxy port, waits in fetchFrom for REVOCATION_TIMESTAMP, then inspects the cached
 * REVOKED_COUNT and REVOKED_n keys.
 */
package org.altarix.android.buzzphrase;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The revoked-picture list is fetched from the stand-in in stubs/, which the test JVM's proxy
 * settings (pom.xml) point the app's fetch at.
 */
@RunWith(RobolectricTestRunner.class)
public class RevokedPicturesTest {
    private static final String LIST_PATH = "/android/revoked.csv";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(
            Buzzphrase.class.getName(), Context.MODE_PRIVATE);

    private Display newDisplay() {
        Display display = new Display(context, null);
        display.restore(null);
        display.showNew(false);
        return display;
    }

    /** Shows a first phrase, which starts the fetch, and waits until the list is cached. */
    private void fetchFrom(RevocationServer server) throws InterruptedException {
        try {
            newDisplay();
            // Polls at most 100 times at 50 ms, so the fetch gets about five seconds before the
            // assertion below fails.
            for (int i = 0; i < 100 && !prefs.contains("REVOCATION_TIMESTAMP"); i++) {
                Thread.sleep(50);
            }
        } finally {
            // Stopping in finally frees the port even if the wait is interrupted, so the next test
            // can bind it again.
            server.stop();
        }
        assertTrue(prefs.contains("REVOCATION_TIMESTAMP"));
    }

    @Test
    public void laterDisplaysNeverShowARevokedPicture() throws Exception {
        fetchFrom(new RevocationServer(Integer.getInteger("http.proxyPort"), LIST_PATH,
                "budget", "no_such_picture", "handshake"));
        // Three names are served but only two match drawables, so no_such_picture must not be
        // counted.
        assertEquals(2, prefs.getInt("REVOKED_COUNT", 0));

        Display display = newDisplay();
        for (int i = 0; i < 100; i++) {
            display.showNew(false);
            int shown = BuzzphraseTest.state(display).getInt("curDrawableId");
            assertNotEquals(R.drawable.budget, shown);
            assertNotEquals(R.drawable.handshake, shown);
        }
    }

    @Test
    public void aMissingListIsCachedAsEmpty() throws Exception {
        // Seeds an earlier entry so the test proves a 404 clears old ids rather than leaving them.
        prefs.edit().putInt("REVOKED_COUNT", 1).putInt("REVOKED_0", R.drawable.budget).commit();
        fetchFrom(new RevocationServer(Integer.getInteger("http.proxyPort"), "/elsewhere"));
        // The default of -1 tells a stored zero apart from a missing key.
        assertEquals(0, prefs.getInt("REVOKED_COUNT", -1));
        assertFalse(prefs.contains("REVOKED_0"));
    }
}
