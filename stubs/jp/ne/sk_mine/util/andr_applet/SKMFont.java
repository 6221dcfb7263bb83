// Stand-in for the maker's game framework (jp.ne.sk_mine.util.andr_applet), which cannot be had.
package jp.ne.sk_mine.util.andr_applet;

import java.awt.Font;

/**
 * フォント
 */
public class SKMFont {
	public static final String MONOSPACED = Font.MONOSPACED;
	public static final String SERIF = Font.SERIF;
	public static final int PLAIN = Font.PLAIN;
	public static final int BOLD = Font.BOLD;
	public static final int ITALIC = Font.ITALIC;

	private Font mFont;

	public SKMFont(int size) {
		this(Font.DIALOG, PLAIN, size);
	}

	public SKMFont(String family, int style, int size) {
		mFont = new Font(family, style, size);
	}

	public int getSize() { return mFont.getSize(); }
	public Font getFont() { return mFont; }
}
