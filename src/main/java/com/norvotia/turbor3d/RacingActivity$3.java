package com.norvotia.turbor3d;

import com.doodlemobile.gamecenter.billing.Goods;
import com.unity3d.player.UnityPlayer;

/**
 * Purchase hook for SKU_ID[1]; on success, Unity's Platform object gets onPurcaseSuccess with that
 * SKU.
 */
class Product2Goods extends Goods {
	final RacingActivity activity;

	Product2Goods(RacingActivity activity, String sku) {
		super(sku);
		this.activity = activity;
	}

	@Override
	public void onPurchaseSuccess() {
		UnityPlayer.UnitySendMessage(activity.unityBillingObjectName,
				activity.unityPurcaseSuccessFunName, RacingActivity.SKU_ID[1]);
	}
}
