package com.talnora.core.tools;

/**
 * Hears the wallet report of a purchase, or that it failed.
 */
public interface EfunReportListener {

	void efunWallet(String walletBalance, String success, String failed, String lock, String givingtype,
			String givingnum, String orderID, String merchandisename);

	void efunError();
}
