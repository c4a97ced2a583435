// Stand-in for the push SDK's request callback (before a request, success, error).
package com.talnora.google.base;

public interface EfunFirebaseCallback {

    void beforeRequest();

    void requestSuccess();

    void requestError(String code, String msg);
}
