// Stand-in for store billing's goods: one product by its SKU, told when a purchase of it goes
// through.
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {
	final String sku;

	public Goods(String sku) {
		this.sku = sku;
	}

	public abstract void onPurchaseSuccess();
}
