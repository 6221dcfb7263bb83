// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

/**
 * 文字の関数
 */
public class SKMCharacterFuncs {
	public static boolean isLowerCase(char c) { return Character.isLowerCase(c); }
}
