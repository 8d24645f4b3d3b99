/*
 * Checks that the Dreamer daydream shows a phrase as soon as dreaming starts, then a new one each
 * period read from the default preferences, and no more once dreaming stops. The test sets the
 * period before the service exists, hands the dream a plain activity's window itself, and polls
 * through nextPhrase, which idles the main looper and sleeps until the display text changes.
 */
package org.altarix.android.buzzphrase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DreamerTest {

    /** Runs the main looper until the display shows something other than before, or gives up. */
    private static String nextPhrase(Display display, String before) throws InterruptedException {
        // At most 100 rounds with 50 ms sleeps; on giving up it returns the unchanged text, so the
        // caller's assertion reports the failure.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (display.getCurText() != null && !display.getCurText().equals(before)) {
                break;
            }
            Thread.sleep(50);
        }
        return display.getCurText();
    }

    /**
     * Robolectric has no dream manager, so this does the system's part: it hands the dream a
     * window, attaches it, and starts and stops dreaming.
     */
    @Test
    public void showsAPhraseAtOnceThenOneEachPeriodUntilStopped() throws Exception {
        // The period is stored as the string "1", short enough that the second phrase arrives
        // within nextPhrase's wait.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("period", "1").commit();
        Dreamer dreamer = Robolectric.setupService(Dreamer.class);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).create();
        Window window = host.get().getWindow();
        // onWindowCreated is not public, so it is called by reflection with the host activity's
        // window.
        Method onWindowCreated = android.service.dreams.DreamService.class
                .getDeclaredMethod("onWindowCreated", Window.class);
        onWindowCreated.setAccessible(true);
        Field dispatch = android.service.dreams.DreamService.class
                .getDeclaredField("mDispatchAfterOnAttachedToWindow");
        dispatch.setAccessible(true);
        // This field gets a Runnable that does nothing, as part of the system's work this test
        // does itself.
        dispatch.set(dreamer, (Runnable) () -> { });
        onWindowCreated.invoke(dreamer, window);
        // Starting, resuming and showing the host attaches the window that now holds the dream's
        // content.
        host.start().resume().visible();

        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        Display display = (Display) content.getChildAt(0);
        // The Display is the first child of the content view and shows no phrase before dreaming
        // starts.
        assertNull(display.getCurText());

        dreamer.onDreamingStarted();
        // Passing null as the earlier text makes any phrase at all count as the first.
        String first = nextPhrase(display, null);
        assertNotNull(first);
        String second = nextPhrase(display, first);
        assertNotEquals(first, second);

        dreamer.onDreamingStopped();
        // 1.5 s is longer than the period, so an unchanged phrase after idling shows that stopping
        // ended the updates.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, display.getCurText());
    }
}
