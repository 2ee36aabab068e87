/*
 * Runs MainActivity under Robolectric on an 800x480 dp xhdpi screen and checks its effects through
 * the log lines that Platform, FlurryAgent, TapjoyConnect and UnityPlayer write. lastLog reads
 * those lines back after draining the main looper. Each test gets a freshly set-up activity. The
 * billing tests go through buyPaid, which makes Store answer paid for one call only. Handler
 * messages run only when the looper is idled, so each lastLog call must come after the call whose
 * effect it checks.
 */
package com.selrevik.circus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.doodlemobile.gamecenter.fullscreen.Resources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-xhdpi")
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// rect is a static field, so it is cleared before each activity is built rather than left
		// over from an earlier one.
		MainActivity.rect = null;
		// setup() runs the activity through create, start and resume, so lifecycle lines such as
		// onResume are already logged when a test begins.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Lets the main looper deliver what was sent, then gives the last line logged under tag. */
	static String lastLog(String tag) {
		// Platform's handler and Store's billing handler are bound to the main looper, so their
		// messages run only when it is idled here; without this their log lines would be missing.
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Only the last line counts, so earlier lines from setup don't matter; null means nothing
		// was logged under the tag.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void startsWithLoadingOverlayAndPassesLifecycleOn() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fake_loading).getVisibility());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(activity, Platform.getActivity());
		assertEquals("start session YOUR_FLURRY_API_KEY", lastLog("FlurryAgent"));
		assertEquals("connect YOUR_TAPJOY_APP_ID", lastLog("Tapjoy"));
		assertEquals("onResume", lastLog("Platform"));
		// The last Platform line must be onStop, after onPause, and Flurry's last line must be end
		// session, so stopping is expected to close the analytics session.
		controller.pause().stop();
		assertEquals("onStop", lastLog("Platform"));
		assertEquals("end session", lastLog("FlurryAgent"));
	}

	@Test
	public void fakeLoadingCountsDownAndHides() {
		long left = activity.internalGetTimeLeft();
		// The countdown is expected to start at 5000 ms; some time passes during setup, so the
		// check allows anything above 4000.
		assertTrue(left > 4000 && left <= 5000);
		activity.hideFakeLoading();
		assertEquals(View.GONE, activity.findViewById(R.id.fake_loading).getVisibility());
	}

	@Test
	public void brightnessIsSetWithinRangeOnly() {
		assertEquals(0.1f, activity.getBrightness(), 0f);
		activity.setBrightness(0.6f);
		assertEquals(0.6f, activity.getBrightness(), 0f);
		// 0 and 1.5 are both ignored rather than clamped, so 0.6 remains.
		activity.setBrightness(0f);
		activity.setBrightness(1.5f);
		assertEquals(0.6f, activity.getBrightness(), 0f);
	}

	@Test
	public void adsFreeAndTicketsAreReadBackByANewActivity() {
		activity.setAdsFree(true);
		activity.addTicketCount(7);
		// A second instance must see the ad-free flag and the 7 tickets, so these values have to
		// outlive the first activity.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(next.getIsAdFree());
		assertEquals(7, next.getTicketCount());
	}

	@Test
	public void bannerIsShownAtTheBottomCentreAndClosed() {
		activity.showFeatureView();
		// The banner is 420 wide, centred on 400 (half of 800), and 73 high, ending at the 480
		// edge.
		assertEquals("5 show banner at " + new Rect(190, 407, 610, 480), lastLog("Platform"));
		activity.closeFeatureView();
		assertEquals("6 close banner", lastLog("Platform"));
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-mdpi")
	public void bannerWiderThanTheMaximumKeepsItsMinimumSize() {
		activity.showFeatureView();
		// On this smaller screen the rectangle is 535 wide and 77 high, larger than at xhdpi; it
		// is read from the static field rather than from the log.
		assertEquals(new Rect(132, 403, 667, 480), MainActivity.rect);
	}

	@Test
	public void fullScreenAdIsShownAndItsCloseReachesUnity() {
		activity.showFullScreen(false);
		// false sends message 9 with no object, which is logged as null; true sends 17 carrying
		// the flag.
		assertEquals("9 show full screen null", lastLog("Platform"));
		activity.showFullScreen(true);
		assertEquals("17 show full screen true", lastLog("Platform"));
		assertTrue(activity.isFullScreenShowing());
		// Platform reports ready only while nothing is showing.
		assertFalse(activity.isFullScreenReady());
		activity.closeFullScreen();
		// Message 16 reaches the close listener only while a full screen is showing; the Unity
		// line shows it passed on to the game.
		assertEquals("Platform.onFullScreenSmallClosed()", lastLog("Unity"));
		assertTrue(activity.isFullScreenReady());
	}

	@Test
	public void adsFreePlayerGetsNoAds() {
		activity.showFullScreen(true);
		activity.setAdsFree(true);
		activity.showFeatureView();
		activity.showFullScreen(false);
		// No later message reached Platform after the 17 line, yet the activity then reports
		// neither showing nor ready.
		assertEquals("17 show full screen true", lastLog("Platform"));
		assertFalse(activity.isFullScreenShowing());
		assertFalse(activity.isFullScreenReady());
	}

	@Test
	public void moreGamesIsSentToPlatform() {
		activity.MoreGame();
		assertEquals("2 more games", lastLog("Platform"));
	}

	@Test
	public void rateOpensTheMarketPageOrNothing() {
		// With activity checks on, startActivity throws when nothing resolves the market intent;
		// Rate must swallow this and start nothing.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.Rate();
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(activity.getApplication()).checkActivities(false);
		activity.Rate();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.selrevik.circus", intent.getDataString());
	}

	/** Buys item skuIndex with the billing stand-in answering paid for this call only. */
	private void buyPaid(int skuIndex) {
		Store.answerPaid(true);
		try {
			activity.callBilling(skuIndex);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Resetting in finally keeps the static paid flag from leaking into later tests if
			// callBilling throws.
			Store.answerPaid(false);
		}
	}

	@Test
	public void paidPurchaseAddsTicketsTurnsAdsOffAndTellsUnity() {
		buyPaid(2);
		// Index 2 gives 120 tickets, turns ads off and reports IAP=3, which is the index plus one.
		assertEquals(120, activity.getTicketCount());
		assertTrue(activity.getIsAdFree());
		assertEquals("Platform.onPurcaseSuccess(sku_999)", lastLog("Unity"));
		assertEquals("IAP {IAP=3}", lastLog("FlurryAgent"));
	}

	@Test
	public void unpaidPurchaseChangesNothingAndFirstTierLeavesAdsOn() {
		// Unpaid, Store only logs and never calls onPurchaseSuccess, so the counts stay at 0.
		activity.callBilling(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.getTicketCount());
		assertFalse(activity.getIsAdFree());
		buyPaid(0);
		assertEquals(20, activity.getTicketCount());
		assertFalse(activity.getIsAdFree());
		assertEquals("IAP {IAP=1}", lastLog("FlurryAgent"));
	}

	@Test
	public void serverTimeIsStoredInLocalTimeAndFailuresIgnored() throws Exception {
		// The activity is expected to store epoch seconds plus the local offset; 2 seconds of
		// slack covers the time between setup and this line.
		long expected = System.currentTimeMillis() / 1000 + DGlobalPrefences.GetTimeZoneOffsetSecond();
		assertTrue(Math.abs(DGlobalPrefences.serverTime - expected) <= 2);
		// The listener is a private static in Platform, so it is fetched by reflection.
		Field field = Platform.class.getDeclaredField("serverTimeListener");
		field.setAccessible(true);
		Resources.GetServerTimeListener listener = (Resources.GetServerTimeListener) field.get(null);
		DGlobalPrefences.serverTime = 42;
		listener.onServerTimeRecived(-1);
		// Negative times are expected to be ignored, so 42 survives both calls.
		listener.onServerTimeRecived(-7);
		assertEquals(42, DGlobalPrefences.serverTime);
	}

	@Test
	public void analyticsEventsCarryTheirParameter() {
		activity.flurryEventDaysPlay(3);
		assertEquals("Days_Play {Day=3}", lastLog("FlurryAgent"));
		activity.flurryEventFirstOpenDoor();
		// Parameters print as Map.toString; this event carries an empty value.
		assertEquals("First_OpenDoor {First_OpenDoor=}", lastLog("FlurryAgent"));
	}
}
