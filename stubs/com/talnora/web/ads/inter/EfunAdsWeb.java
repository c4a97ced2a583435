// Stand-in for the ad-wall web view's interface: holds the close callback type that callers pass (null here).
package com.talnora.web.ads.inter;

public interface EfunAdsWeb {

    interface CloseCallBack {
    }
}
