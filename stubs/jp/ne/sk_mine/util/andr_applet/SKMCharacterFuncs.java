package jp.ne.sk_mine.util.andr_applet;

/**
 * 作者のフレームワークの代用品: 文字の関数
 */
public class SKMCharacterFuncs {
	public static boolean isLowerCase(char c) { return Character.isLowerCase(c); }
}
