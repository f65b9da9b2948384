/*
 * Wraps a ColorPickerView in an AlertDialog with OK and Cancel buttons and reports the chosen
 * color through a callback. The constructor seeds the view with an initial color and centres it in
 * a full-size RelativeLayout. One shared click listener tells the two buttons apart by their which
 * code, and only OK reads the view's color and hands it to the listener.
 */
package com.gardatix.rosephotoframes.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {
    private ColorPickerView picker;   // 颜色选择器视图
    private final OnColorSelectedListener listener;

    // 点击"button" 监听器
    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // AlertDialog closes itself after either button, so the OK branch needs no dismiss of
            // its own.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // This is the last touched color, or the initial color if the user never
                    // touched the view.
                    int color = picker.getColor();
                    listener.onColorSelected(color);   // 颜色选中监听
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    public ColorPickerDialog(final Context context, final int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.listener = listener;

        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        picker = new ColorPickerView(context);
        picker.setColor(initialColor);
        layout.addView(picker, layoutParams);

        this.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), clickListener);
        this.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), clickListener);
        this.setView(layout);
    }

    /**
     * Receives an opaque ARGB int built from the picker's hue, saturation and value.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
