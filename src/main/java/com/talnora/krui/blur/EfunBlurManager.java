package com.talnora.krui.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Puts a blurred, scaled-down picture of an activity's window into an image view.
 */
public class EfunBlurManager {

    /** The window is drawn at 1/SCALE of its size before blurring. */
    private static final int SCALE = 8;

    private static final int RADIUS = 2;

    private static final EfunBlurManager instance = new EfunBlurManager();

    private EfunBlurManager() {
    }

    public static EfunBlurManager getInstance() {
        return instance;
    }

    public void showBlur(Activity activity, ImageView imageView) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() / SCALE;
        int height = decor.getHeight() / SCALE;
        // Before the first layout the window has no size, so there is nothing to draw yet.
        if (width <= 0 || height <= 0) {
            Log.i("efun", "blur: window not laid out yet");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        decor.draw(canvas);
        boxBlur(bitmap, RADIUS);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * A box blur in two passes (rows, then columns), each pixel the mean of its neighbours within
     * radius.
     */
    private void boxBlur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurPass(pixels, out, width, height, radius, 1, width);
        blurPass(out, pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Blurs lines of length count; step is the distance between neighbours on a line and
     * lineStep the distance between the starts of two lines.
     */
    private void blurPass(int[] in, int[] out, int count, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < count; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(count - 1, i + radius); k++) {
                    int c = in[start + k * step];
                    a += (c >>> 24) & 0xff;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[start + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
