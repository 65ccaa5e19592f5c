package co.garrivik.oper;

import ads.AdLog;
import ads.AdManager;

/**
 * Forwards the four captured values to setAdPadding in the same order. Exceptions are printed, not
 * rethrown.
 */
final class SDK$4 implements Runnable
{
	final int x;
	final int y;
	final int width;
	final int height;

	SDK$4(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run()
	{
		try
		{				
			AdLog.log("nativeAdShow", "SDK");
			AdManager.setAdPadding(x, y, width, height);
			
		} catch (Exception e)
		{
			e.printStackTrace();

		}
	}
}
