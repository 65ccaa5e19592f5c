package ads;

import java.util.Random;

/**
 * One shared Random for every choice the ad screens make.
 */
public class RandomUtil
{
	private static final Random random = new Random();

	public static int nextInt(int n)
	{
		return random.nextInt(n);
	}
}
