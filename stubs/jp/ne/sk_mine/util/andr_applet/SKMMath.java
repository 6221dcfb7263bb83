// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

/**
 * 数学関数
 */
public class SKMMath {
	public static int abs(int n) { return Math.abs(n); }
}
