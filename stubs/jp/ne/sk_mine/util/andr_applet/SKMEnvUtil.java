package jp.ne.sk_mine.util.andr_applet;

/**
 * 作者のフレームワークの代用品: 実行環境（ここでは常に PC）
 */
public class SKMEnvUtil {
	public static boolean isPc() { return true; }
}
