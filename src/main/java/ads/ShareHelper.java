/*
 * Builds plain-text share messages and hands them to the system chooser, each ending with the Play
 * Store link for the running app's package. Only share also logs an analytics event.
 */
package ads;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a line of text naming the game's store page.
 */
public class ShareHelper
{
	public static void share(Activity activity, String title, String shareId)
	{
		send(activity, title);
		// The event name is "share_" plus shareId, so shareId "menu" logs "share_menu".
		AdUtils.logEvent(activity, "share_" + shareId);
	}

	public static void shareFinishGame(Activity activity, String title)
	{
		send(activity, "I finished " + title + "!");
	}

	public static void shareScoreInLevel(Activity activity, String stars, String level, String title)
	{
		send(activity, "I got " + stars + " stars in level " + level + " of " + title + "!");
	}

	private static void send(Activity activity, String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, "Share"));
	}
}
