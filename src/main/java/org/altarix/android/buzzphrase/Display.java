/*
 * Shows a generated phrase next to or below a picture, in a randomly chosen typeface, with the
 * text sized to fill its box. If a TextToSpeech is passed in, the phrase is also spoken. restore()
 * must run first: it opens the two phrase sources and loads any saved history. showNew() then
 * either redisplays the state queued for restoring or generates a fresh phrase, picture and
 * typeface through show(), which onDraw() renders via randLayout() and drawCurText(). Pictures
 * come from a fixed pool minus any names in a revocation list, which a background thread downloads
 * when the copy cached in shared preferences is missing or over a week old. Taps ask for a new
 * phrase, horizontal swipes step back and forward through the history, and a Controller is told
 * about each change.
 */
package org.altarix.android.buzzphrase;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStructure;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class Display extends View {

    /**
     * Pool of pictures. Each shown picture is taken from these ids after removing any whose
     * resource entry name appears in the revocation list.
     */
    private static final int drawables[] = {
            R.drawable.baroquon_add_money,
            R.drawable.book_and_light,
            R.drawable.budget,
            R.drawable.checkmark_red,
            R.drawable.handshake,
            R.drawable.house_on_money,
            R.drawable.idea_proyecto,
            R.drawable.johnny_automatic_bag_of_money,
            R.drawable.johnny_automatic_big_savings,
            R.drawable.johnny_automatic_businessman,
            R.drawable.johnny_automatic_lowering_the_body,
            R.drawable.johnny_automatic_old_factory,
            R.drawable.liquid_experiment,
            R.drawable.mcol_money_bag,
            R.drawable.presentation,
            R.drawable.scientist
    };

    /**
     * Font names loaded from assets/fonts/<name>.ttf and appended after the three built-in
     * typefaces. Outside edit mode, typeface ids 0 to 2 are therefore built in and 3 to 6 are
     * these fonts.
     */
    private static final String assetFonts[] = {"Essays1743",
            "GoudyBookletter1911",
            "coolveti",
            "URWChanceryL-MediItal"};

    private static final String REVOKED_RESOURCES_LIST = "http://revocations.example/android/revoked.csv";
    /**
     * Preference keys for the revocation cache: the time of the last stored download, the number
     * of cached ids, and the prefix of the entries REVOKED_0 up to REVOKED_<count-1>.
     */
    private static final String REVOKED_TIMESTAMP = "REVOCATION_TIMESTAMP";
    private static final String REVOKED_COUNT = "REVOKED_COUNT";
    private static final String REVOKED_BASE = "REVOKED_";
    /**
     * 1000*60*60*24*7 ms is 604800000, seven days; it still fits in an int before being widened to
     * long.
     */
    private static final long recheckPeriod = 1000*60*60*24*7;

    /**
     * Static, so one value is shared by every Display instance. It is non-null while a download
     * thread runs, which keeps a second download from starting.
     */
    private static Thread rechecker = null;

    /**
     * Bundle keys for saving history: PREV_STATE_<i> holds entry i, NUM_PREV_STATES holds the
     * entry count and NUM_STEPS_BACK holds the position.
     */
    private static final String PREV_STATE_KEY_BASE = "PREV_STATE_";
    private static final String NUM_PREV_STATES_KEY = "NUM_PREV_STATES";
    private static final String NUM_STEPS_BACK_KEY = "NUM_STEPS_BACK";

    // Never accumulate more than this many states.
    private static final int maxPrevStates = 10;

    /**
     * Gap in pixels around the view edge and between picture and text; randLayout() subtracts it
     * two or three times from each dimension.
     */
    private final int padding = 35;

    private Drawable curDrawable = null;
    private int curDrawableId = -1;
    private String curText = null;
    private List<String> curTextWords = null;
    private Paint textPaint = null;
    private Paint backgroundPaint = null;
    private List<Typeface> typefaces = new Vector<Typeface>();
    /**
     * Index into typefaces, applied to textPaint just before each draw.
     */
    private int curTypefaceId = -1;

    /**
     * 0 means no side has been chosen yet. show() resets it, so the next side-by-side layout flips
     * a coin once and later redraws keep that side.
     */
    private int curLayoutLeftRight = 0;
    private static final int LayoutLeft = 1;
    private static final int LayoutRight = 2;

    /**
     * History of shown states, oldest first, capped at maxPrevStates. Each Bundle holds curText,
     * curDrawableId and curTypefaceId.
     */
    private Vector<Bundle> previousStates = new Vector<Bundle>();
    /**
     * When non-null, the next showNew() displays this state instead of generating one, then clears
     * it.
     */
    private Bundle stateBeingRestored = null;

    /**
     * Position in the history counted from the newest end: 1 is the newest entry,
     * previousStates.size() is the oldest, and 0 means a fresh phrase is due.
     */
    private int numStepsBack = 0;

    private TextToSpeech textToSpeech = null;

    /**
     * The view that slides in on each new phrase. It defaults to this view and can be replaced
     * through setAnimatedView().
     */
    private View animatedView = null;
    private boolean currentlyTouching = false;
    private float touchStartX = -1;
    private float touchStartY = -1;

    /**
     * Screen density in dots per inch, which scales the tap and swipe thresholds in
     * onTouchEvent().
     */
    private final int densityDPI;

    /**
     * Filled once per instance by unrevokedDrawables(). A revocation list downloaded later
     * therefore only affects Display instances created afterwards.
     */
    private Vector<Integer> cachedUnrevokedDrawables = null;

    private AssetSource missionSource;
    private AssetSource policySource;

    private Context context;
    private Controller controller = null;

    /**
     * Sets up the text and background paints and the typeface list. The asset fonts are skipped in
     * edit mode, where only the three built-in typefaces exist.
     */
    public Display(Context _context,
                   AttributeSet attrs) {
        super(_context, attrs);

        context = _context;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.text));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(context.getResources().getColor(R.color.background));

        typefaces.add(Typeface.create("normal", Typeface.NORMAL));
        typefaces.add(Typeface.create("normal", Typeface.BOLD));
        typefaces.add(Typeface.create("serif", Typeface.NORMAL));

        if (!isInEditMode()) {
            AssetManager mgr = context.getAssets();
            for (String font : assetFonts){
                typefaces.add(Typeface.createFromAsset(mgr, "fonts/" + font + ".ttf"));
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        densityDPI = dm.densityDpi;

        animatedView = this;
    }

    /**
     * Must run before showNew(), because it opens the two phrase sources; if opening fails, only a
     * log entry is written and the sources stay null. A non-null bundle, as written by
     * saveState(), rebuilds the history (at most the newest ten entries) and the position. The
     * bundle itself is also queued, so the next showNew() redisplays the saved phrase.
     */
    public void restore(Bundle _stateBeingRestored) {
        try{
            missionSource = new AssetSource(context.getAssets(), "phrasing.bzz");
            policySource = new AssetSource(context.getAssets(), "policy.bzz");
        } catch (IOException e) {
            Log.d("Buzzphrase.onCreate()", e.toString());
        }


        stateBeingRestored = _stateBeingRestored;
        if (stateBeingRestored != null) {
            int numPrevStates = stateBeingRestored.getInt(NUM_PREV_STATES_KEY);
            for (int i = 0; i < numPrevStates; i++) {
                addPrevState(stateBeingRestored.getBundle(PREV_STATE_KEY_BASE + i));
            }
            numStepsBack = stateBeingRestored.getInt(NUM_STEPS_BACK_KEY, 0);
        }
    }

    /**
     * Drops the oldest entries until fewer than maxPrevStates remain before appending, so the
     * history never exceeds ten.
     */
    private void addPrevState(Bundle state) {
        while (previousStates.size() >= maxPrevStates) {
            previousStates.remove(0);
        }
        previousStates.add(state);
    }

    /**
     * Picks an index into typefaces by passing the list size to Utilities.rnd.
     */
    public int randTypefaceId() {
        return Utilities.rnd(typefaces.size());
    }

    /**
     * Splits the view into a picture rectangle and a text rectangle, keeping the picture's aspect
     * ratio. A view taller than it is wide puts the picture centred on top with the text below;
     * otherwise they sit side by side, on a side picked once per phrase.
     */
    private Layout randLayout(Drawable drawable) {
        int width = getWidth();
        int height = getHeight();

        Rect drawableRect;
        Rect textRect;


        // Try to find what the intrinsic size might be.
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // Try to fit the drawable in
        int actualDrawableWidth = drawableWidth;
        int actualDrawableHeight = drawableHeight;

        // First, apply the size constraint.
        int maxDrawableWidth;
        // For a 720x1280 portrait view with padding 35: maxDrawableWidth = 720-70 = 650 and,
        // below, maxDrawableHeight = (1280-105)/2 = 587.
        if (width < height) {
            // Drawable on top; text on bottom.  The drawable may use the
            // whole width less the padding on both sides.
            maxDrawableWidth = width - padding*2;
        } else {
            // Drawable beside the text.  The drawable gets at most half of
            // what is left over after using up 3 * padding; the text
            // takes the rest.
            maxDrawableWidth = (width-3*padding)/2;
        }
        int maxDrawableHeight;
        if (width < height) {
            // Drawable on top; text on bottom.  drawable + text = height.
            // half of the available height for the drawable.
            maxDrawableHeight = (height-3*padding)/2;
        } else {
            // The drawable should be as tall as possible, since the text
            // will just adapt.
            maxDrawableHeight = height - 2*padding;
        }

        // Both candidates keep the aspect ratio, one filling the maximum width and the other the
        // maximum height. The intrinsic width and height must be non-zero here, or the integer
        // division throws.
        int heightBasedOnWidth = actualDrawableHeight*maxDrawableWidth/actualDrawableWidth;
        int widthBasedOnHeight = actualDrawableWidth*maxDrawableHeight/actualDrawableHeight;

        // Scaling happens only when a bound is exceeded; a picture that already fits keeps its
        // intrinsic size. Example: a 1000x500 picture in the 650x587 box is too wide but not too
        // tall, so it becomes 650 wide and 500*650/1000 = 325 high.
        if (actualDrawableWidth > maxDrawableWidth) {
            // Too big in both directions: use whichever scaling keeps both sides within bounds.
            if (actualDrawableHeight > maxDrawableHeight) {
                // If we need to scale it down because of the width anyway,
                // will the height still be OK?
                if (heightBasedOnWidth > maxDrawableHeight) {
                    // That won't work; attempt to scale based on height instead.
                    actualDrawableWidth = widthBasedOnHeight;
                    actualDrawableHeight = maxDrawableHeight;
                } else {
                    // We determined it was OK to scale it based on the width;
                    // that still seems to fit in the height OK.
                    actualDrawableWidth = maxDrawableWidth;
                    actualDrawableHeight = heightBasedOnWidth;
                }
            } else {
                actualDrawableWidth = maxDrawableWidth;
                actualDrawableHeight = heightBasedOnWidth;
            }
        } else {
            if (actualDrawableHeight > maxDrawableHeight) {
                actualDrawableWidth = widthBasedOnHeight;
                actualDrawableHeight = maxDrawableHeight;
            }
        }

        // In portrait the text gets the full inner width; side by side, it gets whatever the
        // scaled picture leaves after three paddings.
        int curTextWidth;
        if (width < height) {
            // Drawable on top; text on bottom.
            curTextWidth = maxDrawableWidth;
        } else {
            curTextWidth = width-(3*padding)-actualDrawableWidth;
        }
        int curTextHeight;
        // Continuing the example, the text box is 650 wide and 1280 - 105 - 325 = 850 high.
        if (width < height) {
            // Drawable on top; text on bottom.
            curTextHeight = height - (3*padding) - actualDrawableHeight;
        } else {
            curTextHeight = maxDrawableHeight;
        }


        if (width < height) {
            // Drawable on top; text on bottom.
            // Center the drawable horizontally
            int drawableLeft =
                    (width - actualDrawableWidth)/2;
            int drawableRight =
                    drawableLeft + actualDrawableWidth;
            int drawableBottom = padding + actualDrawableHeight;
            int drawableTop = padding;

            int textRight = padding + curTextWidth;
            int textLeft = padding;
            int textTop = padding + actualDrawableHeight + padding;
            int textBottom = textTop + curTextHeight;
            textRect =
                    new Rect(textLeft, textTop, textRight, textBottom);
            drawableRect =
                    new Rect(drawableLeft, drawableTop,
                            drawableRight, drawableBottom);
        } else {

            // Decided only once per phrase, since show() resets the field to 0; later redraws,
            // including after a resize, reuse the same side.
            if (curLayoutLeftRight == 0) {
                // Choose randomly between left and right
                if (Utilities.flipCoin()) {
                    curLayoutLeftRight = LayoutLeft;
                } else {
                    curLayoutLeftRight = LayoutRight;
                }
            }

            // Center the picture vertically
            int drawableTop = (height - actualDrawableHeight) /2;
            int drawableBottom = drawableTop + actualDrawableHeight;

            if (curLayoutLeftRight == LayoutRight) {
                // Position text on the left, and drawable on the right.
                int textRight = padding + curTextWidth;
                int textLeft = padding;
                int textTop = padding;
                int textBottom = padding + curTextHeight;
                textRect =
                        new Rect(textLeft, textTop, textRight, textBottom);

                int drawableLeft = textRight + padding;
                int drawableRight = drawableLeft + actualDrawableWidth;
                drawableRect =
                        new Rect(drawableLeft, drawableTop,
                                drawableRight, drawableBottom);

            } else {
                // Position text on the right, and drawable on the left.
                int drawableLeft = padding;
                int drawableRight = padding + actualDrawableWidth;
                drawableRect =
                        new Rect(drawableLeft, drawableTop,
                                drawableRight, drawableBottom);


                int textLeft = drawableRight + padding;
                int textRight = textLeft + curTextWidth;
                int textTop = padding;
                int textBottom = padding + curTextHeight;
                textRect = new Rect(textLeft, textTop, textRight, textBottom);
            }

        }
        return new Layout(textRect, drawableRect);

    }

    public String getCurText() {
        return curText;
    }

    public void setTextToSpeech(TextToSpeech _textToSpeech) {
        textToSpeech = _textToSpeech;
    }

    /**
     * Makes the given phrase, picture id and typeface id current and schedules a redraw. The
     * textToSpeech parameter shadows the field, so speech only happens when the caller passes one.
     * QUEUE_FLUSH drops any speech still queued, so a new phrase cuts off the previous one.
     */
    public void show(String s,
                     int drawableId, int typeFaceId,
                     TextToSpeech textToSpeech) {
        curText = s;
        // Split once here so that every redraw reuses the same word list.
        curTextWords = Utilities.splitWords(curText);

        Resources r = getContext().getResources();
        curDrawableId = drawableId;
        curDrawable = r.getDrawable(curDrawableId);

        // Choose a new layout
        curLayoutLeftRight = 0;

        curTypefaceId = typeFaceId;

        invalidate();

        if (textToSpeech != null) {
            textToSpeech.speak(s, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Measures each word with the given paint; the result is index-aligned with words.
     */
    private float[] widths(List<String> words,
                           Paint paint) {
        float[] res = new float[words.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = paint.measureText(words.get(i));
        }
        return res;
    }

    /**
     * Searches for a text size at which the words, wrapped greedily to the rectangle's width, fill
     * 90% to 100% of its height. Each word is then drawn at its computed offset from the
     * rectangle's top left.
     */
    private void drawCurText(Canvas canvas,
                             Rect textRect) {

        Paint curTextPaint = textPaint;
        // The search starts from textPaint's own size on every draw, since textPaint itself is
        // never resized, only copies of it.
        float curTextSize = textPaint.getTextSize();
        final float targetWidth = textRect.width();
        final float targetHeight = textRect.height();
        float resultingHeight = -1;
        // Per-word x offsets and baseline y offsets from the latest trial, indexed like
        // curTextWords.
        float[] wordXs = new float[curTextWords.size()];
        float[] wordYs = new float[curTextWords.size()];

        // Carry out ten iterations, or more as long as the text is still
        // too tall, to get a font size for which the text bounds fit into
        // the target text rectangle.  Stop early once the fit is good.
        for (int numTrials = 0;
             numTrials < 10 || resultingHeight > targetHeight + 1; ++numTrials) {
            float trialTextSize;

            if (resultingHeight < 0) {
                // First try the current text size.
                trialTextSize = curTextSize;
            } else {
                // We want the ratio of the height to be at least 0.9,
                // but not more than 1.0.  Make a guess at the right
                // size.

                float ratio = resultingHeight / targetHeight;
                if (ratio < 0.9 || ratio > 1.0) {
                    // If the length doesn't fit right, scale the current
                    // text size by the square root of the inverse of the
                    // ratio.
                    trialTextSize = curTextSize / (float) Math.sqrt(ratio);
                } else {
                    break;
                }
            }
            // Each trial uses a fresh copy of textPaint so the shared paint keeps its size.
            curTextPaint = new Paint();
            curTextPaint.set(textPaint);
            curTextPaint.setTextSize(trialTextSize);
            final float spaceWidth = curTextPaint.measureText(" ");
            Paint.FontMetrics fm = curTextPaint.getFontMetrics();
            // ascent and descent are the metrics for the general height
            // of the text.  leading is recommended space between lines.
            float[] wordWidths = widths(curTextWords, curTextPaint);

            // y starts at the first baseline. Ascent is negative, so -ascent puts the top of the
            // first row at the rectangle's top.
            float x = 0, y = -fm.ascent;

            for (int i=0; i<wordWidths.length; i++) {
                float width = wordWidths[i];

                // Greedy wrap: a word that would run past the width starts a new row at x 0, one
                // line height (leading plus text size) lower. A word wider than the whole width
                // still gets a row of its own and overflows it.
                if (x + width > targetWidth) {
                    x = 0;
                    // Make space for a new row.
                    wordXs[i] = x;
                    y += fm.leading + trialTextSize;
                } else {
                    if (x > 0) {
                        // Leave space before all but the first word
                        x += spaceWidth;
                    }
                    wordXs[i] = x;
                }
                x += width;
                wordYs[i] = y;
            }
            // Adding the descent gives the total height from the rectangle's top to the bottom of
            // the last row.
            y += fm.descent;
            resultingHeight = y;
            curTextSize = trialTextSize;
        }

        // Draws with the paint from the final trial, so the drawn size matches the computed
        // positions.
        for (int i = 0; i < curTextWords.size(); i++) {
            canvas.drawText(curTextWords.get(i),
                    textRect.left + wordXs[i],
                    textRect.top + wordYs[i],
                    curTextPaint);
        }
    }

    /**
     * Nothing is drawn until show() has set a picture. The layout is recomputed on every draw from
     * the current size. Then the background is filled, the picture drawn, and the text drawn over
     * it in the current typeface.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (curDrawable != null) {
            Layout layout = randLayout(curDrawable);

            // Draw the image first, then the text on top.
            curDrawable.setBounds(layout.getDrawableRect());

            // Clear the canvas
            canvas.drawRect(
                    0, 0, getWidth(), getHeight(), backgroundPaint
            );

            curDrawable.draw(canvas);

            // Draw the text on top.

            textPaint.setTypeface(typefaces.get(curTypefaceId));
            drawCurText(canvas, layout.getTextRect());
        }
    }

    /**
     * Renders the view at its current size into a new ARGB bitmap. The view must already be laid
     * out, since Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap drawToBitmap() {
        Bitmap res = Bitmap.createBitmap(getWidth(),
                getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(res);
        draw(canvas);
        return res;
    }

    /**
     * Tells taps from swipes by how far the finger moved between down and up, using a radius of a
     * quarter of the density, e.g. 80 px at 320 dpi. A move under 80 px in both directions is a
     * tap and shows a new phrase. A move at least twice as wide as it is tall and over 160 px is a
     * swipe: leftward steps forward, rightward steps back. Returning true keeps the gesture's
     * events coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentlyTouching = true;
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // An up event whose down this view never saw is ignored.
                if (currentlyTouching) {
                    double radius = 0.25 * densityDPI;

                    float touchEndX = event.getX();
                    float touchEndY = event.getY();
                    float dx = touchEndX - touchStartX;
                    float dy = touchEndY - touchStartY;

                    if (Math.abs(dx) < radius &&
                        Math.abs(dy) < radius) {
                        showNew(false);
                    } else if (2 * Math.abs(dy) <= Math.abs(dx)) {

                        // Must be a significant swipe
                        if (Math.abs(dx) > 2 * radius) {
                            if (dx < 0) {
                                // -> go forward
                                stepForward();
                            } else {
                                // <- Go back
                                stepBack();
                            }
                        }
                    }
                }
                currentlyTouching = false;
                break;
        }
        return true;
    }

    /**
     * The revocation cache lives in the preferences file named after the Buzzphrase class.
     */
    private SharedPreferences getPreferences(int mode) {
        return context.getSharedPreferences(Buzzphrase.class.getName(),
                mode);
    }

    /**
     * Maps each pool picture's resource entry name to its id, reads the list line by line, and
     * returns the ids of lines that exactly match a name; any other line is ignored. Connection
     * and read errors propagate as IOException, and the stream is closed even when reading fails.
     */
    private Set<Integer> downloadRevokedDrawables() throws IOException {
        Set<Integer> res = new HashSet<Integer>();
        Resources r = getResources();
        Map<String, Integer> nameToId = new HashMap<String, Integer>();
        for (int i=0; i<drawables.length; i++) {
            nameToId.put(r.getResourceEntryName(drawables[i]),
                    drawables[i]);
        }

        URL url = new URL(REVOKED_RESOURCES_LIST);
        URLConnection conn = url.openConnection();
        conn.connect();
        DataInputStream s = new DataInputStream(conn.getInputStream());
        String line;

        try {
            while ((line = s.readLine()) != null) {
                // Cuts the line at any newline or carriage return so the name compares exactly.
                int nl = line.indexOf('\n');
                if (nl >= 0) {
                    line = line.substring(0, nl);
                }
                int cr = line.indexOf('\r');
                if (cr >= 0) {
                    line = line.substring(0, cr);
                }
                if (nameToId.containsKey(line)) {
                    res.add(nameToId.get(line));
                }
            }
        } finally {
            s.close();
        }

        return res;
    }

    /**
     * Returns the list cached in preferences right away; the first call ever returns an empty set.
     * When no download is running and no timestamp is stored or it is older than recheckPeriod, a
     * background thread downloads a fresh list for later calls.
     */
    private synchronized Set<Integer> getRevokedDrawables() {
        Set<Integer> res = null;
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        long now = System.currentTimeMillis();
        long lastCheck = prefs.getLong(REVOKED_TIMESTAMP, -1);
        // If there is not already a rechecker thread, and it's the first
        // check or the cached list is stale, recheck in the background.
        if (rechecker == null && (lastCheck < 0 || now - lastCheck > recheckPeriod))
        {
            Log.d("getRevokedDrawables()",
                    "It's " + now + "; haven't checked revocation list since " + lastCheck);
            // The thread stores the time taken before it started as the check time. A missing list
            // (FileNotFoundException) counts as empty and is cached, which clears earlier
            // revocations. Any other IOException leaves res null, so nothing is stored and a later
            // call tries again.
            Runnable r = new Runnable() {
                public void run() {
                    SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    Set<Integer> res = null;

                    try {
                        res = downloadRevokedDrawables();
                    } catch (FileNotFoundException e) {
                        Log.d("getRevokedDrawables()",
                                "downloadRevokedDrawables(): not found");
                        res = new HashSet<Integer>();
                    } catch (IOException io) {
                        Log.d("getRevokedDrawables()",
                                "downloadRevokedDrawables(): " + io.toString());
                    }

                    if (res != null) {
                        Log.d("getRevokedDrawables()",
                                "Found " + res.size() + " revoked drawables");

                        // Cache the values in shared preferences
                        edit.putLong(REVOKED_TIMESTAMP, now);
                        // Removes cached entries beyond the new count first. Going from 5 cached
                        // ids to 2, for example, removes REVOKED_2 to REVOKED_4 and then rewrites
                        // REVOKED_0 and REVOKED_1.
                        int i = res.size();
                        int N = prefs.getInt(REVOKED_COUNT, 0);
                        for (; i< N; i++) {
                            edit.remove(REVOKED_BASE + i);
                        }
                        i = 0;
                        for (int drawable : res) {
                            edit.putInt(REVOKED_BASE + i, drawable);
                            i++;
                        }
                        edit.putInt(REVOKED_COUNT, res.size());
                        edit.commit();
                    }
                    // Cleared once the thread has finished its work, so a later call can start
                    // another check.
                    rechecker = null;
                }
            };
            rechecker = new Thread(r);
            rechecker.start();
        } else {
            Log.d("getRevokedDrawables()", "It's now " + now +
                    "; cache in prefs is from " + lastCheck +
                    "; won't recheck yet."
            );
        }
        // Reads the cache as it stands at this moment, so while a download is still running this
        // returns what was stored before, possibly nothing. Entries missing from the preferences
        // read as -1 and are skipped.
        res = new HashSet<Integer>();
        int N = prefs.getInt(REVOKED_COUNT, 0);
        for (int i = 0; i < N; i++) {
            int drawable = prefs.getInt(REVOKED_BASE + i, -1);
            if (drawable >= 0) {
                res.add(drawable);
            }
        }
        Log.d("Buzzphrase.getRevokedDrawables()", "Got list from prefs.  Found " + res.size() + " revoked drawables");
        return res;
    }

    /**
     * Filters the pool against the revocation list on the first call and returns the same vector
     * afterwards.
     */
    private Vector<Integer> unrevokedDrawables() {
        if (cachedUnrevokedDrawables == null) {
            cachedUnrevokedDrawables = new Vector<Integer>();
            Set<Integer> revoked = getRevokedDrawables();
            for (int i = 0; i < drawables.length; i++) {
                if (!revoked.contains(drawables[i])) {
                    cachedUnrevokedDrawables.add(drawables[i]);
                }
            }
        }
        return cachedUnrevokedDrawables;
    }

    /**
     * Picks one of the unrevoked picture ids through a random index below the list's size.
     */
    private int randDrawable() {
        Vector<Integer> unrevoked = unrevokedDrawables();
        int i = Utilities.rand.nextInt(unrevoked.size());
        return unrevoked.elementAt(i);
    }

    /**
     * Chooses between the two phrase sources opened in restore().
     */
    private AssetSource randSource() {
        return Utilities.rnd(2) == 1 ? missionSource : policySource;
    }

    /**
     * With no state queued, generates a phrase, picture and typeface, appends them to the history
     * and sets the position to 1, the newest entry. With a queued state, redisplays it without
     * touching the history. needsAnimation is read before the append, so the very first phrase
     * appears without sliding. fromLeft picks the slide direction: true starts the view one width
     * to the left, false one width to the right.
     */
    public void showNew(boolean fromLeft) {
        boolean needsAnimation = !previousStates.isEmpty();
        if (controller != null) {
            controller.clearSharedId();
        }

        if (stateBeingRestored == null) {
            show(randSource().generate(),
                    randDrawable(),
                    randTypefaceId(),
                    textToSpeech);

            Bundle state = new Bundle();
            state.putString("curText", curText);
            state.putInt("curDrawableId", curDrawableId);
            state.putInt("curTypefaceId", curTypefaceId);
            addPrevState(state);
            numStepsBack = 1;
        } else {
            show(stateBeingRestored, textToSpeech);
            stateBeingRestored = null;
        }

        if (needsAnimation) {
            int dir = fromLeft ? -1 : 1;
            TranslateAnimation anim =
                    new TranslateAnimation(dir * getWidth(), 0, 0, 0);
            anim.setDuration(250);
            animatedView.startAnimation(anim);
        }
        // Tells the controller whether the display now sits on the oldest kept entry.
        if (controller != null) {
            controller.atPosition(atFirst());
        }
    }

    /**
     * True at the oldest kept entry, and also with an empty history, where 0 >= 0.
     */
    public boolean atFirst() {
        return numStepsBack >= previousStates.size();
    }
    /**
     * Writes the current phrase plus the whole history. Each history entry holds only its phrase,
     * picture and typeface.
     */
    public void saveState(Bundle state) {
        // show(Bundle) reads these same three keys when restore() queues this bundle.
        state.putString("curText", curText);
        state.putInt("curDrawableId", curDrawableId);
        state.putInt("curTypefaceId", curTypefaceId);
        state.putInt(NUM_PREV_STATES_KEY, previousStates.size());
        for (int i = 0; i < previousStates.size(); i++) {
            state.putBundle(PREV_STATE_KEY_BASE + i, previousStates.elementAt(i));
        }
        state.putInt(NUM_STEPS_BACK_KEY, numStepsBack);
    }

    /**
     * Reads the keys written by showNew() and saveState(); a missing int reads as 0.
     */
    public void show(Bundle state, TextToSpeech textToSpeech) {
        show(state.getString("curText"),
                state.getInt("curDrawableId"),
                state.getInt("curTypefaceId"),
                textToSpeech);
    }

    /**
     * Clamps the request to the range 0 to history size; position k shows previousStates[size -
     * k]. Example: with 5 entries at position 1, stepBack() asks for 2 and shows entry 3, sliding
     * in from the left. Reaching 0 generates a new phrase, which showNew() appends before setting
     * the position back to 1. Asking for the current non-zero position changes nothing.
     */
    public void stepTo(int newStepsBack) {
        // Make sure it's not larger than the available queue.
        if (newStepsBack > previousStates.size()) {
            newStepsBack = previousStates.size();
        }
        if (newStepsBack < 0) {
            newStepsBack = 0;
        }
        if ((newStepsBack == numStepsBack) && (numStepsBack > 0)) {
            // don't update the display; nothing will change.
            return;
        } else {
            // Moving further back slides the content in from the left, moving forward from the
            // right.
            boolean fromLeft = newStepsBack > numStepsBack;
            numStepsBack = newStepsBack;
            if (numStepsBack == 0) {
                // Exit this state and display a new message.
                stateBeingRestored = null;
            } else {
                stateBeingRestored = previousStates.elementAt(
                        previousStates.size() - numStepsBack);
            }
            showNew(fromLeft);
        }
    }
            
    public void stepBack() {
        stepTo(numStepsBack + 1);
    }

    public void stepForward() {
        stepTo(numStepsBack - 1);
    }

    public void setController(Controller _controller) {
        controller = _controller;
    }

    /**
     * Callbacks from showNew(): clearSharedId() before each change and atPosition() after it.
     */
    public interface Controller {
        public void clearSharedId();
        public void atPosition(boolean atFirst);
    }

    public void setAnimatedView(View _animatedView) {
        animatedView = _animatedView;
    }

    /**
     * Exposes the current phrase as the view's text in the structure handed to assist services, on
     * API 23 and later.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onProvideStructure(ViewStructure structure) {
        super.onProvideStructure(structure);
        structure.setText(getCurText());
        structure.setActivated(true);
    }

}
