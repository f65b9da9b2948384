/*
 * Draws a square HSV picker. A central disc picks hue by angle and saturation by distance from the
 * centre, and a right-hand half ring picks value from top to bottom. All three components live in
 * one float array: touch events write it, onDraw reads it, getColor converts it, and instance
 * state saves and restores it. onDraw relies on onSizeChanged having sized every radius and built
 * the disc bitmap, the rotation matrix and both half-ring paths from the view width.
 */
package com.gardatix.rosephotoframes.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

/**
 * A color picker custom view which creates an HSV color picker
 */

public class ColorPickerView extends View {

    private Paint trianglePaint;   // 三角形画笔
    private Paint pointerPaint;
    private Paint selectorPaint;  // 选择器画笔

    /**
     * Holds hue in degrees (0 to 360) and saturation and value in 0 to 1, starting as white.
     */
    private float[] hsv = new float[]{0f, 0f, 1f};  // hsv值的数组

    private Bitmap wheelBitmap;
    private Paint svBitmapPaint;
    private Paint hueRingPaint;
    private Paint satFillPaint;

    private Path leftHalfPath;
    private Path rightHalfPath;
    private Path trianglePath;

    private RectF hueRect;
    private RectF svRect;
    private RectF selectorRect;

    private Matrix rotationMatrix; // 用于设置hue ring的颜色 位置
    private int svRadius;
    private int hueRadius;

    private int triangleRadius;
    private int ringWidth;
    private int borderWidth;  //边框值


    // 拾色器的实现
    public ColorPickerView(Context context) {
        super(context);

        initPaints();  // 调用初始化画笔
    }


    /* 绘制hue-saturation color wheel Bitmap*/
    // colors 参数定义了渐变色的颜色数据，positions参数用于定义每个颜色对应的位置
    private Bitmap createWheelBitmap(int width, int height) {
        // Built once per size from a 13-stop sweep of fully saturated hues under a
        // white-to-transparent radial fade, so the centre is white (saturation 0) and the rim is
        // pure hue.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] colors = new int[13];
        final float[] hsv = new float[]{0f, 1f, 1f};
        for (int i = 0; i < 13; i++) {
            // The stops are 30 degrees apart and start at hue 180, because the sweep begins on the
            // positive x axis and the touch code maps that direction to hue 180. For example, i =
            // 3 lands a quarter turn clockwise, at the bottom, where a touch also yields 90 + 180
            // = 270.
            hsv[0] = (30 * i + 180) % 360;
            colors[i] = Color.HSVToColor(hsv);
        }
        colors[12] = colors[0];

        SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2, colors, null);
        RadialGradient radialGradient = new RadialGradient(width / 2, height / 2, svRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);

        svBitmapPaint.setShader(composeShader);

        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawCircle(width / 2, height / 2, svRadius, svBitmapPaint);

        return bitmap;
    }


    /* 绘制拾色器的三角形 */
    private void drawTriangle(final Canvas canvas) {
        // Draws a small marker at the value angle with its tip on the ring's outer edge and its
        // base out in the border band. It is filled with the current color, then outlined in
        // black.
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        // Uses the same mapping as the pointer in onDraw: value 0 gives -π/2 (top), 0.5 gives 0
        // (right) and 1 gives π/2 (bottom).
        double angle = (hsv[2] - 0.5f) * Math.PI;
        // This is half the angular width of the marker base, in radians, added and subtracted
        // around the pointer angle.
        double indicatorAngle = 0.032724923474893676;
        double angleStart = angle + indicatorAngle;
        double angleEnd = angle - indicatorAngle;

        double x0 = Math.cos(angle) * hueRadius;
        double y0 = Math.sin(angle) * hueRadius;
        double x1 = Math.cos(angleStart) * (hueRadius + borderWidth);
        double y1 = Math.sin(angleStart) * (hueRadius + borderWidth);
        double x2 = Math.cos(angleEnd) * (hueRadius + borderWidth);
        double y2 = Math.sin(angleEnd) * (hueRadius + borderWidth);

        trianglePath.reset();
        trianglePath.moveTo((float) x0 + cx, (float) y0 + cy);
        trianglePath.lineTo((float) x1 + cx, (float) y1 + cy);
        trianglePath.lineTo((float) x2 + cx, (float) y2 + cy);
        trianglePath.lineTo((float) x0 + cx, (float) y0 + cy);

        trianglePaint.setColor(Color.HSVToColor(hsv));
        trianglePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(trianglePath, trianglePaint);

        trianglePaint.setStyle(Paint.Style.STROKE);
        trianglePaint.setStrokeJoin(Paint.Join.ROUND);
        trianglePaint.setColor(Color.BLACK);
        canvas.drawPath(trianglePath, trianglePaint);
    }


    /* 画笔的初始化 */
    private void initPaints() {
        selectorPaint = new Paint();
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(2);
        selectorPaint.setARGB(0x80, 0x00, 0x00, 0x00);

        pointerPaint = new Paint();
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(2);

        trianglePaint = new Paint();

        svBitmapPaint = new Paint();
        svBitmapPaint.setAntiAlias(true);
        svBitmapPaint.setDither(true);

        hueRingPaint = new Paint();
        hueRingPaint.setAntiAlias(true);
        hueRingPaint.setDither(true);

        satFillPaint = new Paint();
        satFillPaint.setAntiAlias(true);

        leftHalfPath = new Path();
        rightHalfPath = new Path();
        trianglePath = new Path();

        hueRect = new RectF();
        svRect = new RectF();
        selectorRect = new RectF();
    }


    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /* 画拾色器图像 */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(final Canvas canvas) {
        // 圆心坐标
        int cx = getWidth() / 2;
        // The draw order puts the disc first, then the preview half, then the value ring, with the
        // markers on top.
        int cy = getHeight() / 2;

        canvas.drawBitmap(wheelBitmap, cx - svRadius, cy - svRadius, null);

        satFillPaint.setColor(Color.HSVToColor(hsv));
        canvas.drawPath(leftHalfPath, satFillPaint);

        // The ring gradient runs from black through the current hue and saturation at full value
        // to white, so it is rebuilt every frame.
        float[] hsvHue = new float[]{hsv[0], hsv[1], 1f};
        int[] hueColors = {0xFF000000, Color.HSVToColor(hsvHue), 0xFFFFFFFF};
        // 渐变色
        SweepGradient sweepGradient = new SweepGradient(cx, cy, hueColors, null);
        // Rotating by 270 degrees starts the sweep at the top. The right half then shades from
        // black at the top to full value at the bottom, and the white end falls on the left half,
        // which this paint never draws.
        sweepGradient.setLocalMatrix(rotationMatrix);
        hueRingPaint.setShader(sweepGradient);
        canvas.drawPath(rightHalfPath, hueRingPaint);

        double selectorAngle = (float) Math.toRadians(hsv[0]);
        // The minus signs invert the touch mapping so that hue 180 sits on the right. For example,
        // hue 180 with saturation 1 gives xs = svRadius and ys = 0.
        double xs = -Math.cos(selectorAngle) * hsv[1] * svRadius;
        double ys = -Math.sin(selectorAngle) * hsv[1] * svRadius;
        float length = 0.075f * svRadius;
        int left = (int) ((int) xs + cx - length / 2);
        int top = (int) ((int) ys + cy - length / 2);
        selectorRect.set(left, top, left + length, top + length);
        // 绘制色盘选择圈
        canvas.drawOval(selectorRect, selectorPaint);

        // 亮度pointer效果颜色
        pointerPaint.setColor(Color.HSVToColor(new float[]{0f, 0f, 1f - hsv[2]}));

        // The pointer crosses the ring from triangleRadius to hueRadius. Its gray uses value 1 -
        // v, so it is white at the dark top and black at the light bottom.
        double indicatorAngle = (hsv[2] - 0.5f) * Math.PI;
        float cosQ = (float) Math.cos(indicatorAngle);
        float sinQ = (float) Math.sin(indicatorAngle);
        float startX = triangleRadius * cosQ + cx;
        float startY = triangleRadius * sinQ + cy;
        float endX = hueRadius * cosQ + cx;
        float endY = hueRadius * sinQ + cy;
        // 亮度指示线
        canvas.drawLine(startX, startY, endX, endY, pointerPaint);

        if (borderWidth > 0) { // borderWidth大于0，绘制三角形
            drawTriangle(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Taking the smaller offered size for both sides keeps the view square, which the centred
        // circles rely on. For example, 1080 by 1500 becomes 1080 by 1080.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState carries the saved hsv and the parent state; any
        // other Parcelable goes to the superclass unchanged.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            hsv = bundle.getFloatArray("color");
            state = bundle.getParcelable("super");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    /* 分配view大小 */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Every size is a share of the width. For example, width 400 gives gap 20, padding 8,
        // border 16, ring 40, hueRadius 176, triangleRadius 136 and svRadius 116, making a
        // 232-pixel disc bitmap.
        int cx = width / 2;
        int cy = height / 2;
        // 动态分配大小
        int gap = innerGap = width * 5 / 100;
        int padding = this.padding = width * 2 / 100;
        int borderWidth = this.borderWidth = width * 4 / 100;
        int ringWidth = this.ringWidth = width * 10 / 100;
        int hueRadius = this.hueRadius = cx - padding - borderWidth;
        // The chained assignment sets both radius fields at once, and svRadius then shrinks by the
        // gap to separate the disc from the rings.
        int triangleRadius = svRadius = this.triangleRadius = hueRadius - ringWidth;
        svRadius -= gap;

        hueRect.set(cx - hueRadius, cy - hueRadius, cx + hueRadius, cy + hueRadius);
        svRect.set(cx - triangleRadius, cy - triangleRadius, cx + triangleRadius, cy
                + triangleRadius);

        wheelBitmap = createWheelBitmap(svRadius * 2, svRadius * 2);
        rotationMatrix = new Matrix();
        rotationMatrix.preRotate(270, cx, cy);   //对矩阵进行预处理

        // Each half is the outer arc from top to bottom followed by the inner arc back, closing a
        // half ring between triangleRadius and hueRadius. Both are emptied first, so a new size
        // does not add to the arcs of the last one.
        leftHalfPath.reset();
        rightHalfPath.reset();
        leftHalfPath.arcTo(hueRect, 270, -180);
        leftHalfPath.arcTo(svRect, 90, 180);
        rightHalfPath.arcTo(hueRect, 270, 180);
        rightHalfPath.arcTo(svRect, 90, -180);
    }

    private int padding;
    private int innerGap;

    /* view的动态监听，触摸是否到达hue-ring区域 */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Down and move both edit the color, so dragging updates it continuously. Returning true
        // on down keeps the later move events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // These are offsets from the view centre.
                int dx = x - getWidth() / 2;
                int dy = y - getHeight() / 2;
                // The distance from the centre picks the region: inside the disc sets hue and
                // saturation, and right of centre beyond triangleRadius sets value.
                double d = Math.sqrt(dx * dx + dy * dy);

                if (d <= svRadius) {
                    // atan2 gives -180 to 180 degrees, and adding 180 maps a touch straight right
                    // to hue 180 and straight up to hue 90, matching the bitmap.
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(dy, dx)) + 180);
                    hsv[1] = Math.max(0f, Math.min(1f, (float) (d / svRadius)));
                } else if (x >= getWidth() / 2 && d >= triangleRadius) {
                    double angle = Math.atan2(dy, dx);
                    // On the right half atan2 stays within -π/2 to π/2, so value runs from 0 at
                    // the top through 0.5 at the right to 1 at the bottom.
                    hsv[2] = (float) Math.max(0, Math.min(1, 0.5 + angle / Math.PI));
                } else {
                    // Touches in the gap or on the left half leave hsv alone and skip the redraw,
                    // yet still count as handled.
                    break;
                }

                invalidate();  // 刷新视图
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
    }

}
