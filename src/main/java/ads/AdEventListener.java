package ads;

import android.app.Dialog;

/**
 * Told how a SplashDialog fared: built with an ad, failed to find one, or closed.
 */
public interface AdEventListener
{
	void onReceiveAd(Dialog ad);

	void onFailedToReceiveAd(Dialog ad, String error);

	void onDismissScreen(Dialog ad);
}
