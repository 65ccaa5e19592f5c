package ads;

import co.garrivik.oper.GameApplication;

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
 * The in-house ad data: loaded from the ad config, with the ad images cached.
 */
public class AdManager2
{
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
					AdLog.log("Image failed: " + splash.imageUrl + " " + e, "AdManager2");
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
			AdLog.log("Loaded " + items.size() + " ads", "AdManager2");
		} catch (Exception e)
		{
			AdLog.log("Load failed: " + url + " " + e, "AdManager2");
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
