/*
 * Drives RacingActivity under Robolectric with the reflective calls and handler message codes
 * Unity uses, then checks the lines logged under the Unity, SDK and Billing tags and the values
 * kept in the "Zombie" preferences file. start() tears down any earlier activity and builds a new
 * one on the same preferences, which is how tests check that state survives a restart. Values the
 * activity must load at creation are written before start(). The @After hook resets the static
 * purchase switch between tests.
 */
package com.norvotia.turbor3d;

import static com.norvotia.turbor3d.UnityHost.call;
import static com.norvotia.turbor3d.UnityHost.logged;
import static com.norvotia.turbor3d.UnityHost.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import com.doodlemobile.gamecenter.billing.Billing;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RacingActivityTest {
	/**
	 * One day in milliseconds, used to round the clock down to a UTC midnight.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private ActivityController<RacingActivity> controller;

	@After
	public void unpaid() {
		// Billing keeps this switch in a static field, so without the reset a later test would see
		// purchases go through.
		Billing.setPurchasesGoThrough(false);
	}

	/**
	 * Opens the file the activity saves progress to, so tests can seed values before start() and
	 * read back what was committed.
	 */
	private SharedPreferences zombie() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Zombie", Context.MODE_PRIVATE);
	}

	private RacingActivity start() {
		// Only one activity is live at a time, and the new one reads what the old one committed.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		controller = Robolectric.buildActivity(RacingActivity.class).setup();
		return controller.get();
	}

	@Test
	public void startTellsUnityHidesBannerAndLoadsProgress() throws Exception {
		// Written before start() because the asserts below expect these values to be loaded during
		// creation.
		zombie().edit().putInt("gold_amounts", 700).putInt("daily_bonus_count", 3).commit();
		RacingActivity activity = start();
		List<String> lines = logged();
		assertTrue(lines.toString(), lines.contains("Unity: Platform.onAndroidCreate(1)"));
		assertTrue(lines.toString(), lines.contains("SDK: onHideBanner"));
		assertEquals(700, call(activity, "internalGetGoldAmounts"));
		assertEquals(3, call(activity, "getDailyBonusCount"));
	}

	@Test
	public void callsAndMessageCodesReachTheSdk() throws Exception {
		RacingActivity activity = start();
		Object[][] calls = { { "internalDirectToMarket", "onRate" }, { "internalShowFeatureView", "onShowBanner", 200 },
				{ "internalHideFeatureView", "onHideBanner" }, { "internalMoreGames", "onShowMore" },
				{ "internalQuitGame", "onExit" }, { "internalShowFullScreenSmall", "onShowInteristitial" },
				{ "internalShowFullScreenExitSmall", "onExit" } };
		// Drains the lines logged during creation, so each loop step sees only its own call's
		// output.
		logged();
		for (Object[] c : calls) {
			// Entries after the second are the method's arguments; for example,
			// internalShowFeatureView gets 200 and the rest get none.
			Object[] args = new Object[c.length - 2];
			System.arraycopy(c, 2, args, 0, args.length);
			call(activity, (String) c[0], args);
			// Each call must log exactly one SDK line and nothing under the other tags.
			assertEquals(c[0].toString(), List.of("SDK: " + c[1]), logged());
		}
		Object[][] codes = { { 0, "onRate" }, { 1, "onShowBanner" }, { 2, "onHideBanner" }, { 6, "onShowMore" },
				{ 20, "onShowInteristitial" }, { 21, "onExit" } };
		for (Object[] c : codes) {
			message(activity, (Integer) c[0]);
			assertEquals("code " + c[0], List.of("SDK: " + c[1]), logged());
		}
	}

	@Test
	public void purchaseReachesUnityOnlyWhenItGoesThrough() throws Exception {
		RacingActivity activity = start();
		logged();
		// While purchases are unpaid, Unity must not hear of success; once paid, index 2 is
		// expected to yield product_3 and index 0 product_1.
		call(activity, "callBilling", 2);
		assertFalse(logged().toString().contains("onPurcaseSuccess"));
		Billing.setPurchasesGoThrough(true);
		call(activity, "callBilling", 2);
		assertEquals(List.of("Unity: Platform.onPurcaseSuccess(product_3)"), logged());
		call(activity, "callBilling", 0);
		assertEquals(List.of("Unity: Platform.onPurcaseSuccess(product_1)"), logged());
	}

	@Test
	public void goldKeepsTheLastAmountAcrossRestart() throws Exception {
		RacingActivity activity = start();
		call(activity, "internalSaveGoldAmounts", 500);
		call(activity, "internalSaveGoldAmounts", 800);
		assertEquals(800, call(activity, "internalGetGoldAmounts"));
		// A fresh activity must read back the last saved amount, 800, not the first one.
		assertEquals(800, call(start(), "internalGetGoldAmounts"));
	}

	@Test
	public void adFreeIsRememberedAcrossRestart() throws Exception {
		RacingActivity activity = start();
		assertEquals(false, call(activity, "internalGetAdFree"));
		call(activity, "internalSetAdFreeTrue");
		assertEquals(true, call(activity, "internalGetAdFree"));
		assertEquals(true, call(start(), "internalGetAdFree"));
	}

	@Test
	public void timeLimitedOfferCountsDownAcrossRestart() throws Exception {
		RacingActivity activity = start();
		// Saving with 0 and then sending code 11 must leave a full 172800 seconds (48 hours) after
		// a restart; saving with 1 must leave about zero.
		call(activity, "internalSaveTimeLimitedOffer", 0);
		message(activity, 11);
		int left = (Integer) call(start(), "internalGetRemainLimitedTime");
		// The ten-second window below 172800 absorbs the time between saving and reading.
		assertTrue("left " + left, left > 172790 && left <= 172800);
		call(controller.get(), "internalSaveTimeLimitedOffer", 1);
		message(controller.get(), 11);
		left = (Integer) call(start(), "internalGetRemainLimitedTime");
		// The lower bound of -10 allows a few seconds of run time past zero.
		assertTrue("left " + left, left > -10 && left <= 0);
	}

	/** Starts with the last check at lastTime and the given streak; returns CanShowBonus(). */
	private boolean bonusAfter(long lastTime, int count) throws Exception {
		zombie().edit().putLong("last_time", lastTime).putInt("daily_bonus_count", count).commit();
		return (Boolean) call(start(), "CanShowBonus");
	}

	private void assertStreak(int count) throws Exception {
		assertEquals(count, call(controller.get(), "getDailyBonusCount"));
		assertEquals(count, zombie().getInt("daily_bonus_count", -1));
	}

	@Test
	public void dailyBonusCountsUtcDays() throws Exception {
		// Truncates the current time to the start of the current UTC day.
		long today = System.currentTimeMillis() / DAY * DAY;
		// A check already made today shows no bonus and leaves the streak unchanged at 3.
		assertFalse(bonusAfter(today, 3));
		assertStreak(3);
		// CanShowBonus records the check, so a second call on the same activity shows nothing.
		assertFalse("second call in one run", (Boolean) call(controller.get(), "CanShowBonus"));
		// A last check just before midnight counts as yesterday, so the streak goes from 3 to 4
		// and last_time moves into today.
		assertTrue(bonusAfter(today - 1, 3));
		assertStreak(4);
		long checked = zombie().getLong("last_time", 0);
		assertTrue(checked >= today && checked <= System.currentTimeMillis());
		// From 6 the streak wraps to 0, and a gap longer than a day also resets it.
		assertTrue(bonusAfter(today - 1, 6));
		assertStreak(0);
		assertTrue(bonusAfter(today - DAY - 1, 4));
		assertStreak(0);
		// A last_time one day in the future still shows the bonus and resets the streak.
		assertTrue("clock moved back", bonusAfter(today + DAY, 4));
		assertStreak(0);
	}

	@Test
	public void heartsCountFullTenMinutes() throws Exception {
		long now = System.currentTimeMillis();
		// 25 minutes ago is expected to give 2 hearts, counting only full ten-minute steps, and
		// last time is moved to at least now.
		zombie().edit().putLong("lastHartTime", now - 25 * 60 * 1000L).commit();
		RacingActivity activity = start();
		call(activity, "CountHarts");
		assertEquals(2, call(activity, "GetHarts"));
		assertTrue(zombie().getLong("lastHartTime", 0) >= now);
		// A last time in the future must yield 1 heart, not a negative count.
		zombie().edit().putLong("lastHartTime", now + 60 * 60 * 1000L).commit();
		activity = start();
		call(activity, "CountHarts");
		assertEquals(1, call(activity, "GetHarts"));
	}

	@Test
	public void saleRunsFortyEightHoursFromItsStart() throws Exception {
		RacingActivity activity = start();
		// -1 means no sale has started yet; after StartSale about 172800 seconds are left, and the
		// same value must be read after a restart.
		assertEquals(-1, call(activity, "getRemainSaleTime"));
		call(activity, "StartSale");
		int left = (Integer) call(activity, "getRemainSaleTime");
		assertTrue("left " + left, left > 172790 && left <= 172800);
		left = (Integer) call(start(), "getRemainSaleTime");
		assertTrue("left " + left, left > 172790 && left <= 172800);
	}
}
