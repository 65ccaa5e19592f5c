package ads;

import android.view.animation.AlphaAnimation;

/**
 * Fades a view out in 700 ms and keeps it hidden.
 */
public class FadeOutAnimation extends AlphaAnimation
{
	public FadeOutAnimation()
	{
		super(1f, 0f);
		setDuration(700);
		setFillAfter(true);
	}
}
