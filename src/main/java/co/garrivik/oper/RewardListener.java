package co.garrivik.oper;

/**
 * Told when the player has watched a rewarded ad.
 */
public interface RewardListener
{
	void onReward();
}
