package co.garrivik.oper;

import android.app.Activity;

import ads.AdLog;
import ads.AdManager;

/**
 * Hands the captured activity to onConfigChanged. Any exception is dropped without logging.
 */
final class SDK$1 implements Runnable
{
	final Activity activity;

	SDK$1(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		try
		{
			AdLog.log("showFullScreen", "SDK");
			AdManager.onConfigChanged(activity);
		} catch (Exception e)
		{

		}
	}
}
