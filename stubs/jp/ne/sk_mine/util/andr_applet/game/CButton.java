// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet.game;

import jp.ne.sk_mine.util.andr_applet.SKM;
import jp.ne.sk_mine.util.andr_applet.SKMButton;
import jp.ne.sk_mine.util.andr_applet.SKMColor;
import jp.ne.sk_mine.util.andr_applet.SKMFont;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;
import jp.ne.sk_mine.util.andr_applet.SKMImage;

/**
 * 画像か文字のボタン（大きさは中身 + 余白 x 2）
 */
public class CButton extends SKMButton {
	protected SKMImage mImage;
	protected String mText;
	protected SKMFont mFont;
	protected SKMColor mTextColor = SKMColor.WHITE;
	private boolean mIsDrawBackground;

	public CButton(SKMImage image, int x, int y) {
		mImage = image;
		setXY(x, y);
		setPadSize(4, 4);
	}

	public CButton(String text, int x, int y, SKMFont font) {
		mText = text;
		mFont = font;
		setXY(x, y);
		setPadSize(4, 4);
	}

	public void setPadSize(int w, int h) {
		if (mImage != null) {
			mWidth = mImage.getWidth() + 2 * w;
			mHeight = mImage.getHeight() + 2 * h;
		} else {
			SKMGraphics g = SKM.getGraphics();
			g.setFont(mFont);
			mWidth = g.stringWidth(mText) + 2 * w;
			mHeight = g.stringHeight() + 2 * h;
		}
	}

	public void setDrawBackground(boolean b) { mIsDrawBackground = b; }

	public void paint(SKMGraphics g) {
		if (mIsDrawBackground) {
			g.setColor(new SKMColor(80, 80, 80));
			g.fillRoundRect(mX, mY, mWidth, mHeight, 8, 8);
		}
		if (mImage != null) {
			g.drawCenteringImage(mImage, mX + mWidth / 2, mY + mHeight / 2);
		} else {
			g.setFont(mFont);
			g.setColor(mIsEnabled ? mTextColor : new SKMColor(128, 128, 128));
			g.drawCenteringString(mText, mX + mWidth / 2, mY + mHeight / 2);
		}
	}
}
