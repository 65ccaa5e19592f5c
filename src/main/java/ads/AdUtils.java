package ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import co.garrivik.oper.GameApplication;

import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.net.URL;

/**
 * Helpers the ad screens share: resources by name, events, links and cached images.
 */
public class AdUtils
{
	/**
	 * The drawable's id in the resource package: AdManager's resourcePackage when set, else the
	 * context's package.
	 */
	public static int getResourceId(Context ctx, String name)
	{
		return getId(ctx, name, "drawable");
	}

	public static int getStyleId(Context ctx, String name)
	{
		return getId(ctx, name, "style");
	}

	private static int getId(Context ctx, String name, String type)
	{
		String pkg = AdManager.resourcePackage != null ? AdManager.resourcePackage : ctx.getPackageName();
		return ctx.getResources().getIdentifier(name, type, pkg);
	}

	public static void logEvent(Context ctx, String event)
	{
		UMGameAgent.onEvent(ctx, event);
	}

	/**
	 * Opens the link; when clickUrl is set, reports the click to it in the background.
	 */
	public static void openLink(Context ctx, String link, final String clickUrl)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
		if (clickUrl != null)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						new URL(clickUrl).openStream().close();
					} catch (Exception e)
					{
						AdLog.log("Click report failed: " + e, "AdUtils");
					}
				}
			}).start();
		}
	}

	public static void openAd(Context ctx, String link, int adId)
	{
		AdLog.log("openAd:" + adId, "AdUtils");
		openLink(ctx, link, null);
	}

	public static void openPromoAd(Context ctx, String link, int adId, int adType)
	{
		AdLog.log("openPromoAd:" + adId + " type:" + adType, "AdUtils");
		openLink(ctx, link, null);
	}

	public static Drawable toDrawable(Bitmap bitmap)
	{
		return new BitmapDrawable(GameApplication.getInstance().getResources(), bitmap);
	}

	/**
	 * count distinct indices in [from, to], in random order.
	 */
	public static int[] pickRandomIndices(int from, int to, int count)
	{
		int[] pool = new int[to - from + 1];
		for (int i = 0; i < pool.length; i++)
			pool[i] = from + i;
		int[] picked = new int[count];
		for (int i = 0; i < count; i++)
		{
			int j = i + RandomUtil.nextInt(pool.length - i);
			picked[i] = pool[j];
			pool[j] = pool[i];
		}
		return picked;
	}

	/**
	 * The bitmap cached under that name, or null.
	 */
	public static Bitmap loadCachedBitmap(String name)
	{
		File file = new File(GameApplication.BITMAPCACHE, name);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
