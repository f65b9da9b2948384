// Stand-in for the sticker view library com.xiaopo.flying.sticker (not served by any registry),
// written from its callers (PortraitEdit, LandScapeEdit): the base sticker.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/** A sticker: content of its own size, placed on the StickerView by its matrix. */
public abstract class Sticker {

    final Matrix matrix = new Matrix();

    abstract int width();

    abstract int height();

    /** Draws the content in its own coordinates (0,0)-(width,height). */
    abstract void drawContent(Canvas canvas);

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** Whether the view point (x, y) falls on this sticker. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= width() && p[1] >= 0 && p[1] <= height();
    }

    /** The sticker's corners in view coordinates: left-top, right-top, left-bottom, right-bottom. */
    float[] corners() {
        float[] p = {0, 0, width(), 0, 0, height(), width(), height()};
        matrix.mapPoints(p);
        return p;
    }

    /** The sticker's centre in view coordinates. */
    float[] center() {
        float[] p = {width() / 2f, height() / 2f};
        matrix.mapPoints(p);
        return p;
    }
}
