package org.altarix.android.buzzphrase;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: mvn test -Dtest=BuzzphraseStart. It opens the
 * launcher activity as a device with voice data would, prints the phrase shown and writes the
 * window, as drawn, to target/buzzphrase.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-hdpi")
public class BuzzphraseStart {
    @Test
    public void start() throws Exception {
        Buzzphrase activity = BuzzphraseTest.open(null, true);
        System.out.println("Buzzphrase shows: " + BuzzphraseTest.display(activity).getCurText());
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/buzzphrase.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window drawn to " + file.getAbsolutePath());
    }
}
