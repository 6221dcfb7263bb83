// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

import jp.ne.sk_mine.util.andr_applet.game.GameView;

/**
 * 共通の窓口
 */
public final class SKM {
	private static GameView sManager;
	private static SKMI18N sI18N;
	private static SKMI18N sI18NCommon;
	private static String sLang = "en";
	private static SKMRandomTool sRandom = new SKMRandomTool();

	public static GameView getManager() { return sManager; }
	public static void setManager(GameView manager) { sManager = manager; }

	public static SKMI18N getI18N() { return sI18N; }
	public static void setI18N(SKMI18N i18n) { sI18N = i18n; }

	//フレームワーク自身の文言（yes, no, settings, back, game_over, lang ...）
	public static SKMI18N getI18NCommon() { return sI18NCommon; }

	//現在の言語コード（例: en, zh_TW）を設定し、共通の文言を読み直す
	public static void setLang(String lang) {
		sLang = lang;
		sI18NCommon = new SKMI18N("jp.ne.sk_mine.util.andr_applet.common");
	}
	public static String getLang() { return sLang; }

	//画面バッファのグラフィックス（文字幅の計測にも使う）
	public static SKMGraphics getGraphics() { return sManager.getSKMGraphics(); }

	public static SKMRandomTool getRandom() { return sRandom; }
}
