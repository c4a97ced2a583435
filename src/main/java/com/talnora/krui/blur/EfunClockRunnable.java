package com.talnora.krui.blur;

/**
 * What EfunClockManager runs: atTime on every tick, changeScreen when the panel size changes.
 */
public abstract class EfunClockRunnable {

    public abstract void atTime();

    public abstract void changeScreen(int width, int height);
}
