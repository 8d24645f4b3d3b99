/*
 * Drives the launcher activity Buzzphrase under Robolectric and checks what the user sees: the
 * phrase in the Display inside the card view, its history stepped by taps, swipes and menu items,
 * saved and restored state, speech, copying, sharing text and images, and dialogs. The static
 * helpers open, display and state are shared with BuzzphraseStart. open must come first in each
 * test, since it answers the text-to-speech data check the activity starts and idles the main
 * looper. state reads the Display's saved Bundle, whose keys such as curText, NUM_PREV_STATES and
 * NUM_STEPS_BACK several tests compare.
 */
package org.altarix.android.buzzphrase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.assist.AssistStructure;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuzzphraseTest {

    /**
     * Opens the launcher activity, from a saved state or fresh, and answers the text-to-speech data
     * check as the host would: with voice data the engine then reports that it is ready.
     */
    static Buzzphrase open(Bundle saved, boolean voiceData) {
        // A new controller on each call, so every call gives a new activity instance.
        return open(Robolectric.buildActivity(Buzzphrase.class), saved, voiceData);
    }

    static Buzzphrase open(ActivityController<Buzzphrase> controller, Bundle saved,
            boolean voiceData) {
        // setup(saved) hands the bundle to the activity as its saved state; setup() starts it with
        // none.
        Buzzphrase activity = (saved == null ? controller.setup() : controller.setup(saved)).get();
        ShadowActivity shadow = shadowOf(activity);
        // The activity must have started the data check for a result; asserting its action makes a
        // missing request fail here.
        Intent check = shadow.getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        // With the fail code no engine is created, which missingVoiceDataShowsAPhraseWithoutSpeech
        // checks by finding no last instance.
        shadow.receiveResult(check, voiceData ? TextToSpeech.Engine.CHECK_VOICE_DATA_PASS
                : TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
        if (voiceData) {
            // The shadow engine does not report readiness on its own, so the test reports success
            // to the listener of the last engine created.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                    .onInit(TextToSpeech.SUCCESS);
        }
        // Runs whatever the activity posted to the main looper during setup and the answers above,
        // before callers look at the display.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Display display(Buzzphrase activity) {
        // The Display is taken as the first child of the card view; every test that uses this
        // depends on that layout.
        return (Display) ((CardView) activity.findViewById(R.id.card_view)).getChildAt(0);
    }

    static Bundle state(Display display) {
        Bundle state = new Bundle();
        // Fills the bundle the way the Display saves itself, which lets tests read history counts
        // and resource ids.
        display.saveState(state);
        return state;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A touch that goes down at (x0, y) and comes up at (x1, y). */
    private static void touch(Display display, float x0, float x1, float y) {
        // Both events share the down time; the up event is 50 ms later. Equal x0 and x1 make a
        // tap, and the gap between them decides whether a drag is a swipe.
        long now = SystemClock.uptimeMillis();
        display.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y, 0));
        display.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x1, y,
                0));
    }

    private static Intent chosen(Buzzphrase activity) {
        // Share actions wrap their intent in a chooser, so the intent to inspect is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensFullScreenWithAPhraseAndMentionsDaydreamOnce() {
        Buzzphrase activity = open(null, true);
        Display display = display(activity);
        assertNotNull(display.getCurText());
        assertTrue(display.getCurText().length() > 10);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(text(R.string.mentionDaydreamToast), ShadowToast.getTextOfLatestToast());
        // Still 1 after a second activity opens, so the record that the daydream mention was shown
        // outlives the first activity.
        assertEquals(1, ShadowToast.shownToastCount());

        open(null, true);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void missingVoiceDataShowsAPhraseWithoutSpeech() {
        Display display = display(open(null, false));
        assertNotNull(display.getCurText());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void tapShowsANewPhraseAndHistoryKeepsTen() {
        Display display = display(open(null, true));
        String first = display.getCurText();
        // A 5 px move still counts as a tap and shows a new phrase.
        touch(display, 100, 105, 100);
        assertNotEquals(first, display.getCurText());
        Bundle state = state(display);
        // The history then holds two states: the first phrase and the new one.
        assertEquals(2, state.getInt("NUM_PREV_STATES"));
        // The typeface id lies in 0 to 6, and the drawable id names a drawable resource.
        assertTrue(state.getInt("curTypefaceId") >= 0 && state.getInt("curTypefaceId") < 7);
        assertEquals("drawable", RuntimeEnvironment.getApplication().getResources()
                .getResourceTypeName(state.getInt("curDrawableId")));

        // Twelve more taps would give 14 states; the count stays at 10.
        for (int i = 0; i < 12; i++) {
            touch(display, 100, 100, 100);
        }
        assertEquals(10, state(display).getInt("NUM_PREV_STATES"));
    }

    @Test
    public void swipesStepThroughHistoryAndShortDragsDoNothing() {
        Display display = display(open(null, true));
        String first = display.getCurText();
        touch(display, 100, 100, 100);
        String second = display.getCurText();
        // A quarter inch at 160 dpi is 40 px: 60 px is no tap, and too short for a swipe.
        touch(display, 100, 160, 100);
        assertEquals(second, display.getCurText());
        // A 190 px drag to the right steps back to the first phrase, and one to the left steps
        // forward again.
        touch(display, 10, 200, 100);
        assertEquals(first, display.getCurText());
        touch(display, 200, 10, 100);
        assertEquals(second, display.getCurText());
        // A left swipe at the newest state gives a phrase unlike both earlier ones rather than
        // stopping.
        touch(display, 200, 10, 100);
        assertNotEquals(second, display.getCurText());
        assertNotEquals(first, display.getCurText());
    }

    @Test
    public void menuStepsDisableBackAtTheOldestAndMentionGesturesOnce() {
        Buzzphrase activity = open(null, true);
        Display display = display(activity);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The debug menu item is absent from the menu this activity builds.
        assertNull(menu.findItem(R.id.debugClearPrefsMenuItem));
        activity.onPrepareOptionsMenu(menu);
        // At the oldest state Back is disabled.
        assertFalse(menu.findItem(R.id.backMenuItem).isEnabled());

        String first = display.getCurText();
        // Forward at the newest state makes a new phrase, and the first use of the menu shows the
        // gestures toast.
        shadowOf(activity).clickMenuItem(R.id.forwardMenuItem);
        String second = display.getCurText();
        assertNotEquals(first, second);
        assertTrue(menu.findItem(R.id.backMenuItem).isEnabled());
        assertEquals(text(R.string.mentionGesturesToast), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();

        shadowOf(activity).clickMenuItem(R.id.backMenuItem);
        assertEquals(first, display.getCurText());
        assertFalse(menu.findItem(R.id.backMenuItem).isEnabled());
        // Back at the oldest state leaves the phrase as it is.
        shadowOf(activity).clickMenuItem(R.id.backMenuItem);
        assertEquals(first, display.getCurText());
        shadowOf(activity).clickMenuItem(R.id.forwardMenuItem);
        assertEquals(second, display.getCurText());
        // No toast after the first one, so gestures are mentioned once.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void restartKeepsPhrasePictureTypefaceAndHistory() {
        // The same controller is kept so that its activity's instance state can be saved.
        ActivityController<Buzzphrase> controller = Robolectric.buildActivity(Buzzphrase.class);
        Display display = display(open(controller, null, true));
        touch(display, 100, 100, 100);
        // A tap and then a back swipe, so the saved state is stepped back in the history, not at
        // its newest phrase.
        touch(display, 10, 200, 100);
        Bundle before = state(display);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);

        Bundle after = state(display(open(saved, true)));
        // Keys are compared one by one, since Bundle has no equals of its own.
        for (String key : new String[] {"curText", "curDrawableId", "curTypefaceId",
                "NUM_PREV_STATES", "NUM_STEPS_BACK"}) {
            assertEquals(key, before.get(key), after.get(key));
        }
        // History entries are nested Bundles under keys PREV_STATE_1 and up.
        assertEquals(before.getBundle("PREV_STATE_1").getString("curText"),
                after.getBundle("PREV_STATE_1").getString("curText"));

        // History entries don't nest earlier history, so the saved state stays small.
        for (int i = 0; i < 15; i++) {
            touch(display, 100, 100, 100);
        }
        // Saved after 15 more taps, with the history already capped at 10 states.
        controller.saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        // The parcel must stay under 20000 bytes; entries that nested earlier history would grow
        // it with every phrase.
        assertTrue(parcel.dataSize() < 20000);
        parcel.recycle();
    }

    @Test
    public void speaksEveryPhraseFlushingEarlierSpeechAndShutsDownAtDestroy() {
        ActivityController<Buzzphrase> controller = Robolectric.buildActivity(Buzzphrase.class);
        Display display = display(open(controller, null, true));
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The first phrase is spoken as soon as the engine is ready.
        assertEquals(display.getCurText(), speech.getLastSpokenText());
        touch(display, 100, 100, 100);
        assertEquals(display.getCurText(), speech.getLastSpokenText());
        // Each phrase is spoken with QUEUE_FLUSH, and both phrases, not just the last, reached the
        // engine.
        assertEquals(TextToSpeech.QUEUE_FLUSH, speech.getQueueMode());
        assertEquals(2, speech.getSpokenTextList().size());
        // Destroying the activity must shut the engine down.
        controller.destroy();
        assertTrue(speech.isShutdown());
    }

    @Test
    public void displayFromALayoutKeepsItsAttributes() {
        // Built from an attribute set, as inflation would build it; the id given there must
        // survive.
        Display display = new Display(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@id/card_view")
                        .build());
        assertEquals(R.id.card_view, display.getId());
    }

    @Test
    public void copiesThePhrase() {
        Buzzphrase activity = open(null, true);
        // The copy item puts the current phrase on the clipboard as the first item of the primary
        // clip.
        shadowOf(activity).clickMenuItem(R.id.copyMenuItem);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(
                Context.CLIPBOARD_SERVICE);
        assertEquals(display(activity).getCurText(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sharesTextWithASummarySubject() {
        Buzzphrase activity = open(null, true);
        Display display = display(activity);
        String words = "We leverage our synergistic core competencies and our best practices"
                + " for customers";
        // The phrase is set directly, so the expected subjects below are known exactly.
        display.show(words, R.drawable.budget, 0, null);
        shadowOf(activity).clickMenuItem(R.id.shareTextMenuItem);
        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(words, send.getStringExtra(Intent.EXTRA_TEXT));
        // The last space at or before index 60 is the one after "best".
        assertEquals("Buzzphrase: We leverage our synergistic core competencies and our best...",
                send.getStringExtra(Intent.EXTRA_SUBJECT));

        // The first space is at index 68, so with none at or before index 60 the subject keeps the
        // whole first word and adds "...".
        display.show("Supercalifragilisticexpialidociouslysynergisticallyleveragedoutcomes now",
                R.drawable.budget, 0, null);
        shadowOf(activity).clickMenuItem(R.id.shareTextMenuItem);
        assertEquals("Buzzphrase: Supercalifragilisticexpialidociouslysynergisticallyleveraged"
                + "outcomes...", chosen(activity).getStringExtra(Intent.EXTRA_SUBJECT));

        // A text that needs no cutting is the whole subject, with no "...".
        display.show("Synergy!", R.drawable.budget, 0, null);
        shadowOf(activity).clickMenuItem(R.id.shareTextMenuItem);
        assertEquals("Buzzphrase: Synergy!",
                chosen(activity).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareImageAsksForStorageAndRegretsARefusal() {
        Buzzphrase activity = open(null, true);
        // Sharing an image without storage permission asks for WRITE_EXTERNAL_STORAGE first.
        shadowOf(activity).clickMenuItem(R.id.shareImageMenuItem);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // A refusal answers with a dialog showing perm_regrets.
        AlertDialog regrets = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.perm_regrets), shadowOf(regrets).getMessage().toString());

        // After a denial the reason is explained first, and OK asks again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // With the rationale flag set, the click shows perm_explain and makes no new request, as
        // the assertSame checks.
        shadowOf(activity).clickMenuItem(R.id.shareImageMenuItem);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.perm_explain), shadowOf(explain).getMessage().toString());
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        // OK on that dialog asks again, so a new request object appears after the looper runs.
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void shareImageWritesAJpegAndSharesItsContentUri() throws Exception {
        Buzzphrase activity = open(null, true);
        // The next scratch id is set to 20, so the image must land in scratch file 20 and be
        // shared as scratch/20.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("NEXT_SCRATCH_ID", 20)
                .commit();
        // An older scratch file, id 9, which must be gone once the image is shared.
        File old = Utilities.scratchJPG(9);
        assertTrue(old.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.shareImageMenuItem);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission is granted to the application as well as reported in the callback, so the
        // write itself sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        File jpeg = Utilities.scratchJPG(20);
        assertTrue(jpeg.length() > 0);
        assertFalse(old.exists());
        // A toast reports the file size as a whole number of KB.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("File is \\d+KB"));
        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://org.altarix.android.buzzphrase.BuzzProvider/scratch/20"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the app chosen to receive the image open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void showsThePrivacyPolicy() {
        Buzzphrase activity = open(null, true);
        shadowOf(activity).clickMenuItem(R.id.privacyPolicyMenuItem);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.privacy_policy), shadowOf(dialog).getMessage().toString());
        assertEquals(text(R.string.privacy_policy_accept),
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void assistStructureCarriesThePhrase() {
        Buzzphrase activity = open(null, true);
        // Built from the activity's views; holds then searches the view nodes depth first for one
        // whose text is the phrase.
        AssistStructure structure = new AssistStructure(activity, false, 0);
        String phrase = display(activity).getCurText();
        assertTrue(holds(structure.getWindowNodeAt(0).getRootViewNode(), phrase));
    }

    private static boolean holds(AssistStructure.ViewNode node, String text) {
        // Nodes without text give null, which is checked before comparing.
        if (node.getText() != null && text.equals(node.getText().toString())) {
            return true;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (holds(node.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
