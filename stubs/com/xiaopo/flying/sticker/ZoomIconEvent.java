// Stand-in for the sticker view library com.xiaopo.flying.sticker (not served by any registry),
// written from its callers (PortraitEdit, LandScapeEdit): the zoom icon event: dragging it scales and
// turns the selected sticker about its centre.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }

    /**
     * The library notifies zoom finished here.
     */
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
    }
}
