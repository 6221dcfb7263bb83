// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

import java.awt.Color;

/**
 * 色
 */
public class SKMColor {
	public static final SKMColor WHITE = new SKMColor(255, 255, 255);
	public static final SKMColor BLACK = new SKMColor(0, 0, 0);
	public static final SKMColor YELLOW = new SKMColor(255, 255, 0);
	public static final SKMColor RED = new SKMColor(255, 0, 0);

	private Color mColor;

	public SKMColor(int r, int g, int b) {
		this(r, g, b, 255);
	}

	public SKMColor(int r, int g, int b, int a) {
		mColor = new Color(r, g, b, a);
	}

	public Color getColor() { return mColor; }
}
