package ads;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Grows a view a little about its centre and back.
 */
public class PulseAnimation extends ScaleAnimation
{
	public PulseAnimation()
	{
		super(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		setDuration(300);
		setRepeatCount(1);
		setRepeatMode(Animation.REVERSE);
	}
}
