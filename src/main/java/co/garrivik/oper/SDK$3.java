package co.garrivik.oper;

import android.app.Activity;

import ads.AdLog;
import ads.AdManager;

/**
 * Has no try block, so an exception from onHide propagates and skips the log line.
 */
final class SDK$3 implements Runnable
{
	final Activity activity;

	SDK$3(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		AdManager.onHide(activity);

		AdLog.log("showGiftAd:", "SDK");
	}
}
