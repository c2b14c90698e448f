package com.norvotia.turbor3d;

import com.doodlemobile.gamecenter.billing.Goods;
import com.unity3d.player.UnityPlayer;

/**
 * Purchase hook for SKU_ID[5]; on success, Unity's Platform object gets onPurcaseSuccess with that
 * SKU.
 */
class Product6Goods extends Goods {
	final RacingActivity activity;

	Product6Goods(RacingActivity activity, String sku) {
		super(sku);
		this.activity = activity;
	}

	@Override
	public void onPurchaseSuccess() {
		UnityPlayer.UnitySendMessage(activity.unityBillingObjectName,
				activity.unityPurcaseSuccessFunName, RacingActivity.SKU_ID[5]);
	}
}
