// Stand-in for the sticker view library com.xiaopo.flying.sticker (not served by any registry),
// written from its callers (PortraitEdit, LandScapeEdit): an icon on a corner of the selected sticker.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** An icon drawn on one corner of the selected sticker; a touch on it runs its event. */
public class BitmapStickerIcon {

    /** Corners: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
    final int gravity;
    final float radius = 30f;
    private final Drawable drawable;
    StickerIconEvent event;
    float x;
    float y;

    /**
     * Not a sticker here, unlike the library's BitmapStickerIcon, which extends DrawableSticker.
     */
    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    /** Sets what a touch on the icon does. */
    public void setIconEvent(StickerIconEvent event) {
        this.event = event;
    }

    void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
            drawable.draw(canvas);
        }
    }

    boolean contains(float px, float py) {
        float dx = px - x;
        float dy = py - y;
        return dx * dx + dy * dy <= radius * radius;
    }
}
