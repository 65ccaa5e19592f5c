package ads;

import android.text.TextUtils;

public class FeatureFlags
{
	/**
	 * The ad config gave a more-games link.
	 */
	public static boolean isMoreEnabled()
	{
		return !TextUtils.isEmpty(AdConfig.moreUrl);
	}
}
