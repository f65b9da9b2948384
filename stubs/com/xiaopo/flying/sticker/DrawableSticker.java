// Stand-in for the sticker view library com.xiaopo.flying.sticker (not served by any registry),
// written from its callers (PortraitEdit, LandScapeEdit): the drawable sticker.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable at its intrinsic size (100 px where it has none). */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    int width() {
        return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
    }

    @Override
    int height() {
        return drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
    }

    @Override
    void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, width(), height());
        drawable.draw(canvas);
    }
}
