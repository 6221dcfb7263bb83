// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet.game.event;

import java.util.Locale;

import jp.ne.sk_mine.util.andr_applet.SKM;
import jp.ne.sk_mine.util.andr_applet.SKMColor;
import jp.ne.sk_mine.util.andr_applet.SKMFont;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;
import jp.ne.sk_mine.util.andr_applet.game.FrameButton;
import jp.ne.sk_mine.util.andr_applet.game.GameView;

/**
 * 言語の選択画面（対応言語ごとに、その言語での名前のボタン）
 */
public class LangSettingPage {
	private GameView mView = SKM.getManager();
	private String[] mLangs = mView.getSupportedLangs();
	private FrameButton[] mButtons = new FrameButton[mLangs.length];
	private String mLang = SKM.getLang();

	public LangSettingPage() {
		for (int i = 0; i < mLangs.length; i++) {
			Locale loc = Locale.forLanguageTag(mLangs[i].replace('_', '-'));
			mButtons[i] = new FrameButton(loc.getDisplayName(loc), 0, 0, new SKMFont(12));
			mButtons[i].setVisible(false);
			mView.addButton(mButtons[i]);
		}
	}

	//この代用品は言語を保存しない
	public void setSaveLoadEnabled(boolean b) {
	}

	public String getLang() { return mLang; }

	public void setActive(boolean b) {
		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i].setVisible(b);
		}
	}

	public boolean mousePressed(double x, double y, int pointer) {
		for (int i = 0; i < mButtons.length; i++) {
			if (mButtons[i].isHit(x, y)) {
				mLang = mLangs[i];
				return true;
			}
		}
		return false;
	}

	public void run() {
	}

	//選ばれている言語は黄色い枠
	public void paint(SKMGraphics g) {
		g.setColor(SKMColor.BLACK);
		g.fillRect(0, 0, mView.getBaseDrawWidth(), mView.getBaseDrawHeight());
		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i].setFrameColor(mLangs[i].equals(mLang) ? SKMColor.YELLOW : SKMColor.WHITE);
		}
	}

	public void updateButtonPositions() {
		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i].setCenterXY(195, 50 + i * 36);
		}
	}

	public void finish() {
		for (int i = 0; i < mButtons.length; i++) {
			mView.removeButton(mButtons[i]);
		}
	}
}
