package com.talnora.googlepay.callback;

import com.talnora.googlepay.bean.EfunBaseWalletBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a purchase's outcome to the listeners waiting for it. Each listener is told once and then
 * dropped, so an order's listener never hears a later order's result.
 */
public class EfunWalletService {
	private static final EfunWalletService instance = new EfunWalletService();
	private final List<EfunWalletListener> listeners = new ArrayList<EfunWalletListener>();

	private EfunWalletService() {
	}

	public static EfunWalletService getInstance() {
		return instance;
	}

	public synchronized void addWalletListeners(EfunWalletListener listener) {
		listeners.add(listener);
	}

	public void notifyWallet(EfunBaseWalletBean bean) {
		List<EfunWalletListener> told;
		synchronized (this) {
			told = new ArrayList<EfunWalletListener>(listeners);
			listeners.clear();
		}
		for (EfunWalletListener listener : told) {
			listener.efunWallet(bean);
		}
	}
}
