package com.talnora.krui.blur;

import android.os.Handler;
import android.os.Looper;

/**
 * A clock on the main looper: startClock runs the clock's atTime at once and then every second
 * until stopClock. It also keeps the size of the panel (setScreen / getScreen).
 */
public class EfunClockManager {

    private static final long PERIOD = 1000;

    private static final EfunClockManager instance = new EfunClockManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private EfunClockRunnable clock;

    private int width;

    private int height;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (clock != null) {
                clock.atTime();
                handler.postDelayed(this, PERIOD);
            }
        }
    };

    private EfunClockManager() {
    }

    public static EfunClockManager getInstance() {
        return instance;
    }

    /**
     * Replaces a running clock.
     */
    public void startClock(EfunClockRunnable runnable) {
        handler.removeCallbacks(tick);
        clock = runnable;
        handler.post(tick);
    }

    public void stopClock() {
        handler.removeCallbacks(tick);
        clock = null;
    }

    public void setScreen(int width, int height) {
        this.width = width;
        this.height = height;
        if (clock != null) {
            clock.changeScreen(width, height);
        }
    }

    public int[] getScreen() {
        return new int[]{width, height};
    }
}
