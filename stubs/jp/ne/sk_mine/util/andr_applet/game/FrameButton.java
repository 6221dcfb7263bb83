// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet.game;

import jp.ne.sk_mine.util.andr_applet.SKMColor;
import jp.ne.sk_mine.util.andr_applet.SKMFont;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;

/**
 * 枠付きの文字ボタン
 */
public class FrameButton extends CButton {
	private SKMColor mFrameColor = SKMColor.WHITE;

	public FrameButton(String text, int x, int y, SKMFont font) {
		super(text, x, y, font);
		setPadSize(10, 4);
	}

	public void setTextColor(SKMColor c) { mTextColor = c; }
	public void setFrameColor(SKMColor c) { mFrameColor = c; }

	public void paint(SKMGraphics g) {
		super.paint(g);
		g.setColor(mFrameColor);
		g.drawRoundRect(mX, mY, mWidth - 1, mHeight - 1, 6, 6);
	}
}
