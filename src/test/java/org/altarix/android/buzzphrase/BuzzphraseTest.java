package org.altarix.android.buzzphrase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class BuzzphraseTest {

    /**
     * Opens the launcher activity, from a saved state or fresh, and answers the text-to-speech data
     * check as the host would: with voice data the engine then reports that it is ready.
     */
    static Buzzphrase open(Bundle saved, boolean voiceData) {
        ActivityController<Buzzphrase> controller = Robolectric.buildActivity(Buzzphrase.class);
        Buzzphrase activity = (saved == null ? controller.setup() : controller.setup(saved)).get();
        ShadowActivity shadow = shadowOf(activity);
        Intent check = shadow.getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadow.receiveResult(check, voiceData ? TextToSpeech.Engine.CHECK_VOICE_DATA_PASS
                : TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
        if (voiceData) {
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                    .onInit(TextToSpeech.SUCCESS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Display display(Buzzphrase activity) {
        return (Display) ((CardView) activity.findViewById(R.id.card_view)).getChildAt(0);
    }

    @Test
    public void opens() {
        Buzzphrase activity = open(null, true);
        assertNotNull(display(activity).getCurText());
    }
}
