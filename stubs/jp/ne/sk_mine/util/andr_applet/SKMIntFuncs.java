package jp.ne.sk_mine.util.andr_applet;

/**
 * 作者のフレームワークの代用品: 整数の関数
 */
public class SKMIntFuncs {
	//10進の桁数
	public static int getDigit(int n) { return Integer.toString(Math.abs(n)).length(); }
}
