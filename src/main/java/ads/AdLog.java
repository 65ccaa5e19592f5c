/*
 * Sends debug messages to the Android log under the caller's tag.
 */
package ads;

import android.util.Log;

public class AdLog
{
	public static void log(String msg, String tag)
	{
		Log.d(tag, msg);
	}
}
