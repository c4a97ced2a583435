// Stand-in for the Google Play billing screen: reads the order from its extras and answers unpaid (no store here), then closes.
package com.talnora.os.google;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.talnora.googlepay.bean.EfunWalletBean;
import com.talnora.googlepay.callback.EfunWalletService;

/**
 * Logs the order extras, then gives every waiting wallet listener an unpaid result for the
 * requested sku, and closes itself.
 */
public class BillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String skuId = extras.getString("skuPayId");
        Log.i("Billing", "order: userId=" + extras.getString("userId") + " creditId=" + extras.getString("creditId")
                + " serverCode=" + extras.getString("serverCode") + " roleId=" + extras.getString("roleId")
                + " level=" + extras.getString("level") + " remark=" + extras.getString("remark")
                + " sku=" + skuId + " store=" + extras.getString("paystore") + " -> unpaid");
        EfunWalletBean bean = new EfunWalletBean();
        bean.setSkuId(skuId);
        EfunWalletService.getInstance().notifyWallet(bean);
        finish();
    }
}
