package com.sdk.manager.controller;

import android.util.Log;

/**
 * Stand-in for the outside full-screen ad SDK, which is not to be had here: it logs each time a
 * full-screen ad is asked for.
 */
public class SdkInitializer
{
	public static void showFullScreenAd()
	{
		Log.i("SdkInitializer", "showFullScreenAd");
	}
}
