package co.garrivik.oper.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display size the ad screens lay themselves out by. init reads it again, e.g. after the
 * screen turned.
 */
public class AdSize
{
	/** The smallest side is at least 600 dp. */
	public static boolean largeScreen = false;
	/** The screen is wider than tall. */
	public static boolean isLandscape = false;
	private static float density = 1;
	private static int screenWidth;
	private static int screenHeight;

	public static void init(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		isLandscape = screenWidth > screenHeight;
		largeScreen = Math.min(screenWidth, screenHeight) / density >= 600;
	}

	public static boolean isLargeScreen()
	{
		return largeScreen;
	}

	public static boolean isLandscape()
	{
		return isLandscape;
	}

	public static float getDensity()
	{
		return density;
	}

	public static float getScale()
	{
		return density;
	}

	public static int getScreenWidth()
	{
		return screenWidth;
	}

	public static int getScreenHeight()
	{
		return screenHeight;
	}
}
