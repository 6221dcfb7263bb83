// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

/**
 * 整数の関数
 */
public class SKMIntFuncs {
	//10進の桁数
	public static int getDigit(int n) { return Integer.toString(Math.abs(n)).length(); }
}
