// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

/**
 * ボタンが押されたときの処理
 */
public interface ButtonCallback {
	void pressed();
}
