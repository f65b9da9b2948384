// Stand-in for the sticker view library com.xiaopo.flying.sticker (not served by any registry),
// written from its callers (PortraitEdit, LandScapeEdit and their layouts): the sticker view.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws its stickers over its children (so a captured image of it shows them).
 * A touch on a sticker selects it and a drag moves it; a double tap reports it to the listener;
 * the icons on the selected sticker's corners run their events (delete, zoom, flip).
 */
public class StickerView extends FrameLayout {

    /** What happens to the stickers: added, clicked, deleted, dragged, double tapped, zoomed, flipped. */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private Sticker selected;
    private BitmapStickerIcon currentIcon;
    private float downX;
    private float downY;
    private long lastClickTime;
    private Sticker lastClicked;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(0xFF000000);
        setWillNotDraw(false);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Removes every sticker. */
    public void removeAllStickers() {
        stickers.clear();
        selected = null;
        invalidate();
    }

    /** Adds a sticker, centred and scaled to half the view once the view has a size, and selects it. */
    public void addSticker(Sticker sticker) {
        sticker.matrix.reset();
        if (getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(getWidth() / (float) sticker.width(), getHeight() / (float) sticker.height()) / 2f;
            sticker.matrix.postTranslate((getWidth() - sticker.width()) / 2f, (getHeight() - sticker.height()) / 2f);
            sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        stickers.add(sticker);
        selected = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Puts the given sticker in the selected one's place, keeping its position; false when none is selected. */
    public boolean replace(Sticker sticker) {
        if (selected == null) {
            return false;
        }
        sticker.matrix.set(selected.matrix);
        stickers.set(stickers.indexOf(selected), sticker);
        selected = sticker;
        invalidate();
        return true;
    }

    /** The number of stickers on the view. */
    public int getStickerCount() {
        return stickers.size();
    }

    void removeCurrentSticker() {
        if (selected != null) {
            Sticker removed = selected;
            stickers.remove(removed);
            selected = null;
            if (listener != null) {
                listener.onStickerDeleted(removed);
            }
            invalidate();
        }
    }

    void flipCurrentSticker() {
        if (selected != null) {
            selected.matrix.preScale(-1, 1, selected.width() / 2f, selected.height() / 2f);
            if (listener != null) {
                listener.onStickerFlipped(selected);
            }
            invalidate();
        }
    }

    /** Scales and turns the selected sticker about its centre as the finger moves from where it went down. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (selected == null) {
            return;
        }
        selected.matrix.set(downMatrix);
        float[] c = selected.center();
        float oldDistance = (float) Math.hypot(downX - c[0], downY - c[1]);
        float newDistance = (float) Math.hypot(event.getX() - c[0], event.getY() - c[1]);
        if (oldDistance > 0) {
            float scale = newDistance / oldDistance;
            selected.matrix.postScale(scale, scale, c[0], c[1]);
        }
        double oldAngle = Math.toDegrees(Math.atan2(downY - c[1], downX - c[0]));
        double newAngle = Math.toDegrees(Math.atan2(event.getY() - c[1], event.getX() - c[0]));
        selected.matrix.postRotate((float) (newAngle - oldAngle), c[0], c[1]);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (selected != null) {
            float[] p = selected.corners();
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
            placeIcons();
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas);
            }
        }
    }

    private void placeIcons() {
        float[] p = selected.corners();
        for (BitmapStickerIcon icon : icons) {
            int corner = icon.gravity >= 0 && icon.gravity <= 3 ? icon.gravity : 0;
            icon.x = p[corner * 2];
            icon.y = p[corner * 2 + 1];
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (selected == null) {
            return null;
        }
        placeIcons();
        for (BitmapStickerIcon icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                currentIcon = findIcon(downX, downY);
                if (currentIcon == null) {
                    selected = findSticker(downX, downY);
                }
                invalidate();
                if (selected == null) {
                    return false;
                }
                downMatrix.set(selected.matrix);
                if (currentIcon != null && currentIcon.event != null) {
                    currentIcon.event.onActionDown(this, event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    if (currentIcon.event != null) {
                        currentIcon.event.onActionMove(this, event);
                    }
                } else if (selected != null) {
                    selected.matrix.set(downMatrix);
                    selected.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    Sticker sticker = selected;
                    if (currentIcon.event != null) {
                        currentIcon.event.onActionUp(this, event);
                    }
                    if (currentIcon.event instanceof ZoomIconEvent && listener != null && sticker != null) {
                        listener.onStickerZoomFinished(sticker);
                    }
                    currentIcon = null;
                } else if (selected != null) {
                    boolean click = Math.abs(event.getX() - downX) < touchSlop
                            && Math.abs(event.getY() - downY) < touchSlop;
                    if (click) {
                        boolean doubleTap = selected == lastClicked
                                && event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout();
                        lastClicked = doubleTap ? null : selected;
                        lastClickTime = event.getEventTime();
                        if (listener != null) {
                            listener.onStickerClicked(selected);
                            if (doubleTap) {
                                listener.onStickerDoubleTapped(selected);
                            }
                        }
                    } else if (listener != null) {
                        listener.onStickerDragFinished(selected);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentIcon = null;
                return true;
            // Second fingers are ignored; the library's StickerView zooms and rotates the selected
            // sticker with two fingers.
            default:
                return true;
        }
    }
}
