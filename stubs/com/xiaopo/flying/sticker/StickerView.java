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

    /** Operation listener: a added, b clicked, c deleted, d drag finished, e double tapped, f zoom finished, g flipped. */
    public interface b {
        void a(h_2 sticker);

        void b(h_2 sticker);

        void c(h_2 sticker);

        void d(h_2 sticker);

        void e(h_2 sticker);

        void f(h_2 sticker);

        void g(h_2 sticker);
    }

    private final List<h_2> stickers = new ArrayList<>();
    private final List<com.xiaopo.flying.sticker.b> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private b listener;
    private h_2 selected;
    private com.xiaopo.flying.sticker.b currentIcon;
    private float downX;
    private float downY;
    private long lastClickTime;
    private h_2 lastClicked;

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

    public void setIcons(List<com.xiaopo.flying.sticker.b> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void A(b listener) {
        this.listener = listener;
    }

    /** Removes every sticker. */
    public void j() {
        stickers.clear();
        selected = null;
        invalidate();
    }

    /** Adds a sticker, centred and scaled to half the view once the view has a size, and selects it. */
    public void a(h_2 sticker) {
        sticker.matrix.reset();
        if (getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(getWidth() / (float) sticker.width(), getHeight() / (float) sticker.height()) / 2f;
            sticker.matrix.postTranslate((getWidth() - sticker.width()) / 2f, (getHeight() - sticker.height()) / 2f);
            sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        stickers.add(sticker);
        selected = sticker;
        if (listener != null) {
            listener.a(sticker);
        }
        invalidate();
    }

    /** Puts the given sticker in the selected one's place, keeping its position; false when none is selected. */
    public boolean y(h_2 sticker) {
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
            h_2 removed = selected;
            stickers.remove(removed);
            selected = null;
            if (listener != null) {
                listener.c(removed);
            }
            invalidate();
        }
    }

    void flipCurrentSticker() {
        if (selected != null) {
            selected.matrix.preScale(-1, 1, selected.width() / 2f, selected.height() / 2f);
            if (listener != null) {
                listener.g(selected);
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
        for (h_2 sticker : stickers) {
            sticker.draw(canvas);
        }
        if (selected != null) {
            float[] p = selected.corners();
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
            placeIcons();
            for (com.xiaopo.flying.sticker.b icon : icons) {
                icon.draw(canvas);
            }
        }
    }

    private void placeIcons() {
        float[] p = selected.corners();
        for (com.xiaopo.flying.sticker.b icon : icons) {
            int corner = icon.gravity >= 0 && icon.gravity <= 3 ? icon.gravity : 0;
            icon.x = p[corner * 2];
            icon.y = p[corner * 2 + 1];
        }
    }

    private com.xiaopo.flying.sticker.b findIcon(float x, float y) {
        if (selected == null) {
            return null;
        }
        placeIcons();
        for (com.xiaopo.flying.sticker.b icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private h_2 findSticker(float x, float y) {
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
                    h_2 sticker = selected;
                    if (currentIcon.event != null) {
                        currentIcon.event.onActionUp(this, event);
                    }
                    if (currentIcon.event instanceof l && listener != null && sticker != null) {
                        listener.f(sticker);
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
                            listener.b(selected);
                            if (doubleTap) {
                                listener.e(selected);
                            }
                        }
                    } else if (listener != null) {
                        listener.d(selected);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentIcon = null;
                return true;
            default:
                return true;
        }
    }
}
