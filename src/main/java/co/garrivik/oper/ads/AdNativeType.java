package co.garrivik.oper.ads;

/**
 * The shape of a native ad; the _ROTATION types are turned a quarter counterclockwise.
 */
public enum AdNativeType
{
	SQUARE, SQUARE_ROTATION, LONG, LONG_ROTATION
}
