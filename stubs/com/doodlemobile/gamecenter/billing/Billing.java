// Stand-in for store billing: no store is reached here. It answers unpaid, so a purchase does not go
// through and is logged (tag "Billing"); only a test's own call to setPurchasesGoThrough(true) lets
// purchases through, and then the goods whose SKU was bought get onPurchaseSuccess().
package com.doodlemobile.gamecenter.billing;

import android.util.Log;

public class Billing {
	private static boolean purchasesGoThrough = false;
	private final Goods[] goods;

	public Billing(String base64EncodedPublicKey, Goods... goods) {
		this.goods = goods;
	}

	/** For tests only. */
	public static void setPurchasesGoThrough(boolean goThrough) {
		purchasesGoThrough = goThrough;
	}

	public void purchase(String sku) {
		if (!purchasesGoThrough) {
			Log.i("Billing", "purchase " + sku + ": not paid");
			return;
		}
		for (Goods g : goods) {
			if (g.sku.equals(sku)) {
				g.onPurchaseSuccess();
			}
		}
	}

	public void dispose() {
		Log.i("Billing", "disposed");
	}
}
