package ads;

/**
 * One in-house ad whose image is cached: the promo of the exit dialog, banner and native ad.
 */
public class AdInfo2
{
	public String title;
	/** The cached image file. */
	public String imagePath;
	public String link;
	public int adId;
	public int adType;
}
