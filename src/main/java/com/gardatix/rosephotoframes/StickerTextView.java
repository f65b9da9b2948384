package com.gardatix.rosephotoframes;

import android.content.Context;
import android.widget.TextView;

/**
 * The editors' text layer: a plain TextView added over the photo and frame; the editors set its
 * text, font, colour and size and move it with a touch listener.
 */
public class StickerTextView extends TextView {

    /**
     * With only this constructor, the view cannot be inflated from an XML layout.
     */
    public StickerTextView(Context context) {
        super(context);
    }
}
