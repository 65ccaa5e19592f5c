package co.garrivik.oper;

import android.app.Activity;

import ads.AdLog;
import ads.AdManager;

/**
 * Calls onActivityTick with a fixed -1, where SDK$13 passes a caller-given type.
 */
final class SDK$2 implements Runnable
{
	final Activity activity;

	SDK$2(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		try
		{
			AdLog.log("showGameAd", "SDK");
			AdManager.onActivityTick(activity, -1);
		} catch (Exception e)
		{

		}
	}
}
