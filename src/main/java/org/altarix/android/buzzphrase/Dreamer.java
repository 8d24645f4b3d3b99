/*
 * Runs a Display as a screensaver. When attached, it builds a fresh Display with no saved history.
 * While dreaming, a Timer asks for a new phrase at once and then every period seconds.
 */
package org.altarix.android.buzzphrase;

import android.annotation.TargetApi;
import android.os.Build;
import android.preference.PreferenceManager;
import android.service.dreams.DreamService;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class Dreamer extends DreamService {
    private Display display = null;
    private Timer timer = null;

    @Override
    public void onAttachedToWindow() {
        display = new Display(getApplicationContext(), null);
        display.restore(null);
        setContentView(display);
    }

    @Override
    public void onDreamingStarted() {
        timer = new Timer();
        // The period preference is a string of seconds, defaulting to "6", which gives 6000 ms.
        int period = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
                getString("period", "6")) * 1000;

        // Held in a final local so the task keeps using this Display even after
        // onDetachedFromWindow() clears the field.
        final Display d = display;

        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on the Timer's own thread, so the update is posted to
                        // the view's UI thread.
                        d.post(new Runnable() {
                            public void run() {
                                d.showNew(false);
                            }
                        });
                    }
                },
                0,
                period
        );
    }

    @Override
    public void onDreamingStopped() {
        timer.cancel();
        timer = null;
    }

    @Override
    public void onDetachedFromWindow() {
        display = null;
    }
}
