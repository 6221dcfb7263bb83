// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet.game;

/**
 * 種類を持つ物体
 */
public class Item extends GameCharacter {
	public Item(double x, double y, int type) {
		super(x, y);
		mItemType = type;
	}
}
