package jp.ne.sk_mine.util.andr_applet;

/**
 * 作者のフレームワークの代用品: ボタンが押されたときの処理
 */
public interface ButtonCallback {
	void pressed();
}
