package co.garrivik.oper.ads;

/**
 * The screen edge a banner sits at.
 */
public enum AdBannerType
{
	TOP, BOTTOM
}
