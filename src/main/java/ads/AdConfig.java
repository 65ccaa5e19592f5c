package ads;

/**
 * Settings of the game and of the ad config.
 */
public class AdConfig
{
	/** The last day (yyMMdd) the in-house ads show; null or empty means no limit. */
	public static String endDate;
	/** The game turns its screen, so its size is read again before each ad. */
	public static boolean rotationGame = false;
	public static String moreUrl;
	public static boolean banner = false;
	public static boolean nativeWithBanner = false;
}
