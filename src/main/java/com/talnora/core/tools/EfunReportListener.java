package com.talnora.core.tools;

/**
 * Tells the game how a purchase ended.
 */
public interface EfunReportListener {

    void efunWallet(String productName, String productPrice, String productNum, String usedCurrency,
                    String ext, String cycleType, String payType, String usedTime);

    void efunError();
}
