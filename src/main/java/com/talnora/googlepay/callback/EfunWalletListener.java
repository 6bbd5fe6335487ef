/*
 * Receives one purchase outcome from EfunWalletService, which then drops it.
 */
package com.talnora.googlepay.callback;

import com.talnora.googlepay.bean.EfunBaseWalletBean;

public interface EfunWalletListener {
	void efunWallet(EfunBaseWalletBean baseWalletBean);
}
