package ads;

/**
 * Holds the resume ad off for the next resume.
 */
public class AdController
{
	private static boolean resumeOff = false;

	public static void setResumeOff()
	{
		resumeOff = true;
	}

	/**
	 * The click took the player out of the game: coming back is no time for an ad.
	 */
	public static void onAdClicked()
	{
		resumeOff = true;
	}

	/**
	 * Whether the resume ad is held off this time; the hold ends with it.
	 */
	static boolean takeResumeOff()
	{
		boolean off = resumeOff;
		resumeOff = false;
		return off;
	}
}
