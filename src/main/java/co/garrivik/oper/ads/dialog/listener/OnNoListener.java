package co.garrivik.oper.ads.dialog.listener;

/**
 * Told when the player cancels or closes the exit dialog.
 */
public interface OnNoListener
{
	void onCancelEvent();
}
