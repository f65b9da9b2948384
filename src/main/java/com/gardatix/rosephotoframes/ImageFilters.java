package com.gardatix.rosephotoframes;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Pixel effects of the editors' photo layer. Each returns a new ARGB_8888 bitmap and keeps the
 * source's alpha; channel values are kept within 0..255.
 */
public class ImageFilters {

    /** Raises red, green and blue of every pixel by value. */
    public Bitmap applyBrightnessEffect(Bitmap src, int value) {
        // A negative value darkens. For example, red 250 with value 10 gives 260, which clamps to
        // 255.
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + value),
                    clamp(Color.green(p) + value), clamp(Color.blue(p) + value));
        }
        return bitmapOf(src, pixels);
    }

    /** Tints every pixel by the given colour: each channel is scaled by red/255, green/255, blue/255. */
    public Bitmap applyColorFilterEffect(Bitmap src, int red, int green, int blue) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Integer division truncates: red 200 with red 128 gives 25600/255 = 100. Arguments
            // above 255 brighten, then clamp.
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) * red / 255),
                    clamp(Color.green(p) * green / 255), clamp(Color.blue(p) * blue / 255));
        }
        return bitmapOf(src, pixels);
    }

    /** Reduces the colour depth: each channel is rounded to the nearest multiple of step. */
    public Bitmap applyColorDepthEffect(Bitmap src, int step) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), quantize(Color.red(p), step),
                    quantize(Color.green(p), step), quantize(Color.blue(p), step));
        }
        return bitmapOf(src, pixels);
    }

    /**
     * step must be at least 1, because 0 divides by zero. For example, 100 with step 32 gives
     * (100+16)/32 = 3, times 32 = 96. 250 with step 64 gives 256, which clamps to 255.
     */
    private static int quantize(int channel, int step) {
        return clamp((channel + step / 2) / step * step);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static int[] pixelsOf(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap bitmapOf(Bitmap src, int[] pixels) {
        // Always ARGB_8888, whatever the source's config.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return out;
    }
}
