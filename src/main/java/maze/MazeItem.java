package maze;

import jp.ne.sk_mine.util.andr_applet.SKM;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;
import jp.ne.sk_mine.util.andr_applet.SKMImage;
import jp.ne.sk_mine.util.andr_applet.game.Item;

/**
 * アイテムクラス
 */
public final class MazeItem extends Item {

	private int gridRow, gridCol;		//表示上のインデックス
	private SKMImage sprite;		//参照するイメージ
	private MainView view;			//関連づけのメインSurfaceクラス

	/**
	 * コンストラクタ
	 * @param row			配置場所の行（格子）
	 * @param col			配置場所の列（格子）
	 * @param type			アイテム種類
	 * @param image		表示イメージ
	 */
	public MazeItem(int row, int col, int type, SKMImage image) {
		// Grid cells are 26 px, and adding 13 centres the item in its cell, e.g. column 2 gives x
		// = 65.
		super(col * 26 + 13, 
				row * 26 + 13, type);

		gridRow = row;
		gridCol = col;
		sprite = image;
		mIsThroughAttack = true;
		mSizeW = sprite.getWidth();
		mSizeH = sprite.getHeight();
		// The manager must be a MainView, or this cast throws.
		view = (MainView)(SKM.getManager());

		if (mSizeW != mSizeH) {
			// A tall sprite is raised by half its extra height, e.g. a 26x40 sprite moves up 7.
			setY(mY - ((mSizeH - mSizeW) / 2));
		}
	}

	/**
	 * 指定の格子座標と同一か調べる
	 * @param row		調べる行
	 * @param col		調べる列
	 * @return		位置が同じかどうか
	 */
	public final boolean isAt(int row, int col) { 
		if ((gridRow == row) && (gridCol == col)) {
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
		// The lit area is padded by the sprite size, so an item partly in view still counts as
		// inside.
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
