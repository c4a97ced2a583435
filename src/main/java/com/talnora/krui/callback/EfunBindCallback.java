package com.talnora.krui.callback;

/**
 * Called when a third-party login answers 1010: the account has to be bound first.
 */
public interface EfunBindCallback {

    void bind();
}
