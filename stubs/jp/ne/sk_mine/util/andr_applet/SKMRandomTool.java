package jp.ne.sk_mine.util.andr_applet;

import java.util.Random;

/**
 * 作者のフレームワークの代用品: 乱数
 */
public class SKMRandomTool {
	private Random mRandom = new Random();

	public int nextInt(int n) { return mRandom.nextInt(n); }
}
