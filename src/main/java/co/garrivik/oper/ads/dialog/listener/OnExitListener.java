package co.garrivik.oper.ads.dialog.listener;

/**
 * Told when the player confirms the exit dialog.
 */
public interface OnExitListener
{
	void onExitEvent();
}
