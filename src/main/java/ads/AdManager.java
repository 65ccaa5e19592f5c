package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.garrivik.oper.GameApplication;
import co.garrivik.oper.R;
import co.garrivik.oper.RewardListener;
import co.garrivik.oper.ads.AdBannerType;
import co.garrivik.oper.ads.AdNativeType;
import co.garrivik.oper.ads.AdSize;
import co.garrivik.oper.ads.dialog.listener.OnExitListener;
import co.garrivik.oper.ads.dialog.listener.OnMoreListener;
import co.garrivik.oper.ads.dialog.listener.OnNoListener;

import com.sdk.manager.controller.SdkInitializer;
import com.umeng.analytics.game.UMGameAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the SDK's ads on the game's activity: the full-screen game ad, the exit dialog, the
 * banner, the native view and the icon.
 */
public class AdManager
{
	public static Activity activity;
	/** Turns the banner a quarter counterclockwise. */
	public static boolean rotateBanner = false;
	/** Reports the session to analytics on resume and pause. */
	public static boolean analyticsEnabled = false;
	/** A pending ad for the next game ad's image layout. */
	public static SplashAdInfo gameAd;
	/** When the last game ad showed; the back key is ignored shortly after. */
	public static long lastShowTime = 0;

	/** The resource package; null for the context's own. */
	static String resourcePackage;
	static Dialog dialog;
	private static RewardListener rewardListener;
	private static RelativeLayout bannerRoot;
	private static ImageView bannerView;
	private static RelativeLayout.LayoutParams bannerParams;
	private static boolean smallBanner = false;
	private static AdNativeType nativeType;
	private static int nativeColor;
	private static ImageView nativeView;
	private static ImageView iconView;
	private static int stickeezPosition = 0;

	public static void initSdk(Activity a)
	{
		activity = a;
		AdSize.init(a);
	}

	/**
	 * Loads the ad config in the background.
	 */
	public static void preloadAll()
	{
		final String url = GameApplication.getInstance().getString(R.string.garrivik_ad_config);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				load(url);
			}
		}).start();
	}

	/**
	 * The game resumed: shows the resume ad unless it is held off.
	 */
	public static void onResume(Activity a)
	{
		activity = a;
		if (analyticsEnabled)
			UMGameAgent.onResume(a);
		if (!AdController.takeResumeOff())
			showGameAd(a, -1);
	}

	/**
	 * The game paused.
	 */
	public static void onPause(Activity a)
	{
		if (analyticsEnabled)
			UMGameAgent.onPause(a);
	}

	public static void resetAndStop(Activity a)
	{
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
		destroyBanner(a);
		hideNative();
		removeView(iconView);
		iconView = null;
		activity = null;
	}

	public static void onKillApp()
	{
		if (activity != null)
			activity.finish();
		Process.killProcess(Process.myPid());
	}

	/**
	 * The screen may have turned since the last ad.
	 */
	private static void beforeFullScreen(Activity a)
	{
		if (AdConfig.rotationGame)
			AdSize.init(a);
	}

	private static OnMoreListener moreGames(final Activity a)
	{
		return new OnMoreListener()
		{
			@Override
			public void onMoreClick()
			{
				showMoreGames(a);
			}
		};
	}

	/**
	 * The game ad of the given type; shown only when the dialog found an ad.
	 */
	public static void showGameAd(Activity a, int type)
	{
		showGameAd(a, type, null, null, false);
	}

	private static void showGameAd(Activity a, int type, String imagePath, String clickUrl, final boolean rewarded)
	{
		beforeFullScreen(a);
		final boolean[] failed = { false };
		SplashDialog ad = new SplashDialog(a, String.valueOf(type), moreGames(a), new AdEventListener()
		{
			@Override
			public void onReceiveAd(Dialog ad)
			{
			}

			@Override
			public void onFailedToReceiveAd(Dialog ad, String error)
			{
				failed[0] = true;
			}

			@Override
			public void onDismissScreen(Dialog ad)
			{
				if (rewarded && rewardListener != null)
					rewardListener.onReward();
			}
		}, imagePath, clickUrl);
		if (failed[0])
		{
			AdLog.log("No game ad of type " + type, "AdManager");
			return;
		}
		dialog = ad;
		ad.show();
		lastShowTime = System.currentTimeMillis();
	}

	public static void showFullScreen(Activity a)
	{
		SdkInitializer.showFullScreenAd();
	}

	/**
	 * Opens the more-games link.
	 */
	public static void showMoreGames(Activity a)
	{
		AdUtils.openLink(a, AdConfig.moreUrl, null);
	}

	public static boolean isMoreGamesReady()
	{
		return FeatureFlags.isMoreEnabled();
	}

	/**
	 * The gift ad: one ad item as a game ad of its own image and link.
	 */
	public static void showGiftAd(Activity a)
	{
		List<AdItem> items = getAdItems();
		if (items.isEmpty())
			return;
		AdItem item = items.get(RandomUtil.nextInt(items.size()));
		showGameAd(a, 1, item.imageUrl, item.link, false);
	}

	public static void setRewardListener(RewardListener l)
	{
		rewardListener = l;
	}

	public static boolean isVungleReady()
	{
		return GameApplication.getInstance().currentSplash() != null;
	}

	public static boolean isRewardReady()
	{
		return isVungleReady();
	}

	/**
	 * The rewarded ad: the game ad on the current activity, rewarding when closed if rewarded.
	 */
	public static void playVideo(Context ctx, final boolean rewarded)
	{
		final Activity a = activity;
		a.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showGameAd(a, -1, null, null, rewarded);
			}
		});
	}

	public static void playRewardedVideo()
	{
		playVideo(activity, true);
	}

	/**
	 * A full-screen dialog asking whether to exit, with the loaded ads in it.
	 */
	public static void showExitDialog(Activity a, final OnExitListener l)
	{
		beforeFullScreen(a);
		final Dialog exit = new Dialog(a, AdUtils.getStyleId(a, "dialog_splash"));
		int type = getCurrentInfo() != null ? 103 : getAdItems().isEmpty() ? 101 : 102;
		exit.setContentView(new ExitDialogView(a, type, new OnExitListener()
		{
			@Override
			public void onExitEvent()
			{
				exit.dismiss();
				l.onExitEvent();
			}
		}, new OnNoListener()
		{
			@Override
			public void onCancelEvent()
			{
				exit.dismiss();
			}
		}, moreGames(a)));
		dialog = exit;
		exit.show();
	}

	/**
	 * Closes the SDK's dialog when one shows, and says whether it did.
	 */
	public static boolean dismissDialog()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			return true;
		}
		return false;
	}

	private static int dp(int value)
	{
		return (int) (value * AdSize.getDensity());
	}

	private static void setShown(View view, boolean shown)
	{
		if (view != null)
			view.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	private static void removeView(View view)
	{
		if (view != null && view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
	}

	/**
	 * The current promo's image; a tap opens the promo.
	 */
	private static ImageView promoView(final Activity a, final AdInfo2 info)
	{
		ImageView view = new ImageView(a);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageBitmap(BitmapFactory.decodeFile(info.imagePath));
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AdUtils.openPromoAd(a, info.link, info.adId, info.adType);
				AdController.onAdClicked();
			}
		});
		return view;
	}

	/**
	 * Places the promo banner once per activity, at the slot's edge or where setBannerPosition said.
	 */
	public static void showBanner(Activity a, AdBannerType slot)
	{
		AdInfo2 info = getCurrentInfo();
		if (info == null || (bannerRoot != null && bannerRoot.getContext() == a))
			return;
		destroyBanner(a);
		bannerRoot = new RelativeLayout(a);
		bannerView = promoView(a, info);
		RelativeLayout.LayoutParams params = bannerParams;
		if (params == null)
		{
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(smallBanner ? 32 : 50));
			params.addRule(slot == AdBannerType.TOP ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		if (rotateBanner)
			bannerView.setRotation(-90);
		bannerRoot.addView(bannerView, params);
		a.addContentView(bannerRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static void showBannerRoot()
	{
		setShown(bannerRoot, true);
	}

	public static void hideBanner()
	{
		setShown(bannerRoot, false);
	}

	public static void setBannerDisplay(boolean v)
	{
		setShown(bannerRoot, v);
	}

	public static void setBannerPosition(RelativeLayout.LayoutParams params)
	{
		bannerParams = params;
		if (bannerView != null)
			bannerView.setLayoutParams(params);
	}

	public static void setSmallBanner(boolean small)
	{
		smallBanner = small;
	}

	public static boolean isBannerEnabled()
	{
		return AdConfig.banner;
	}

	public static void destroyBanner(Activity a)
	{
		removeView(bannerRoot);
		bannerRoot = null;
		bannerView = null;
	}

	public static void setNativeType(AdNativeType t)
	{
		nativeType = t;
	}

	public static void setNativeBgColor(int color)
	{
		nativeColor = color;
	}

	/**
	 * The native ad: the current promo at x, y, width x height on the native colour.
	 */
	public static void showNative(int x, int y, int width, int height)
	{
		hideNative();
		AdInfo2 info = getCurrentInfo();
		if (info == null)
			return;
		nativeView = promoView(activity, info);
		nativeView.setBackgroundColor(nativeColor);
		if (nativeType == AdNativeType.SQUARE_ROTATION || nativeType == AdNativeType.LONG_ROTATION)
			nativeView.setRotation(-90);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
		params.setMargins(x, y, 0, 0);
		activity.addContentView(nativeView, params);
	}

	public static void hideNative()
	{
		removeView(nativeView);
		nativeView = null;
	}

	public static boolean isNativeLoaded()
	{
		return getCurrentInfo() != null;
	}

	public static boolean isNativeWithBanner()
	{
		return AdConfig.nativeWithBanner;
	}

	/**
	 * The icon of one ad item at left, top; none before the ads are loaded.
	 */
	public static void showIconOverlay(Activity a, int left, int top)
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(60), dp(60), Gravity.TOP | Gravity.LEFT);
		params.setMargins(left, top, 0, 0);
		placeIcon(a, params);
	}

	/**
	 * The icon at the stickeez corner.
	 */
	public static void showStickeez(Activity a)
	{
		int[] corners = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT };
		placeIcon(a, new FrameLayout.LayoutParams(dp(60), dp(60), corners[stickeezPosition]));
	}

	private static void placeIcon(final Activity a, FrameLayout.LayoutParams params)
	{
		List<AdItem> items = getAdItems();
		if (items.isEmpty())
			return;
		removeView(iconView);
		final AdItem item = items.get(RandomUtil.nextInt(items.size()));
		iconView = new ImageView(a);
		Bitmap bitmap = AdUtils.loadCachedBitmap(cacheName(item.imageUrl));
		if (bitmap != null)
			iconView.setImageBitmap(bitmap);
		else
			iconView.setImageResource(AdUtils.getResourceId(a, "garrivik_more_icon"));
		iconView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AdUtils.openAd(a, item.link, item.adId);
				AdController.onAdClicked();
			}
		});
		a.addContentView(iconView, params);
	}

	public static void showIcon()
	{
		setShown(iconView, true);
	}

	public static void hideIcon()
	{
		setShown(iconView, false);
	}

	public static boolean isIconShown(Activity a)
	{
		return iconView != null && iconView.getContext() == a && iconView.getParent() != null && iconView.getVisibility() == View.VISIBLE;
	}

	public static boolean hasAdItems()
	{
		return !getAdItems().isEmpty();
	}

	/**
	 * Opens the current promo.
	 */
	public static void openPromo()
	{
		AdInfo2 info = getCurrentInfo();
		if (info != null)
			AdUtils.openPromoAd(activity, info.link, info.adId, info.adType);
	}

	public static void setStickeezPosition(int id)
	{
		stickeezPosition = id;
	}

	public static void setResourcePackage(String name)
	{
		resourcePackage = name;
	}

	public static boolean isSmallScreen()
	{
		return !AdSize.largeScreen;
	}

	/** The in-house ad data: loaded from the ad config, with the ad images cached. */
	static volatile List<AdItem> adItems = new ArrayList<AdItem>();
	static volatile AdInfo2 currentInfo = null;

	/**
	 * Reads the ad config at url, caches each ad's image and publishes the ads. A failed load is
	 * logged and leaves the data as it was.
	 */
	public static void load(String url)
	{
		try
		{
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			copy(new URL(url).openStream(), text);
			JSONObject config = new JSONObject(text.toString("UTF-8"));
			JSONArray ads = config.getJSONArray("ads");
			List<SplashAdInfo> splashAds = new ArrayList<SplashAdInfo>();
			List<AdItem> items = new ArrayList<AdItem>();
			List<AdInfo2> promos = new ArrayList<AdInfo2>();
			for (int i = 0; i < ads.length(); i++)
			{
				JSONObject ad = ads.getJSONObject(i);
				SplashAdInfo splash = new SplashAdInfo();
				splash.name = ad.optString("name");
				splash.title = ad.optString("title");
				splash.imageUrl = ad.getString("imageUrl");
				splash.link = ad.optString("link");
				splash.clickUrl = ad.optString("clickUrl", null);
				splash.showSeconds = ad.optInt("showSeconds");
				splashAds.add(splash);

				AdItem item = new AdItem();
				item.title = splash.title;
				item.description = ad.optString("description");
				item.imageUrl = splash.imageUrl;
				item.link = splash.link;
				item.adId = ad.optInt("adId");
				items.add(item);

				File image = new File(GameApplication.BITMAPCACHE, cacheName(splash.imageUrl));
				try
				{
					copy(new URL(splash.imageUrl).openStream(), new FileOutputStream(image));
				} catch (Exception e)
				{
					AdLog.log("Image failed: " + splash.imageUrl + " " + e, "AdManager");
					image.delete();
					continue;
				}
				AdInfo2 promo = new AdInfo2();
				promo.title = splash.title;
				promo.imagePath = image.getPath();
				promo.link = splash.link;
				promo.adId = item.adId;
				promo.adType = ad.optInt("adType");
				promos.add(promo);
			}
			AdConfig.endDate = config.optString("endDate", null);
			AdConfig.moreUrl = config.optString("moreUrl", null);
			AdConfig.banner = config.optBoolean("banner");
			AdConfig.nativeWithBanner = config.optBoolean("nativeWithBanner");
			GameApplication.getInstance().setSplashAds(splashAds);
			adItems = items;
			currentInfo = promos.isEmpty() ? null : promos.get(RandomUtil.nextInt(promos.size()));
			AdLog.log("Loaded " + items.size() + " ads", "AdManager");
		} catch (Exception e)
		{
			AdLog.log("Load failed: " + url + " " + e, "AdManager");
		}
	}

	/**
	 * The name the screens look an ad image up by: "img-" and the hash of the part after the last
	 * '/', or of the whole url when there is none.
	 */
	static String cacheName(String imageUrl)
	{
		int p = imageUrl.lastIndexOf('/');
		return "img-" + (p > 0 ? imageUrl.substring(p + 1) : imageUrl).hashCode();
	}

	private static void copy(InputStream in, OutputStream out) throws Exception
	{
		try
		{
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} finally
		{
			in.close();
			out.close();
		}
	}

	/**
	 * The loaded ad items; empty before a load.
	 */
	public static List<AdItem> getAdItems()
	{
		return adItems;
	}

	/**
	 * The promo picked at load among the ads whose image is cached; null when none.
	 */
	public static AdInfo2 getCurrentInfo()
	{
		return currentInfo;
	}
}
