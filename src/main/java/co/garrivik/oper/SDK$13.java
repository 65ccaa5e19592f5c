package co.garrivik.oper;

import android.app.Activity;

import ads.AdLog;
import ads.AdManager;

/**
 * Passes the captured type to onActivityTick unchanged. Exceptions are swallowed without being
 * logged.
 */
final class SDK$13 implements Runnable
{
	final int type;
	final Activity activity;

	SDK$13(int type, Activity activity)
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
			AdManager.onActivityTick(activity, type);
		} catch (Exception e)
		{

		}
	}
}
