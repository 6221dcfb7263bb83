// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

import java.util.Random;

/**
 * 乱数
 */
public class SKMRandomTool {
	private Random mRandom = new Random();

	public int nextInt(int n) { return mRandom.nextInt(n); }
}
