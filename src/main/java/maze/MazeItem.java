package maze;

import jp.ne.sk_mine.util.andr_applet.SKM;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;
import jp.ne.sk_mine.util.andr_applet.SKMImage;
import jp.ne.sk_mine.util.andr_applet.game.Item;

/**
 * アイテムクラス
 */
public final class MazeItem extends Item {

	private int gridX, gridY;		//表示上のインデックス
	private SKMImage sprite;		//参照するイメージ
	private MainView view;			//関連づけのメインSurfaceクラス

	/**
	 * コンストラクタ
	 * @param x				配置場所x座標（格子）
	 * @param y				配置場所y座標（格子）
	 * @param type			アイテム種類
	 * @param image		表示イメージ
	 */
	public MazeItem(int x, int y, int type, SKMImage image) {
		super(y * 26 + 13, 
				x * 26 + 13, type);

		gridX = x;
		gridY = y;
		sprite = image;
		mIsThroughAttack = true;
		mSizeW = sprite.getWidth();
		mSizeH = sprite.getHeight();
		view = (MainView)(SKM.getManager());

		if (mSizeW != mSizeH) {
			setY(mY - ((mSizeH - mSizeW) / 2));
		}
	}

	/**
	 * 指定の格子座標と同一か調べる
	 * @param x		調べるx座標
	 * @param y		調べるy座標
	 * @return		位置が同じかどうか
	 */
	public final boolean isAt(int x, int y) { 
		if ((gridX == x) && (gridY == y)) {
			return true;
		}
		return false;
	}

	public final boolean isOut() {

		//自機から離れすぎた場合は消す
		int w = view.getLightWidth();
		int h = view.getLightHeight();
		int viewx = -view.getPlayerX();
		int viewy = -view.getPlayerY();
		int _startx = viewx - w - mSizeW;
		int _endx = viewx + w + mSizeW;
		int _starty = viewy - h - mSizeH;
		int _endy = viewy + h + mSizeH;
		if ((_startx <= mX) && (mX <= _endx)	//X座標
				&& (_starty <= mY) && (mY <= _endy)) {	//Y座標
			return false;
		}
		return true;
	}

	protected final void myPaint(SKMGraphics g) {
		g.drawCenteringImage(sprite, mDrawX, mDrawY + 14);
	}
}	//MazeItem end
