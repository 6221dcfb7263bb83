package jp.ne.sk_mine.util.andr_applet.game;

/**
 * 作者のフレームワークの代用品: 種類を持つ物体
 */
public class Item extends GameCharacter {
	public Item(double x, double y, int type) {
		super(x, y);
		mItemType = type;
	}
}
