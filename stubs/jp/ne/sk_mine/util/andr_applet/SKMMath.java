package jp.ne.sk_mine.util.andr_applet;

/**
 * 作者のフレームワークの代用品: 数学関数
 */
public class SKMMath {
	public static int abs(int n) { return Math.abs(n); }
}
