/*
 * A static facade through which the game reaches ads, analytics and sharing: nearly every method
 * forwards to AdManager, UMGameAgent, SdkInitializer, ShareHelper or a static config field. Calls
 * that touch views are posted with runOnUiThread, either on the Activity passed in or on the
 * static AdManager.activity, which must already be non-null for nativeAdHide, nativeAdShow and
 * showBannerWithType. Work posted that way runs after the method returns, so callers get no result
 * or error from it. Most wrappers write an AdLog line first and catch exceptions. Setters such as
 * setRotateBanner and useUmengGame only change shared static state that AdManager and AdConfig
 * read later.
 */
package co.garrivik.oper;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import co.garrivik.oper.ads.AdBannerType;
import co.garrivik.oper.ads.AdNativeType;
import co.garrivik.oper.ads.dialog.listener.OnExitListener;

import com.sdk.manager.controller.SdkInitializer;
import com.umeng.analytics.game.UMGameAgent;

import ads.AdConfig;
import ads.AdController;
import ads.AdLog;
import ads.AdManager;
import ads.FeatureFlags;
import ads.ShareHelper;

public class SDK
{
	/**
	 * Posts the request to the UI thread and returns at once; an exception from showBanner is
	 * caught inside the Runnable, so the caller never sees it.
	 */
	public static void adRequestBanner(final Activity activity, final AdBannerType slot_id)
	{
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					AdLog.log("adRequestBanner", "SDK");
					AdManager.showBanner(activity, slot_id);
				} catch (Exception e)
				{

				}
			}

		});
	}

	public static void addOptIcon(Activity context)
	{
		// Uses fixed offsets, the same as calling addOptIcon(context, 20, 105).
		addOptIcon(context, 20, 105);
	}

	/**
	 * Failures are logged under the tag showOptIcon, the same tag that showOptIcon uses.
	 */
	public static void addOptIcon(Activity context, int left, int top)
	{
		try
		{
			AdManager.showIconOverlay(context, left, top);
		} catch (Exception e)
		{
			AdLog.log("Error=" + e.getMessage(), "showOptIcon");
		}
	}

	/**
	 * Passes straight to analytics with no log and no catch, so an exception reaches the caller.
	 */
	public static void bonus(double coin, int source)
	{
		UMGameAgent.bonus(coin, source);
	}

	public static void buy(String item, int amount, double price)
	{
		UMGameAgent.buy(item, amount, price);
	}

	/**
	 * Answers from a single provider readiness check in AdManager, not from any other video
	 * source.
	 */
	public static boolean canPlayVideo()
	{
		return AdManager.isVungleReady();
	}

	public static boolean canShowMoreGames()
	{
		return FeatureFlags.isMoreEnabled();
	}

	public static void devAdClick()
	{
		AdManager.openPromo();
	}

	/**
	 * The dialog opens later on the UI thread; the listener is handed to showExitDialog unchanged.
	 */
	public static void exit(final Activity activity, final OnExitListener listener)
	{
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					AdLog.log("exit", "SDK");
					AdManager.showExitDialog(activity, listener);
				} catch (Exception e)
				{

				}
			}

		});
	}

	/**
	 * Runs on the caller's thread, unlike exit, which posts to the UI thread.
	 */
	public static void exitExtra()
	{
		try
		{
			AdLog.log("exitExtra", "SDK");
			AdManager.onKillApp();

		} catch (Exception e)
		{

		}
	}

	/**
	 * The analytics call comes before the ad and is not in a try, so if it throws, no full-screen
	 * ad is requested.
	 */
	public static void failLevel(String levelId)
	{
		UMGameAgent.failLevel(levelId);
		SdkInitializer.showFullScreenAd();
	}

	/**
	 * Requests the same full-screen ad as failLevel, so the outcome of the level does not change
	 * which ad is asked for.
	 */
	public static void finishLevel(String levelId)
	{
		UMGameAgent.finishLevel(levelId);
		SdkInitializer.showFullScreenAd();
	}

	/**
	 * Returns null when getInstance throws, so callers must handle null.
	 */
	public static GameApplication getApplication()
	{
		try
		{
			AdLog.log("getApplication", "SDK");

			return GameApplication.getInstance();

		} catch (Exception e)
		{

		}
		return null;
	}

	/**
	 * An exception is treated as banner off.
	 */
	public static boolean getBannerSwitch()
	{
		try
		{
			AdLog.log("getBannerSwitch", "SDK");

			return AdManager.isBannerEnabled();

		} catch (Exception e)
		{

		}
		return false;
	}

	/**
	 * Gives the same answer as isGiftAdAvailable, since both ask hasAdItems.
	 */
	public static boolean getDevAdSwitch()
	{
		return AdManager.hasAdItems();
	}

	/**
	 * Starts at false so a failed query still returns a value; unlike most wrappers here, the
	 * failure is logged.
	 */
	public static boolean getNativeLoaded()
	{
		boolean result = false;
		try
		{
			AdLog.log("getNativeLoaded", "SDK");
			result = AdManager.isNativeLoaded();
		} catch (Exception e)
		{
			AdLog.log("getNativeLoaded Failed", "SDK");
		}

		return result;
	}

	/**
	 * Has no try, so an exception from isNativeWithBanner propagates to the caller.
	 */
	public static boolean getNativeWithBanner()
	{
		AdLog.log("getNativeWithBanner", "SDK");

		return AdManager.isNativeWithBanner();
	}

	/**
	 * Reports isMoreGamesReady, not a native-ad check, so it tracks the same state as the
	 * more-games feature.
	 */
	public static boolean getNativeWithNgs()
	{
		AdLog.log("getNativeWithNgs", "SDK");

		return AdManager.isMoreGamesReady();
	}

	public static boolean getProAdSwitch()
	{
		return AdManager.isRewardReady();
	}

	public static void hiddenOptIcon() {
		try {
            AdManager.hideIcon();
        } catch (Exception e) {
    		AdLog.log("Error="+e.getMessage(), "hiddenOptIcon");
        }
	}

	/**
	 * Runs the hide on the UI thread after this method returns, so a showBanner posted later runs
	 * after it.
	 */
	public static void hideBanner(final Activity activity)
	{
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					AdLog.log("hideBanner", "SDK");

					AdManager.hideBanner();

				} catch (Exception e)
				{

				}
			}

		});

	}

	/**
	 * Preloads all ad types on the calling thread, not on the UI thread.
	 */
	public static void initForActivitys()
	{
		try
		{
			AdLog.log("init", "SDK");
			AdManager.preloadAll();
		} catch (Exception e)
		{

		}
	}

	public static boolean isGiftAdAvailable(Activity activity)
	{
		return AdManager.hasAdItems();
	}

	/**
	 * Falls back to false if the check throws.
	 */
	public static boolean isShowOptIcon(Activity activity)
	{
		try
		{
			 return AdManager.isIconShown(activity);
		} catch (Exception e)
		{
		}
		return false;
	}

	public static boolean isSmallScreen()
	{
		return AdManager.isSmallScreen();
	}

	public static void nativeAdHide()
	{
		// Posts through the static AdManager.activity, so this throws before posting if that field
		// is still null.
		AdManager.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					AdLog.log("nativeAdHide", "SDK");
					AdManager.hideNative();

				} catch (Exception e)
				{
					e.printStackTrace();

				}
			}
		});
	}

	public static void nativeAdShow(int x, int y, int width, int height)
	{
		// Captures the four values in a NativeAdShowTask because the show runs later on the UI
		// thread.
		AdManager.activity.runOnUiThread(new NativeAdShowTask(x, y, width, height));
	}

	/**
	 * Returns dismissDialog's result, or false if it throws.
	 */
	public static boolean onBackPressed()
	{
		try
		{
			AdLog.log("onBackPressed", "SDK");

			return AdManager.dismissDialog();

		} catch (Exception e)
		{

		}

		return false;
	}

	/**
	 * Unlike the other lifecycle wrappers, this does not post to the UI thread, so it runs on the
	 * caller's thread.
	 */
	public static void onCreate(final Activity activity)
	{
		try
		{
			AdLog.log("onCreate", "SDK");
			AdManager.initSdk(activity);
		} catch (Exception e)
		{

		}
	}

	public static void onDestroy(Activity activity)
	{
		try
		{

			// Stops before logging, so the log line is skipped when resetAndStop throws.
			AdManager.resetAndStop(activity);
			AdLog.log("onDestroy", "SDK");

		} catch (Exception e)
		{

		}
	}

	public static void onDestroyForActivitys(Activity activity)
	{
		// Not in a try: an exception from destroyBanner propagates and the log line is skipped.
		AdManager.destroyBanner(activity);

		AdLog.log("onDestroyForActivitys", "SDK");
	}

	public static void onPause(final Activity activity)
	{
		try
		{
			AdLog.log("onPause", "SDK");

			AdManager.onPause(activity);
		} catch (Exception e)
		{

		}
	}

	public static void onResume(Activity activity)
	{
		try
		{
			AdLog.log("onResume", "SDK");

			AdManager.onResume(activity);

		} catch (Exception e)
		{

		}
	}

	public static void onResume(Activity activity, int reportLicense)
	{
		try
		{
			AdLog.log("onResume", "SDK");

			AdManager.onResume(activity);

		} catch (Exception e)
		{

		}
	}

	public static void pay(double cash, double coin, int source)
	{
		// Single-currency form; the five-argument overload below passes all of its values through
		// unchanged.
		UMGameAgent.pay(cash, coin, source);
	}

	public static void pay(double cash, String coin, int source, double coin1, int source1)
	{
		UMGameAgent.pay(cash, coin, source, coin1, source1);
	}

	public static void playVideo(final Context context)
	{
        // Always passes true as the second argument; callers cannot choose otherwise here.
        AdManager.playVideo(context, true);
	}

	public static void proAdClick()
	{
		// Starts the rewarded video directly; results arrive through the listener set with
		// setRewardListener.
		AdManager.playRewardedVideo();
	}

	public static void setBannerPosition(final Activity activity, final RelativeLayout.LayoutParams layoutParams)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					AdLog.log("changePosition", "SDK");
					AdManager.setBannerPosition(layoutParams);
				} catch (Exception e)
				{
					
				}
			}
		});
	}

	public static void setNativeAdType(AdNativeType type)
	{
		// Only the four known types are logged; any other value, null included, is still passed to
		// setNativeType without a log line.
		if(type == AdNativeType.SQUARE)
			AdLog.log("setNativeAdType:SQUARE", "SDK");
		else if(type == AdNativeType.SQUARE_ROTATION)
			AdLog.log("setNativeAdType:SQUARE_ROTATION", "SDK");
		else if(type == AdNativeType.LONG)
			AdLog.log("setNativeAdType:LONG", "SDK");
		else if(type == AdNativeType.LONG_ROTATION)
			AdLog.log("setNativeAdType:LONG_ROTATION", "SDK");
		
		AdManager.setNativeType(type);
	}

	public static void setNativeBgColor(int color)
	{
		AdLog.log("setNativeBgColor:"+color, "SDK");
		AdManager.setNativeBgColor(color);
	}

	public static void setResourcePackageName(String name)
	{
		AdManager.setResourcePackage(name);
	}

	public static void setResumeAdOffNextTime()
	{
		AdLog.log("setResumeAdOffNextTime:", "SDK");
		// Changes only the AdController flag; no ad is shown or hidden here.
		AdController.setResumeOff();
	}

	public static void setRewardListener(RewardListener listener)
	{
		AdManager.setRewardListener(listener);
	}

	public static void setRotateBanner()
	{
		// Sets the flag to true; this method gives no way to set it back.
		AdManager.rotateBanner = true;
	}

	public static void setRotationGame(boolean value)
	{
		AdLog.log("setIsRotationGame:"+value, "SDK");
		// Writes the static config field that other code reads later; nothing is applied right
		// away.
		AdConfig.rotationGame = value;
	}

	public static void setSmallBanner(boolean size)
	{
		// Applies the size before logging, so the log line is missing if setSmallBanner throws.
		AdManager.setSmallBanner(size);
		
		AdLog.log("setSmallBanner:"+size, "SDK");
	}

	public static void setStickeeZPosition(int positionId)
	{
		AdManager.setStickeezPosition(positionId);
	}
	
	public static void setTraceSleepTimeEnable()
	{
		// Always passes false; the method takes no argument.
		UMGameAgent.setTraceSleepTime(false);
	}

	public static void share(Activity activity, String title, String shareId)
	{
		// All three share methods log the same "share" tag, so the log does not show which variant
		// ran.
		AdLog.log("share", "SDK");
		ShareHelper.share(activity, title, shareId);
	}

	public static void shareFinishGame(Activity activity, String title)
	{
		AdLog.log("share", "SDK");
		ShareHelper.shareFinishGame(activity, title);
	}

	public static void shareScoreInLevel(Activity activity, String star_count, String level, String title)
	{
		AdLog.log("share", "SDK");
		ShareHelper.shareScoreInLevel(activity, star_count, level, title);
	}

	public static void showBanner(final Activity activity)
	{
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					AdLog.log("showBanner", "SDK");
					// Shows the banner from AdManager's own state; the Activity here is used only
					// to reach the UI thread.
					AdManager.showBannerRoot();
				} catch (Exception e)
				{
					
				}
			}

		});
	}

	public static void showBannerWithType(boolean v)
	{
		// v is captured by the anonymous Runnable, which Java allows because v is never
		// reassigned.
		AdManager.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					AdLog.log("showBannerWithType:"+v, "SDK");
					AdManager.setBannerDisplay(v);

				} catch (Exception e)
				{
					e.printStackTrace();

				}
			}
		});
	}

	public static void showFullScreen(final Activity activity)
	{
		// The posted task keeps a reference to the activity until the UI thread runs it.
		activity.runOnUiThread(new ShowFullScreenTask(activity));
	}

	public static void showGameAd(Activity activity)
	{
		activity.runOnUiThread(new ShowGameAdTask(activity));
	}

	public static void showGameAd(Activity activity, final int style)
	{
		// style is stored in the task as its type field and reaches showGameAd unchanged.
		activity.runOnUiThread(new ShowGameAdOfTypeTask(style, activity));
	}

	public static void showGiftAd(final Activity activity)
	{
		// ShowGiftAdTask has no catch, so an exception would be thrown on the UI thread.
		activity.runOnUiThread(new ShowGiftAdTask(activity));
	}

	public static void showMoreGames(Activity activity)
	{
		activity.runOnUiThread(new ShowMoreGamesTask(activity));
	}

	public static void showOptIcon(Activity activity)
	{
		try
		{
			// The activity argument is not passed to showIcon; errors are logged, not rethrown.
			AdManager.showIcon();
		} catch (Exception e)
		{
			AdLog.log("Error=" + e.getMessage(), "showOptIcon");
		}
	}

	public static void showStickeeZ(final Activity activity)
	{
		// Runs on the calling thread with no catch, unlike the banner and full-screen calls.
		AdManager.showStickeez(activity);
	}

	public static void startLevel(String level)
	{
		UMGameAgent.startLevel(level);
	}

	public static void use(String item, int amount, double price)
	{
		UMGameAgent.use(item, amount, price);
	}

	public static void useUmengGame(boolean onOff)
	{
		// Only sets the static flag; turning analytics on or off happens wherever AdManager reads
		// it.
		AdManager.analyticsEnabled = onOff;
	}

	/**
	 * Hands the captured activity to showFullScreen. Any exception is dropped without logging.
	 */
	private static final class ShowFullScreenTask implements Runnable
	{
		/**
		 * Held by the task until run is called on the UI thread.
		 */
		final Activity activity;

		ShowFullScreenTask(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			try
			{
				AdLog.log("showFullScreen", "SDK");
				AdManager.showFullScreen(activity);
			} catch (Exception e)
			{

			}
		}
	}

	/**
	 * Calls showGameAd with a fixed -1, where ShowGameAdOfTypeTask passes a caller-given type.
	 */
	private static final class ShowGameAdTask implements Runnable
	{
		final Activity activity;

		ShowGameAdTask(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			try
			{
				AdLog.log("showGameAd", "SDK");
				AdManager.showGameAd(activity, -1);
			} catch (Exception e)
			{

			}
		}
	}

	/**
	 * Passes the captured type to showGameAd unchanged. Exceptions are swallowed without being
	 * logged.
	 */
	private static final class ShowGameAdOfTypeTask implements Runnable
	{
		final int type;
		final Activity activity;

		ShowGameAdOfTypeTask(int type, Activity activity)
		{
			this.type = type;
			this.activity = activity;
		}

		@Override
		public void run()
		{
			try
			{
				AdLog.log("showGameAd=" + type, "SDK");
				AdManager.showGameAd(activity, type);
			} catch (Exception e)
			{

			}
		}
	}

	/**
	 * Has no try block, so an exception from showGiftAd propagates and skips the log line.
	 */
	private static final class ShowGiftAdTask implements Runnable
	{
		final Activity activity;

		ShowGiftAdTask(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			AdManager.showGiftAd(activity);

			AdLog.log("showGiftAd:", "SDK");
		}
	}

	/**
	 * Hands the captured activity to showMoreGames. Any exception is swallowed without a trace.
	 */
	private static final class ShowMoreGamesTask implements Runnable
	{
		final Activity activity;

		ShowMoreGamesTask(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			try
			{
				AdLog.log("showMoreGames", "SDK");
				AdManager.showMoreGames(activity);
			} catch (Exception e)
			{
			}
		}
	}

	/**
	 * Forwards the four captured values to showNative in the same order. Exceptions are printed, not
	 * rethrown.
	 */
	private static final class NativeAdShowTask implements Runnable
	{
		/**
		 * Screen rectangle for the native ad, passed on in x, y, width, height order.
		 */
		final int x;
		final int y;
		final int width;
		final int height;

		NativeAdShowTask(int x, int y, int width, int height)
		{
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run()
		{
			try
			{				
				AdLog.log("nativeAdShow", "SDK");
				// Runs on the UI thread that nativeAdShow posted to, after that call has returned.
				AdManager.showNative(x, y, width, height);

			} catch (Exception e)
			{
				e.printStackTrace();

			}
		}
	}
}
