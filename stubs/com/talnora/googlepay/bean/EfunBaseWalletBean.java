// Stand-in for the Google Play billing SDK's purchase result: paid or not, with its order ids.
package com.talnora.googlepay.bean;

public class EfunBaseWalletBean {

    private boolean purchaseSuccess;

    private String efunOrderId;

    private String orderId;

    public boolean isPurchaseSuccess() {
        return purchaseSuccess;
    }

    public void setPurchaseSuccess(boolean purchaseSuccess) {
        this.purchaseSuccess = purchaseSuccess;
    }

    public String getEfunOrderId() {
        return efunOrderId;
    }

    public void setEfunOrderId(String efunOrderId) {
        this.efunOrderId = efunOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
