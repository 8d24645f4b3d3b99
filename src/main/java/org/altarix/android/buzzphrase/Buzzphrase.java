/*
 * Runs the main screen: a Display view fills a card, and the menu actions for stepping, copying,
 * sharing text or an image, and the privacy policy act on it. Shared preferences hold one-time
 * hint flags and a counter that numbers the scratch image files. Showing the first text waits on
 * the speech check: initSpeech calls display.showNew at once when speech is off, or else starts
 * the TTS data check, and onActivityResult (or the engine's onInit) calls it. Image sharing goes
 * from the menu through a permission check and request to doShareImage. doShareImage writes a JPEG
 * only when sharedId is unset, and clearSharedId unsets it.
 */
package org.altarix.android.buzzphrase;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class Buzzphrase extends AppCompatActivity implements Display.Controller {

    private CardView card = null;
    private Display display = null;
    /**
     * Null until onCreateOptionsMenu stores the inflated menu; atPosition reads it.
     */
    private Menu menu = null;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    private static final int PRIVACY_POLICY_ALERT = 2;
    /**
     * In-memory copies of the preference flags, so each hint toast is shown once across launches.
     */
    private boolean mentionedGestures = false;
    private boolean mentionedDaydream = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView, as the window applies them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        card = (CardView) findViewById(R.id.card_view);
        // Built with the application context and no attribute set, then added to the card to fill
        // it.
        display = new Display(getApplicationContext(), null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_HORIZONTAL);
        card.addView(display, layoutParams);
        // savedInstanceState is null on a fresh launch and holds what onSaveInstanceState wrote on
        // a re-creation.
        display.restore(savedInstanceState);
        display.setController(this);
        display.setAnimatedView(card);
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        mentionedGestures = prefs.getBoolean(Buzzphrase.MENTIONED_GESTURES, false);
        mentionedDaydream = prefs.getBoolean(Buzzphrase.MENTIONED_DAYDREAM, false);
        // The daydream hint is shown only on API 17 or later, and it is marked as shown right away
        // so it never repeats.
        if (!mentionedDaydream && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            say(R.string.mentionDaydreamToast, true);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(Buzzphrase.MENTIONED_DAYDREAM, true);
            edit.commit();
            mentionedDaydream = true;
        }
        // Called last, because it leads to the first display.showNew once the view and controller
        // are in place.
        initSpeech();
    }

    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Writes the display's state into the same bundle that onCreate later passes to
        // display.restore.
        display.saveState(state);
    }

    public void say(String msg, boolean longTime) {
        Log.d("Buzzphrase", msg);
        Toast toast = Toast.makeText(this, msg,
                longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Resolves the resource string only for the log; the toast takes the id directly.
     */
    public void say(int msgId, boolean longTime) {
        Context ctx = getApplicationContext();
        Resources res = ctx.getResources();
        Log.d("Buzzphrase", res.getString(msgId));
        Toast toast = Toast.makeText(this, msgId,
                longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    private final static String NEXT_SCRATCH_ID = "NEXT_SCRATCH_ID";
    /**
     * Returns the stored counter, which starts at 1, and persists the next value, so ids keep
     * rising across launches: the first call returns 1 and stores 2.
     */
    private int nextScratchId() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        int res = prefs.getInt(Buzzphrase.NEXT_SCRATCH_ID, 1);
        edit.putInt(Buzzphrase.NEXT_SCRATCH_ID, res+1);
        edit.commit();
        return res;
    }

    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        menu = optionsMenu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        // The debug clear-preferences entry is removed right after inflation, so it is not offered
        // in this menu.
        menu.removeItem(R.id.debugClearPrefsMenuItem);
        return true;
    }

    /**
     * Builds a subject line by cutting at the last space at or before index 60 and appending
     * "...". For an 80-char text with its last such space at 55, the result is the first 55 chars
     * plus "...". With no space up to 60, it cuts at the first later space. Text of at most 60
     * chars, or with no spaces, is returned unchanged.
     */
    private String summarize(String text) {
        if (text.length() <= 60) return text;
        // lastIndexOf searches backward from index 60 inclusive, so a space at exactly 60 still
        // counts.
        int lastSpaceBefore = text.lastIndexOf(' ', 60);
        if (lastSpaceBefore < 0) {
            int nextSpaceAfter = text.indexOf(' ', 60);
            if (nextSpaceAfter >= 0) {
                text = text.substring(0, nextSpaceAfter) + "...";
            }
        } else {
            text = text.substring(0, lastSpaceBefore) + "...";
        }
        return text;
    }

    private final static String MENTIONED_GESTURES = "MENTIONED_GESTURES";
    /**
     * These two flags are only ever set to false here, in the debug handler.
     */
    private final static String DB_ADFREE = "DB_ADFREE";
    private final static String DB_INITIALIZED = "DB_INITIALIZED";
    private final static String MENTIONED_DAYDREAM = "MENTIONED_DAYDREAM";

    /**
     * Shows the gestures hint and persists the flag so later menu navigation does not repeat it.
     */
    private void mentionGestures() {
        say(R.string.mentionGesturesToast, false);
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(Buzzphrase.MENTIONED_GESTURES, true);
        edit.commit();
        mentionedGestures = true;
    }

    /**
     * Returns true for every item handled here; unknown ids go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.backMenuItem:
                display.stepBack();
                // The gestures hint appears on the first menu step in either direction.
                if (!mentionedGestures) {
                    mentionGestures();
                }
                handled = true;
                break;
            case R.id.forwardMenuItem:
                display.stepForward();
                if (!mentionedGestures) {
                    mentionGestures();
                }
                handled = true;
                break;
            case R.id.copyMenuItem:
                android.text.ClipboardManager cpm = (android.text.ClipboardManager)
                        getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
                cpm.setText(display.getCurText());
                handled = true;
                break;
            case R.id.shareTextMenuItem: {
                    String text = display.getCurText();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The subject is shortened by summarize, while the full text goes in the body.
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Buzzphrase: " + summarize(text));
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(intent,
                            getResources().getText(R.string.send_to)));
                    handled = true;
                    break;
                }
            case R.id.shareImageMenuItem:
                // The image has to be written to external storage before it is shared, so that
                // permission is checked first.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When a rationale is due, the request is made only after the user dismisses
                    // the explanation dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.perm_explain)
                               .setTitle(R.string.perm_explain_title)
                               .setPositiveButton(R.string.ok,
                                       new DialogInterface.OnClickListener() {
                                   public void onClick(
                                           DialogInterface dialog, int which) {
                                       askForPermissions();
                                   }
                               });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        askForPermissions();
                    }
                } else {
                    doShareImage();
                }
                handled = true;
                break;
            case R.id.debugClearPrefsMenuItem: {
                    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean(Buzzphrase.DB_ADFREE, false);
                    edit.putBoolean(Buzzphrase.DB_INITIALIZED, false);
                    edit.commit();
                    mentionedGestures = false;
                    handled = true;
                    break;
                }
            case R.id.privacyPolicyMenuItem:
                // A managed dialog: onCreateDialog builds it from PRIVACY_POLICY_ALERT.
                showDialog(PRIVACY_POLICY_ALERT);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Matched in onRequestPermissionsResult.
     */
    private final static int MY_PERMISSIONS_REQUEST_CODE = 1;

    private void askForPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                MY_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * The loop is bounded by both arrays, so an empty result, as from a cancelled request, does
     * nothing. A grant shares at once and returns, and a denial shows an explanation.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CODE) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    boolean granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    if (granted) {
                        doShareImage();
                        return;
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.perm_regrets)
                                .setTitle(R.string.perm_regrets_title)
                                .setPositiveButton(R.string.ok, null);
                        builder.create().show();
                    }
                }
            }
        }
    }

    /**
     * -1 means no scratch image exists for the current text. Otherwise it is the id of the file
     * written for it.
     */
    private int sharedId = -1;

    /**
     * Draws the display to a bitmap only when a fresh id was just taken. Repeat shares of the same
     * text reuse the file already written.
     */
    private void doShareImage() {
        boolean mustResave = false;
        try {
            if (sharedId < 0) {
                sharedId = nextScratchId();
                mustResave = true;
            }
            File file = Utilities.scratchJPG(sharedId);
            if (mustResave) {
                Bitmap pic = display.drawToBitmap();
                FileOutputStream out = new FileOutputStream(file);
                // JPEG at quality 75.
                pic.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.flush();
                out.close();
            }
            final long nbytes = file.length();
            // Integer division: 52000 bytes shows as "50KB".
            say("File is " + nbytes / 1024 + "KB", false);
            // Passes the id ten below the current one, for example 15 when sharedId is 25.
            BuzzProvider.gc(sharedId - 10);
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "Buzzphrase: " + summarize(display.getCurText()));
            intent.putExtra(Intent.EXTRA_STREAM, BuzzProvider.scratchContentURI(sharedId));
            // Lets the receiving app read the content URI without holding storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent,
                    getResources().getText(R.string.send_to)));
        } catch (java.io.IOException e) {
            // Any write failure is logged and reported with a toast instead of sharing.
            Log.d("shareImage", "Can't write out scratch file and share it.", e);
            say(R.string.buzzUriFailed, false);
        }
    }

    public boolean useSpeech() {
        // Reads only the first element of the array resource. Speech is on when it equals 1.
        int[] config = getResources().getIntArray(R.array.useSpeech);
        return config[0] == 1;
    }

    /**
     * With speech off, the first text is shown immediately. Otherwise display.showNew waits for
     * onActivityResult. When an engine already exists, nothing happens.
     */
    private synchronized void initSpeech() {
        if (!useSpeech()) {
            display.showNew(false);
        } else if (textToSpeech == null) {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, TEXT_TO_SPEECH_CHECK_CODE);
        }
    }

    private final static int TEXT_TO_SPEECH_CHECK_CODE = 1;

    /**
     * For the check request, display.showNew runs exactly once on each path, either right away on
     * a failed check or from onInit after the engine starts.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TEXT_TO_SPEECH_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // onInit runs after construction returns, once the engine has started or failed.
                textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                    public void onInit(int status) {
                        if (status != TextToSpeech.SUCCESS) {
                            // A failed engine is dropped, so the display never receives it and
                            // onDestroy skips it.
                            textToSpeech = null;
                        } else {
                            display.setTextToSpeech(textToSpeech);
                        }
                        display.showNew(false);
                    }
                });
            } else {
                display.showNew(false);
            }
        }
    }

    private TextToSpeech textToSpeech = null;

    /**
     * Releases the speech engine before the activity goes away.
     */
    protected void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Disables Back while the display is at its first text. The null check covers a menu without
     * that item.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem back = Utilities.getMenuItem(menu, R.id.backMenuItem);
        if (back != null) {
            back.setEnabled(!display.atFirst());
        }
        return true;
    }

    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case PRIVACY_POLICY_ALERT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.privacy_policy)
                        .setNegativeButton(R.string.privacy_policy_accept,
                                new DialogInterface.OnClickListener() {
                                    // The accept button only closes the dialog.
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                dialog = builder.create();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * Display.Controller callback that keeps the Back item's enabled state in step with the
     * display's position.
     */
    public void atPosition(boolean first) {
        MenuItem back = Utilities.getMenuItem(menu, R.id.backMenuItem);
        if (back != null) {
            back.setEnabled(!first);
        }
    }

    /**
     * Makes the next image share draw and save a new file under a fresh id.
     */
    public void clearSharedId() {
        sharedId = -1;
    }
}
