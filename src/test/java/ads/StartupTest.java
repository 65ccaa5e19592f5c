/*
 * Checks SDK start-up and lifecycle against the test application, and that failed loads keep the
 * previous ad state. It also checks that analytics calls reach the agent with their values, that
 * sharing builds a text chooser, and that the resource-package and screen settings take effect.
 * The analytics and share tests read the agent's log lines back through logged().
 */
package ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import co.garrivik.oper.GameApplication;
import co.garrivik.oper.SDK;
import co.garrivik.oper.ads.AdSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class StartupTest extends AdTestBase
{
	/**
	 * Collects the messages logged under a tag in order, so a test can compare the exact sequence
	 * of calls received.
	 */
	private static List<String> logged(String tag)
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	@Test
	public void startUpLoadsAdsAndDestroyDropsTheSdkViews() throws Exception
	{
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		assertSame(RuntimeEnvironment.getApplication(), SDK.getApplication());
		load();
		assertEquals(3, AdManager.getAdItems().size());
		for (String image : new String[] { "a.png", "b.png", "c.png" })
			assertTrue(new File(GameApplication.BITMAPCACHE, "img-" + image.hashCode()).isFile());
		SDK.onPause(activity);
		SDK.onResume(activity, 0);
		assertTrue(shownDialog() instanceof SplashDialog);
		SDK.addOptIcon(activity);
		// onDestroy dismisses the splash, removes the icon view and clears AdManager.activity.
		SDK.onDestroy(activity);
		assertNull(shownDialog());
		assertTrue(placed().isEmpty());
		assertNull(AdManager.activity);
	}

	@Test
	public void aFailedLoadKeepsWhatWasThere() throws Exception
	{
		// Neither a missing config nor a URL that gives no config JSON turns a switch on or makes
		// resume show a splash.
		AdManager.load("http://localhost:8000/missing.json");
		AdManager.load("http://localhost:8000/click");
		assertFalse(SDK.getDevAdSwitch());
		assertFalse(SDK.canPlayVideo());
		assertFalse(SDK.getNativeLoaded());
		SDK.onResume(activity);
		assertNull(shownDialog());

		load();
		AdInfo2 promo = AdManager.getCurrentInfo();
		// Loading an image URL as config leaves the current promo and its three items untouched.
		AdManager.load("http://localhost:8000/img/a.png");
		assertSame(promo, AdManager.getCurrentInfo());
		assertEquals(3, AdManager.getAdItems().size());
	}

	@Test
	public void analyticsReachTheServiceWithTheirValues()
	{
		SDK.startLevel("1");
		SDK.finishLevel("2");
		SDK.failLevel("3");
		SDK.pay(1.5, 100, 2);
		SDK.pay(2.5, "sword", 1, 9.0, 3);
		SDK.buy("shield", 2, 4.0);
		SDK.use("potion", 1, 0.5);
		SDK.bonus(50, 4);
		// The trace-sleep call reaches the agent as false. Only the resume after
		// useUmengGame(true) is forwarded, so the expected list holds a single onResume. The int
		// coin values become 100.0 and 50.0 through the double parameters.
		SDK.setTraceSleepTimeEnable();
		SDK.onResume(activity);
		SDK.useUmengGame(true);
		SDK.onResume(activity);
		SDK.onPause(activity);
		assertEquals(List.of("startLevel 1", "finishLevel 2", "failLevel 3", "pay 1.5 100.0 2", "pay 2.5 sword 1 9.0 3",
				"buy shield 2 4.0", "use potion 1 0.5", "bonus 50.0 4", "setTraceSleepTime false",
				"onResume android.app.Activity", "onPause android.app.Activity"), logged("UMGameAgent"));
	}

	@Test
	public void shareStartsATextChooserNamingTheStorePage()
	{
		SDK.share(activity, "Tiny Farm", "7");
		SDK.shareScoreInLevel(activity, "3", "5", "Tiny Farm");
		SDK.shareFinishGame(activity, "Tiny Farm");
		// Each shared text ends with a space and the store page for the app's package.
		String store = " https://play.google.com/store/apps/details?id=co.garrivik.oper";
		// opened() hands the intents back in reverse order of the calls, so the texts run from the
		// last share call to the first.
		for (String text : new String[] { "I finished Tiny Farm!", "I got 3 stars in level 5 of Tiny Farm!", "Tiny Farm" })
		{
			Intent chooser = opened();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("text/plain", send.getType());
			assertEquals(text + store, send.getStringExtra(Intent.EXTRA_TEXT));
		}
		// share also logs the event share_ followed by its third argument.
		assertTrue(logged("UMGameAgent").contains("onEvent share_7"));
	}

	@Test
	public void settingsPickThePackageAndTheScreen() throws Exception
	{
		SDK.setResourcePackageName("no.such.game");
		// Under a package that has none of these resources, the lookup gives 0.
		assertEquals(0, AdUtils.getResourceId(activity, "garrivik_btns_yes"));
		SDK.setResourcePackageName("co.garrivik.oper");
		SDK.exit(activity, null);
		assertNotNull(byImage(root(shownDialog()), "garrivik_btns_yes"));
		assertTrue(SDK.isSmallScreen());

		// A 1024x768 dp screen: showGameAd reports portrait until setRotationGame(true), after
		// which the screen counts as landscape and no longer small.
		RuntimeEnvironment.setQualifiers("w1024dp-h768dp");
		load();
		SDK.showGameAd(activity);
		assertFalse(AdSize.isLandscape());
		SDK.setRotationGame(true);
		SDK.showGameAd(activity);
		assertTrue(AdSize.isLandscape());
		assertFalse(SDK.isSmallScreen());
	}
}
