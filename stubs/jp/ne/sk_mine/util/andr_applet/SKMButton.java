// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

/**
 * ボタン
 */
public class SKMButton extends SKMUI {
	private ButtonCallback mCallback;

	public void setButtonCallback(ButtonCallback callback) { mCallback = callback; }

	public void pressed() {
		if (mCallback != null) {
			mCallback.pressed();
		}
	}

	//一番広いものに幅をそろえる
	public static void setSameWidth(int extra, SKMButton[] buttons) {
		int max = 0;
		for (int i = 0; i < buttons.length; i++) {
			max = Math.max(max, buttons[i].mWidth);
		}
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].mWidth = max + extra;
		}
	}
}
