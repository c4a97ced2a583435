// Stand-in for the Google Play billing SDK's purchase result: always unpaid (no store here), so it has no order ids.
package com.talnora.googlepay.bean;

public class EfunBaseWalletBean {

    public boolean isPurchaseSuccess() {
        return false;
    }

    public String getEfunOrderId() {
        return null;
    }

    public String getOrderId() {
        return null;
    }
}
