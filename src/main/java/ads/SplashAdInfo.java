package ads;

/**
 * One in-house ad as the full-screen SplashDialog shows it.
 */
public class SplashAdInfo
{
	public String name;
	public String title;
	public String imageUrl;
	public String link;
	/** Reported by a GET when the ad is tapped; may be null. */
	public String clickUrl;
	public int showSeconds;
}
