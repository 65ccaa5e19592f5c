/*
 * Checks the full-screen ads the SDK shows in dialogs: the resume splash, the game ad in its
 * styles, the gift ad, the rewarded video and the more-games link. It also covers their guards:
 * nothing before load(), style 0, a past end date and a back-key guard time. Most tests call
 * load(), trigger the ad through SDK, take it from shownDialog(), click into it and read the
 * resulting intent from opened().
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.garrivik.oper.SDK;
import co.garrivik.oper.ads.AdSize;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class FullScreenAdTest extends AdTestBase
{
	/**
	 * The first child of the dialog's content frame is the ad view itself, so clicking it acts as
	 * a tap on the ad.
	 */
	private static void tapAd(Dialog ad)
	{
		((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
	}

	private static void close(Dialog ad)
	{
		// Relies on the close control being the first ImageButton in the dialog's view tree.
		views(root(ad), ImageButton.class).get(0).performClick();
	}

	@Test
	public void resumeShowsTheAdUnlessHeldOffOnce() throws Exception
	{
		load();
		SDK.onResume(activity);
		Dialog ad = shownDialog();
		assertTrue(ad instanceof SplashDialog);
		tapAd(ad);
		assertTrue(links().contains(opened().getDataString()));
		ad.dismiss();
		int shown = dialogCount();
		SDK.onResume(activity);
		// After the first ad, the next resume adds no dialog and the one after adds one. After
		// setResumeAdOffNextTime, two more resumes add only a single dialog, giving shown + 2 in
		// total.
		assertEquals(shown, dialogCount());
		SDK.onResume(activity);
		assertEquals(shown + 1, dialogCount());
		SDK.setResumeAdOffNextTime();
		SDK.onResume(activity);
		SDK.onResume(activity);
		assertEquals(shown + 2, dialogCount());
	}

	@Test
	public void gameAdShowsTheLoadedImageAndCloses() throws Exception
	{
		SDK.showGameAd(activity);
		assertNull(shownDialog());
		load();
		// Styles 1, 2 and -1 each open a SplashDialog that the close button dismisses.
		for (int style : new int[] { 1, 2, -1 })
		{
			SDK.showGameAd(activity, style);
			Dialog ad = shownDialog();
			assertTrue(ad instanceof SplashDialog);
			close(ad);
			assertFalse(ad.isShowing());
		}
		SDK.showGameAd(activity);
		// Called with no style, the ad's root layout carries the loaded image as its background.
		RelativeLayout layout = (RelativeLayout) ((ViewGroup) shownDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(layout.getBackground());
	}

	@Test
	public void styleZeroAndAPastEndDateShowNothing() throws Exception
	{
		load();
		int shown = dialogCount();
		SDK.showGameAd(activity, 0);
		// Once endDate is in the past, neither form of showGameAd adds a dialog, just as style 0
		// did.
		AdConfig.endDate = "200101";
		SDK.showGameAd(activity);
		SDK.showGameAd(activity, 2);
		assertEquals(shown, dialogCount());
	}

	@Test
	public void backIsIgnoredInTheGuardTimeAndClosesAfter() throws Exception
	{
		load();
		SDK.showGameAd(activity);
		Dialog ad = shownDialog();
		// Idle first so the dialog has finished showing before any key is sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ad.isShowing());
		// Pushing lastShowTime back by 3000 puts the show outside the guard time, so a full
		// down/up back press now closes the ad.
		AdManager.lastShowTime -= 3000;
		ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(ad.isShowing());
	}

	@Test
	public void fullScreenAdIsAskedOnceEach()
	{
		SDK.showFullScreen(activity);
		SDK.finishLevel("1");
		SDK.failLevel("1");
		// Each of the three calls forwards one full-screen request, and SdkInitializer logs one
		// line per request under its tag.
		assertEquals(3, ShadowLog.getLogsForTag("SdkInitializer").size());
	}

	@Test
	public void moreGamesOpenTheConfigLink() throws Exception
	{
		// Both switches stay false until a config has been loaded.
		assertFalse(SDK.canShowMoreGames());
		assertFalse(SDK.getNativeWithNgs());
		load();
		assertTrue(SDK.canShowMoreGames());
		assertTrue(SDK.getNativeWithNgs());
		SDK.showMoreGames(activity);
		assertEquals(Uri.parse(AdConfig.moreUrl), opened().getData());
		// A null exit callback is accepted, and the exit dialog's more button opens the same
		// moreUrl.
		SDK.exit(activity, null);
		byImage(root(shownDialog()), "garrivik_btns_more").performClick();
		assertEquals(Uri.parse(AdConfig.moreUrl), opened().getData());
	}

	@Test
	public void giftAdShowsAnItemAndOpensItsLink() throws Exception
	{
		assertFalse(SDK.isGiftAdAvailable(activity));
		SDK.showGiftAd(activity);
		assertNull(shownDialog());
		load();
		assertTrue(SDK.isGiftAdAvailable(activity));
		SDK.showGiftAd(activity);
		Dialog ad = shownDialog();
		assertTrue(ad instanceof SplashDialog);
		tapAd(ad);
		assertTrue(links().contains(opened().getDataString()));
	}

	@Test
	@Config(qualifiers = "w960dp-h600dp-land")
	public void giftAdOnLargeScreensOpensItsLinkFromEachTap() throws Exception
	{
		load();
		for (boolean landscape : new boolean[] { true, false })
		{
			// Setting AdSize.isLandscape directly exercises both gift layouts on the same large
			// screen.
			AdSize.isLandscape = landscape;
			SDK.showGiftAd(activity);
			for (ImageView view : views(root(shownDialog()), ImageView.class))
				if (view.hasOnClickListeners() && (!(view instanceof ImageButton) || view == byImage(view, "garrivik_btns_get")))
				{
					view.performClick();
					assertTrue(links().contains(opened().getDataString()));
				}
			shownDialog().dismiss();
		}
	}

	@Test
	public void rewardedAdRewardsOnceHoweverOftenClosed() throws Exception
	{
		final int[] rewards = { 0 };
		SDK.setRewardListener(() -> rewards[0]++);
		assertFalse(SDK.canPlayVideo());
		assertFalse(SDK.getProAdSwitch());
		load();
		assertTrue(SDK.canPlayVideo());
		assertTrue(SDK.getProAdSwitch());
		SDK.playVideo(activity);
		close(shownDialog());
		assertEquals(1, rewards[0]);
		// proAdClick opens a second rewarded ad. Closing it, dismissAd and back all end that same
		// ad, yet only one more reward is given, 2 in total.
		SDK.proAdClick();
		SplashDialog ad = (SplashDialog) shownDialog();
		close(ad);
		ad.dismissAd();
		ad.onBackPressed();
		assertEquals(2, rewards[0]);
	}
}
