// Stand-in for the Google Play billing SDK's listener registry: the listeners waiting for the purchase in progress.
package com.talnora.googlepay.callback;

import com.talnora.googlepay.bean.EfunBaseWalletBean;

import java.util.ArrayList;
import java.util.List;

public class EfunWalletService {

    private static EfunWalletService instance = null;

    private final List<EfunWalletListener> listeners = new ArrayList<EfunWalletListener>();

    private EfunWalletService() {
    }

    public static synchronized EfunWalletService getInstance() {
        if (instance == null) {
            instance = new EfunWalletService();
        }
        return instance;
    }

    public synchronized void addWalletListeners(EfunWalletListener listener) {
        listeners.add(listener);
    }

    /**
     * Hands the purchase result to every listener added since the last result, in the order they
     * were added; each hears one result only.
     */
    public void notifyWallet(EfunBaseWalletBean bean) {
        List<EfunWalletListener> waiting;
        synchronized (this) {
            waiting = new ArrayList<EfunWalletListener>(listeners);
            listeners.clear();
        }
        for (EfunWalletListener listener : waiting) {
            listener.efunWallet(bean);
        }
    }
}
