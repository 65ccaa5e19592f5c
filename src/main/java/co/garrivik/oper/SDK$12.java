package co.garrivik.oper;

import android.app.Activity;

import ads.AdLog;
import ads.AdManager;

/**
 * Hands the captured activity to getGiftControl. Any exception is swallowed without a trace.
 */
final class SDK$12 implements Runnable
{
	final Activity activity;

	SDK$12(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		try
		{
			AdLog.log("showMoreGames", "SDK");
			AdManager.getGiftControl(activity);
		} catch (Exception e)
		{
		}
	}
}
