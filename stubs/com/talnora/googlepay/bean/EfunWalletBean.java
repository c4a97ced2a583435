// Stand-in for the Google Play billing SDK's purchase result with the product bought and its price (a decimal string).
package com.talnora.googlepay.bean;

public class EfunWalletBean extends EfunBaseWalletBean {

    private String skuId;

    private String skuPrice;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(String skuPrice) {
        this.skuPrice = skuPrice;
    }
}
