package org.altarix.android.buzzphrase;

import android.graphics.Rect;

/**
 * Where Display draws the phrase and where it draws the picture.
 */
public class Layout {
    private Rect textRect;
    private Rect drawableRect;

    public Layout(Rect _textRect, Rect _drawableRect) {
        textRect = _textRect;
        drawableRect = _drawableRect;
    }

    public Rect getTextRect() {
        return textRect;
    }

    public Rect getDrawableRect() {
        return drawableRect;
    }
}
