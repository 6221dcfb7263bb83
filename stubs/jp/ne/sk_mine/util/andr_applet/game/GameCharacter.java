// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet.game;

import jp.ne.sk_mine.util.andr_applet.SKMGraphics;
import jp.ne.sk_mine.util.andr_applet.SKMUtil;

/**
 * 画面上の物体
 */
public class GameCharacter {
	protected double mX;
	protected double mY;
	protected int mDrawX;
	protected int mDrawY;
	protected int mSizeW;
	protected int mSizeH;
	protected int mItemType;
	protected boolean mIsThroughAttack;
	private boolean mIsKilled;

	public GameCharacter(double x, double y) {
		mX = x;
		mY = y;
	}

	public void setY(double y) { mY = y; }
	public void kill() { mIsKilled = true; }
	public boolean isKilled() { return mIsKilled; }
	public int getItemType() { return mItemType; }
	public boolean isOut() { return false; }

	public void paint(SKMGraphics g) {
		mDrawX = SKMUtil.toInt(mX);
		mDrawY = SKMUtil.toInt(mY);
		myPaint(g);
	}

	protected void myPaint(SKMGraphics g) {
	}
}
