package com.talnora.core.callback;

/**
 * Marker for the callbacks that EfunCallbackManager keeps by name.
 */
public interface EfunCallBack {
}
