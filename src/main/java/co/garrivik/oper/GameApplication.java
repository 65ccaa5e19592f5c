package co.garrivik.oper;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.RandomUtil;
import ads.SplashAdInfo;

/**
 * The game's application: holds the ad image cache and the loaded full-screen ads.
 */
public class GameApplication extends Application
{
	/** The folder the ad images are cached in. */
	public static String BITMAPCACHE;
	private static GameApplication instance;
	private volatile List<SplashAdInfo> splashAds = new ArrayList<SplashAdInfo>();

	public static GameApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		File cache = new File(getCacheDir(), "bitmapcache");
		cache.mkdirs();
		BITMAPCACHE = cache.getPath();
	}

	/**
	 * One of the loaded ads, or null before a load.
	 */
	public SplashAdInfo currentSplash()
	{
		List<SplashAdInfo> ads = splashAds;
		return ads.isEmpty() ? null : ads.get(RandomUtil.nextInt(ads.size()));
	}

	public void setSplashAds(List<SplashAdInfo> ads)
	{
		splashAds = ads;
	}
}
