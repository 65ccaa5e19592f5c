package ads;

/**
 * One in-house ad as a row of the exit dialog, the gift ad and the icon show it.
 */
public class AdItem
{
	public String title;
	public String description;
	public String imageUrl;
	public String link;
	public int adId;
}
