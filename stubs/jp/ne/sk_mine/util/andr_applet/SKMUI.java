// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

/**
 * 操作部品の基底
 */
public class SKMUI {
	protected int mX;
	protected int mY;
	protected int mWidth;
	protected int mHeight;
	protected boolean mIsVisible = true;
	protected boolean mIsEnabled = true;

	public void setXY(int x, int y) {
		mX = x;
		mY = y;
	}

	public void setCenterXY(int cx, int cy) {
		setXY(cx - mWidth / 2, cy - mHeight / 2);
	}

	public int getWidth() { return mWidth; }
	public int getHeight() { return mHeight; }
	public boolean isVisible() { return mIsVisible; }
	public void setVisible(boolean b) { mIsVisible = b; }
	public void setEnabled(boolean b) { mIsEnabled = b; }

	//非表示・無効のときは当たらない
	public boolean isHit(double x, double y) {
		return mIsVisible && mIsEnabled && mX <= x && x < mX + mWidth && mY <= y && y < mY + mHeight;
	}

	public void paint(SKMGraphics g) {
	}

	//cx を中心に横一列、各々 cy に縦中央寄せ
	public static void layoutHorizontalCenteringAt(int cx, int cy, int gap, SKMUI[] uis) {
		int total = gap * (uis.length - 1);
		for (int i = 0; i < uis.length; i++) {
			total += uis[i].mWidth;
		}
		int x = cx - total / 2;
		for (int i = 0; i < uis.length; i++) {
			uis[i].setXY(x, cy - uis[i].mHeight / 2);
			x += uis[i].mWidth + gap;
		}
	}
}
