// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

/**
 * 実行環境（ここでは常に PC）
 */
public class SKMEnvUtil {
	public static boolean isPc() { return true; }
}
