// Stand-in for the Google Play billing SDK's purchase listener.
package com.talnora.googlepay.callback;

import com.talnora.googlepay.bean.EfunBaseWalletBean;

public interface EfunWalletListener {

    void efunWallet(EfunBaseWalletBean bean);
}
