// Stand-in for the Google Play billing SDK's purchase result with the product asked for; unpaid, so it has no price.
package com.talnora.googlepay.bean;

public class EfunWalletBean extends EfunBaseWalletBean {

    private String skuId;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuPrice() {
        return null;
    }
}
