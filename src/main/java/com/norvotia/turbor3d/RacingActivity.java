/*
 * Hosts the Unity game on Android and gives it native services: SDK banner, interstitial, rating,
 * more-games and exit calls, in-app billing for six products, and stored player state such as the
 * ad-free flag, gold, the daily bonus streak, a heart timer and two offer timers. onCreate loads
 * the stored values into fields, tells the Unity object "Platform" that the activity exists, hides
 * the banner, then builds the handler and the billing object. Work can also be queued on
 * billHandler, whose message code picks the matching internal method. Each Goods subclass reports
 * a finished purchase back to Unity by calling onPurcaseSuccess with its SKU string.
 */
package com.norvotia.turbor3d;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.doodle.turboracing3d.SharedPreferencesHelper;
import com.doodlemobile.gamecenter.billing.Billing;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.gamemenu.engine.SDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class RacingActivity extends UnityPlayerActivity {

	/**
	 * Start point for internalGetLeftTime; it starts at 0 and no method here assigns it.
	 */
	private long startTime = 0;

	private static final Rect FEATRURE_VIEW_RECT_MIDDLE = new Rect(135, 394, 665, 480);
	private static final Rect FEATRURE_VIEW_RECT_LEFT = new Rect(0, 394, 600, 480);
	private static final Rect FEATRURE_VIEW_RECT_RIGHT = new Rect(200, 394, 800, 480);
	private static final Rect FEATRURE_VIEW_RECT_MIDDLE_LONG = new Rect(0, 0, 450, 80);
	private static final Rect FEATRURE_VIEW_RECT_MIDDLE_LONG_SMALL_PHONE = new Rect(0,
			0, 600, 80);
	private Rect featrueViewRect;
	private View mainLayout;

	private static final String FLURRY_ID = "";
	private static final String sdktestma = "-667761062";

	/**
	 * Created in onCreate; every stored value below is read and written through this one helper,
	 * so nothing that touches mSph may run before onCreate.
	 */
	private SharedPreferencesHelper mSph;
	private final String ADFREE_NAME = "AdFree";
	private final String FALSE_STRING = "0";
	private final String TRUE_STRING = "1";
	private final String GOLD_AMOUNTS_NAME = "gold_amounts";
	/**
	 * In-memory copy of the stored "AdFree" flag, which is kept as the string "1" or "0" rather
	 * than a boolean.
	 */
	private boolean mIsAdFree;
	private int goldAmounts = 0;

	private RelativeLayout fakeLoading;
	/**
	 * Order matters: callBilling(type) indexes this array, and ProductNGoods is built with and
	 * reports SKU_ID[N-1], so reordering it changes which product each purchase index buys and
	 * reports.
	 */
	static final String[] SKU_ID = { "product_1", "product_2", "product_3",
			"product_4", "product_5", "product_6" };

	/**
	 * Messages posted here run on the thread that created the handler in onCreate; msg.what must
	 * be one of the HANDLER_ or IAP_ codes below.
	 */
	public Handler billHandler;
	private Billing mBilling;
	// Unity注册游戏对象的名字
	String unityBillingObjectName = "Platform";

	// 支付成功回调函数名
	String unityPurcaseSuccessFunName = "onPurcaseSuccess";
	// GooglePlay申请时的密钥
	private String base64EncodedPublicKey = "";

	private long currentSeverTime = 0;

	private final String LAST_SEVER_TIME_NAME = "last_server_time";
	private final String DAILY_BONUS_DAY_NAME = "daily_bonus_day";
	private final String LAST_TIME_NAME = "last_time";
	private final String DAILY_BONUS_COUNT_NAME = "daily_bonus_count";
	private int dailyBonusDay = 0;
	private long lastSeverTime = 0;
	/**
	 * Length of both timed offers in seconds: 172800 / 3600 = 48 hours.
	 */
	private final int LIMITED_TIME = 172800;
	private final String TIME_LIMITED_OFFER_START_TIME = "time_limited_offer_start_time";
	private final String TIME_SALE_REMAIN_TIME = "time_sale_remain_time";
	/**
	 * Position in the daily bonus streak, kept in the range 0 to 6 by CanShowBonus.
	 */
	private int dailyBonusCount = 0;
	/**
	 * Epoch milliseconds of the last check made by CanShowBonus, stored under "last_time".
	 */
	private long lastTime = 0;
	/**
	 * Device clock read once in onCreate, not a server time; CanShowBonus compares it with
	 * lastTime.
	 */
	private long currentTimeServer = 0;
	private long currentTime = 0;
	private long timeLimitedOfferStartTime;
	/**
	 * Number of whole ten-minute blocks found by the last CountHarts call; 0 until it runs.
	 */
	private int hartCount = 0;
	private long lastHartTime = 0;
	private long remainSaleTime = 0;
	/**
	 * Epoch milliseconds at which the sale timer started, stored under "time_sale_remain_time".
	 */
	private long saleTimeLabel = 0;

	/**
	 * Message codes for MyHandler; each must be distinct, and codes not handled in the switch
	 * (such as 4 or 12 to 16) are dropped silently.
	 */
	private final int HANDLER_RATING = 0;
	private final int HANDLER_FEATURE_VIEW_SHOW = 1;
	private final int HANDLER_FEATRUE_VIEW_HIDE = 2;
	private final int HANDLER_FEATURE_SCREEN_DISABLE = 3;
	private final int HANDLER_FAKE_LOADING_HIDE = 5;
	private final int HANDLER_MOREGAMES = 6;
	private final int HANDLER_SETADFREE = 7;
	private final int HANDLER_QUITGAME = 8;
	private final int HANDLER_SAVEGOLDAMOUNTS = 9;
	private final int HANDLER_SAVE_DAILY_BONUS = 10;
	private final int HANDLER_SAVE_TIME_LIMITED_OFFER = 11;
	private final int IAP_DISPOSE = 17;
	private final int IAP_CREATE_BILLING = 18;
	private final int HANDLER_FULL_SCREEN_SMALL_SHOW = 20;
	private final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 21;
	private final int HANDLER_FULL_SCREEN_SMALL_HIDE = 22;

	@Override
	public void onCreate(Bundle bundle) {
		Log.i("zombie", "onCreate java");
		// The superclass must run first so the Unity player exists before UnitySendMessage is
		// called below.
		super.onCreate(bundle);
		mSph = new SharedPreferencesHelper(this, "Zombie");
		// Only the exact string "1" counts as ad-free; a missing key falls back to "0", and any
		// other stored value reads as false.
		mIsAdFree = TRUE_STRING.equals(mSph.getValue(ADFREE_NAME,
				FALSE_STRING));
		goldAmounts = mSph.getInt(GOLD_AMOUNTS_NAME, 0);
		dailyBonusCount = mSph.getInt(DAILY_BONUS_COUNT_NAME, 0);
		Log.i("racing", "dailyBonusCount oncreate:" + dailyBonusCount);
		lastTime = mSph.getLong(LAST_TIME_NAME, 0);
		lastHartTime = mSph.getLong("lastHartTime", 0);
		Log.i("racing", "lastTime oncreate:" + lastTime);
		saleTimeLabel = mSph.getLong(TIME_SALE_REMAIN_TIME, 0);
		timeLimitedOfferStartTime = mSph.getLong(TIME_LIMITED_OFFER_START_TIME, 0);
		Log.i("zombie", "timeLimitedOfferStartTime oncreate:" + timeLimitedOfferStartTime);
		// Keeps the display awake while this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		currentTimeServer = System.currentTimeMillis();
		UnityPlayer.UnitySendMessage(unityBillingObjectName,
				"onAndroidCreate", "1");
		// The banner is hidden at start whatever the ad-free state is.
		_internalHideFeatureView();
		// The handler is created before billing, so messages such as IAP_CREATE_BILLING can
		// rebuild mBilling later on this same thread.
		billHandler = new MyHandler();
		creatBilling();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Each code calls one internal method; a code missing from the switch does nothing.
			switch (msg.what) {
			case HANDLER_RATING:
				_internalDirectToMarket();
				break;
			case HANDLER_FEATRUE_VIEW_HIDE:
				_internalHideFeatureView();
				break;
			case HANDLER_FEATURE_SCREEN_DISABLE:
				_interanlDisableFeatureScreen();
				break;
			case HANDLER_FEATURE_VIEW_SHOW:
				_internalShowFeatureView();
				break;
			case HANDLER_FAKE_LOADING_HIDE:
				_internalHideFakeloading();
				break;
			case HANDLER_MOREGAMES:
				_internalMoreGames();
				break;
			case HANDLER_SETADFREE:
				_internalSetAdFree();
				break;
			case HANDLER_QUITGAME:
				_internalQuitGame();
				break;
			case HANDLER_SAVEGOLDAMOUNTS:
				_internalSaveGoldAmounts();
				break;
			case HANDLER_SAVE_DAILY_BONUS:
				_internalSaveDailyBonus();
				break;
			case HANDLER_SAVE_TIME_LIMITED_OFFER:
				_internalSaveTimeLimitedOffer();
				break;
			case IAP_CREATE_BILLING:
				creatBilling();
				break;
			case IAP_DISPOSE:
				disposeIAP();
				break;
			case HANDLER_FULL_SCREEN_SMALL_SHOW:
				_internalShowFullScreenSmall();
				break;
			case HANDLER_FULL_SCREEN_SMALLEXIT_SHOW:
				_internalShowFullScreenSmallExit();
				break;
			case HANDLER_FULL_SCREEN_SMALL_HIDE:
				_internalHideFullScreenSmall();
				break;
			}
		}

	}

	private boolean isUnityAndroidConnectSuccess() {
		return true;
	}

	private void internalDirectToMarket() {
		SDK.onRate();
	}

	private void _internalDirectToMarket() {
		SDK.onRate();
	}

	private void internalShowFeatureView(int xPos) {
		SDK.onShowBanner();
	}

	private void _internalShowFeatureView() {
		SDK.onShowBanner();		
	}

	private void internalHideFeatureView() {
		SDK.onHideBanner();
	}

	private void _internalHideFeatureView() {
		SDK.onHideBanner();
	}

	private void internalDisableFeatureScreen() {
	}

	private void _interanlDisableFeatureScreen() {
	}

	private void _internalHideFakeloading() {
	}

	private void internalHideFakeLoading() {
	}

	private void internalMoreGames() {
		SDK.onShowMore();
	}

	private void _internalMoreGames() {
		SDK.onShowMore();
	}

	/**
	 * Persists "1" so the next onCreate restores the flag, and hides the banner straight away.
	 */
	private void _internalSetAdFree() {
		mIsAdFree = true;
		mSph.putValue(ADFREE_NAME, TRUE_STRING);
		SDK.onHideBanner();
	}

	private boolean internalGetAdFree() {
		return mIsAdFree;
	}

	private void internalSetAdFreeTrue() {
		_internalSetAdFree();
	}

	private void internalQuitGame() {
		SDK.onExit();
	}

	private void _internalQuitGame() {
		Log.i("zombie", "_internalQuitGame");
	}

	private void internalSaveGoldAmounts(int gold) {
		// The field is set before the save, because _internalSaveGoldAmounts writes whatever
		// goldAmounts holds at that moment.
		goldAmounts = gold;
		_internalSaveGoldAmounts();
	}

	private void _internalSaveGoldAmounts() {
		mSph.putInt(GOLD_AMOUNTS_NAME, goldAmounts);
	}

	private int internalGetGoldAmounts() {
		return goldAmounts;
	}

	private void _internalSaveDailyBonus() {
		// These keys are separate from "last_time" and "daily_bonus_count", which saveDailyInf
		// writes for CanShowBonus.
		mSph.putLong(LAST_SEVER_TIME_NAME, lastSeverTime);
		mSph.putInt(DAILY_BONUS_DAY_NAME, dailyBonusDay);
	}

	private int internalGetDailyBonusDay() {
		return dailyBonusDay;
	}

	private boolean internalCanShowBonus() {
		return true;
	}

	private int internalGetRemainLimitedTime() {
		Log.i("zombie", "timeLimitedOfferStartTime:" + timeLimitedOfferStartTime / 1000);
		Log.i("zombie", "current time:" + System.currentTimeMillis()/1000);
		// Seconds left in the 48-hour window: an offer started 3600 s ago gives 172800 - 3600 =
		// 169200. Unlike getRemainSaleTime the result is not clamped, so after expiry it turns
		// negative, and with a stored start of 0 the elapsed time is the whole epoch, giving a
		// large negative value.
		return LIMITED_TIME - (int)((System.currentTimeMillis() - timeLimitedOfferStartTime) / 1000);
	}

	private float internalGetLeftTime() {
		// Result is in milliseconds, not seconds, converted to float.
		return System.currentTimeMillis() - startTime;
	}

	private void internalSaveTimeLimitedOffer(int offerType) {
		timeLimitedOfferStartTime = System.currentTimeMillis();
		// Type 1 moves the start back by 172,800,000 ms, so internalGetRemainLimitedTime returns
		// about 0 straight away. Only the field changes here; a HANDLER_SAVE_TIME_LIMITED_OFFER
		// message is needed to store it.
		if(offerType==1){
			timeLimitedOfferStartTime=timeLimitedOfferStartTime-LIMITED_TIME*1000;
		}
		Log.i("zombie", "save LTO:" + timeLimitedOfferStartTime);
	}

	private void _internalSaveTimeLimitedOffer() {
		mSph.putLong(TIME_LIMITED_OFFER_START_TIME, timeLimitedOfferStartTime);
	}

	// --------------------------------------------------------------------------------------
	// 全屏
	private void internalShowFullScreenSmall() {
		SDK.onShowInteristitial();
	}

	private void _internalShowFullScreenSmall() {
		SDK.onShowInteristitial();
	}

	private void internalShowFullScreenExitSmall() {
		SDK.onExit();
	}

	private void _internalShowFullScreenSmallExit() {
		SDK.onExit();
	}

	private void internalHideFullScreenSmall() {
	}

	private void _internalHideFullScreenSmall() {
	}

	private boolean internalIsFullScreenSmallShowing() {
		return false;
	}

	private boolean internalIsFulScreenSmallReady() {
		return true;
	}

	// ----------------------------------------------------------------------

	// 判断是否达到签到条件
	private boolean CanShowBonus() {
		// A second call in the same session returns false, because lastTime is set equal to
		// currentTimeServer on the first call.
		if (currentTimeServer != 0)
		{
			if (lastTime != currentTimeServer)
			{
				int dayIndex = getIntervalDay(lastTime, currentTimeServer);
				lastTime = currentTimeServer;
				// dayIndex counts whole UTC days since the epoch, not local midnights, so 23:59
				// and 00:01 UTC are already one day apart.
				if (dayIndex == 0)// 同一天
				{
					saveDailyInf();
					return false;
				} else if (dayIndex == 1)// 明天
				{
					dailyBonusCount += 1;
					// The streak wraps after the seventh day: count 6 plus 1 gives 7, which resets
					// to 0.
					if (dailyBonusCount == 7) {
						dailyBonusCount = 0;
					}
					saveDailyInf();
					return true;
				} else {
					// A gap of two or more days, a clock that went backwards, or a first run with
					// lastTime 0 all restart the streak at 0 and still grant a bonus.
					dailyBonusCount = 0;
					saveDailyInf();
					return true;
				}

			}
		}
		return false;
	}

	private int getIntervalDay(long oldTime, long currentTime) {
		// Each time is cut to a whole day number before subtracting, so 86,399,999 ms (day 0) and
		// 86,400,000 ms (day 1) are one day apart though only 1 ms apart; 86,400,000 fits in an
		// int.
		return (int) (currentTime / (1000 * 60 * 60 * 24) - oldTime
				/ (1000 * 60 * 60 * 24));// 除一天的毫秒数
	}

	private void CountHarts() {
		currentTime = System.currentTimeMillis();
		hartCount = difMin(lastHartTime, currentTime);
		// A negative count means the clock is behind lastHartTime; it is treated as one heart.
		if (hartCount < 0) {
			hartCount = 1;
		}
		if (hartCount > 0) {
			// The timer restarts at now, so leftover minutes are dropped: 25 minutes gives 2
			// hearts and the remaining 5 minutes are lost.
			lastHartTime = currentTime;
			mSph.putLong("lastHartTime", lastHartTime);
			Log.e("hartCount", "hartCount >0 hartCount = " + hartCount);
		}
	}

	private int GetHarts() {
		return hartCount;
	}

	private int GetRemainHartTime() {
		currentTime = System.currentTimeMillis();
		// Gives the seconds elapsed since lastHartTime, counted up from the last restart in
		// CountHarts.
		return difSec(lastHartTime, currentTime);
	}

	// 两个时间相隔的十分钟个数
	private int difMin(long oldTime, long newTime) {
		// Minute numbers are subtracted first, then divided by 10: minute 100 to minute 125 gives
		// 25 / 10 = 2.
		return (int) ((newTime / 60000 - oldTime / 60000) / 10);
	}

	// 两个时间相隔的秒数
	private int difSec(long oldTime, long newTime) {
		// Each time is truncated to whole seconds before subtracting, so 1999 ms and 2001 ms are 1
		// second apart.
		return (int) (newTime / 1000 - oldTime / 1000);
	}

	private void SaveRemainTime() {
		// Stamps the sale start with the current time and stores it, in the same way as StartSale.
		saleTimeLabel = System.currentTimeMillis();
		mSph.putLong(TIME_SALE_REMAIN_TIME, saleTimeLabel);
	}

	private void StartSale() {
		saleTimeLabel = System.currentTimeMillis();
		mSph.putLong(TIME_SALE_REMAIN_TIME, saleTimeLabel);
	}

	// 超出范围时返回 -1
	private int getRemainSaleTime() {
		// Uses saleTimeLabel as loaded in onCreate or last set by StartSale or SaveRemainTime.
		remainSaleTime = LIMITED_TIME - (int) ((System.currentTimeMillis() - saleTimeLabel) / 1000);
		// Example: a sale started 1000 s ago returns 171800. Past 48 hours the value goes
		// negative, and a start stamp in the future exceeds 172800; both give -1, while exactly 0
		// and 172800 are returned as they are.
		if (remainSaleTime < 0 || remainSaleTime > LIMITED_TIME) {
			remainSaleTime = -1;
		}
		return (int) remainSaleTime;
	}

	public void creatBilling() {
		// Each call replaces mBilling with a new object; it runs in onCreate and again for each
		// IAP_CREATE_BILLING message.
		mBilling = new Billing(base64EncodedPublicKey, new Product1Goods(this, SKU_ID[0]),
				new Product2Goods(this, SKU_ID[1]), new Product3Goods(this, SKU_ID[2]),
				new Product4Goods(this, SKU_ID[3]), new Product5Goods(this, SKU_ID[4]),
				new Product6Goods(this, SKU_ID[5]));
	}

	public void callBilling(int type) {
		// type must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
		mBilling.purchase(SKU_ID[type]);
	}

	private void saveDailyInf() {
		// Writes the keys that onCreate reads back, so the bonus streak survives a restart.
		mSph.putLong(LAST_TIME_NAME, lastTime);
		mSph.putInt(DAILY_BONUS_COUNT_NAME, dailyBonusCount);
	}

	private int getDailyBonusCount() {
		return dailyBonusCount;
	}

	private void disposeIAP() {
		mBilling.dispose();
	}

	private void flurryEvent_onWheelBuy(int i, int j) {
	}

	private void flurryEvent_onBuyCar(int i) {
	}

	private void flurryEvent_onUnlockLevel(int i) {
	}

	private void flurryEvent_onPlayTwoWay(int i) {
	}

	private void flurryEvent_onContinue() {
	}

	private void flurryEvent_onSightStyle(int i) {
	}

	private void flurryEvent_onHandlingBuy(int i, int j) {
	}

	private void flurryEvent_onPlayOneWay(int i) {
	}

	private void flurryEvent_onBuyMoney(int i) {
	}

	private void flurryEvent_onPassLV(int i) {
	}

	private void flurryEvent_onColorBuy(int type, int assetId) {
	}

	private void flurryEvent_onPlayPress() {
	}

	private void flurryEvent_onPressGarage() {
	}

	private void flurryEvent_onPressMap() {
	}

	private void flurryEvent_onRestart() {
	}

	private void flurryEvent_onStartGame(int i) {
	}

	private void flurryEvent_onUpgradePress() {
	}

	private void flurryEvent_onUseTruck() {
	}

	static class FullScreenCloseListener implements
			Resources.FullScreenCloseListener {

		RacingActivity activity;

		FullScreenCloseListener(RacingActivity activity) {
		}

		@Override
		public void onFullSCreenClosed() {
		}
	}

	/**
	 * Sends the first SKU string to the Unity method onPurcaseSuccess on the object "Platform";
	 * the SKU is the fixed array entry, not the sku passed to the constructor.
	 */
	static class Product1Goods extends Goods {
		final RacingActivity activity;

		Product1Goods(RacingActivity activity, String sku) {
			super(sku);
			this.activity = activity;
		}

		@Override
		public void onPurchaseSuccess() {
			UnityPlayer.UnitySendMessage(activity.unityBillingObjectName,
					activity.unityPurcaseSuccessFunName, RacingActivity.SKU_ID[0]);
		}
	}

	static class Product2Goods extends Goods {
		final RacingActivity activity;

		Product2Goods(RacingActivity activity, String sku) {
			super(sku);
			this.activity = activity;
		}

		@Override
		public void onPurchaseSuccess() {
			// Reports SKU_ID[1], matching the entry creatBilling passes in.
			UnityPlayer.UnitySendMessage(activity.unityBillingObjectName,
					activity.unityPurcaseSuccessFunName, RacingActivity.SKU_ID[1]);
		}
	}

	static class Product3Goods extends Goods {
		final RacingActivity activity;

		Product3Goods(RacingActivity activity, String sku) {
			super(sku);
			this.activity = activity;
		}

		@Override
		public void onPurchaseSuccess() {
			// Reports SKU_ID[2]; the index has to stay in step with creatBilling.
			UnityPlayer.UnitySendMessage(activity.unityBillingObjectName,
					activity.unityPurcaseSuccessFunName, RacingActivity.SKU_ID[2]);
		}
	}

	static class Product4Goods extends Goods {
		final RacingActivity activity;

		Product4Goods(RacingActivity activity, String sku) {
			super(sku);
			this.activity = activity;
		}

		@Override
		public void onPurchaseSuccess() {
			// Reports SKU_ID[3] to the same Unity object and method as the other goods.
			UnityPlayer.UnitySendMessage(activity.unityBillingObjectName,
					activity.unityPurcaseSuccessFunName, RacingActivity.SKU_ID[3]);
		}
	}

	static class Product5Goods extends Goods {
		final RacingActivity activity;

		Product5Goods(RacingActivity activity, String sku) {
			super(sku);
			this.activity = activity;
		}

		@Override
		public void onPurchaseSuccess() {
			// Reports SKU_ID[4]; changing SKU_ID order changes this report as well.
			UnityPlayer.UnitySendMessage(activity.unityBillingObjectName,
					activity.unityPurcaseSuccessFunName, RacingActivity.SKU_ID[4]);
		}
	}

	static class Product6Goods extends Goods {
		final RacingActivity activity;

		Product6Goods(RacingActivity activity, String sku) {
			super(sku);
			this.activity = activity;
		}

		@Override
		public void onPurchaseSuccess() {
			// Reports SKU_ID[5], the last entry in SKU_ID.
			UnityPlayer.UnitySendMessage(activity.unityBillingObjectName,
					activity.unityPurcaseSuccessFunName, RacingActivity.SKU_ID[5]);
		}
	}
}
