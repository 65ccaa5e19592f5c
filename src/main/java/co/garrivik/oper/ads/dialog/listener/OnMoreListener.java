package co.garrivik.oper.ads.dialog.listener;

/**
 * Told when the player taps a More button.
 */
public interface OnMoreListener
{
	void onMoreClick();
}
