// Stand-in for the sticker view library com.xiaopo.flying.sticker (not served by any registry),
// written from its callers (PortraitEdit, LandScapeEdit): what a touch on an icon does.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {

    default void onActionDown(StickerView view, MotionEvent event) {
    }

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    void onActionUp(StickerView view, MotionEvent event);
}
