/*
 * Draws a fixed 510 by 48 message box at (0, 352) with a shaded border and one line of white text
 * centred in it. The draw method uses the font that prepareFont picks, so prepareFont must run
 * before the first draw.
 */
package maze;

import jp.ne.sk_mine.util.andr_applet.SKM;
import jp.ne.sk_mine.util.andr_applet.SKMColor;
import jp.ne.sk_mine.util.andr_applet.SKMFont;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;

/**
 * メッセージを表示するパネルクラス
 */
public class MessagePanel {
	private int offsetX = 0;
	private int offsetY = 352;
	private int boxWidth = 510;
	private int boxHeight = 48;
	private String text = "";
	private SKMFont font;
	
	/**
	 * The arguments are ignored; the box keeps the bounds set in the fields.
	 */
	public MessagePanel(int x, int y, int width, int height) {
		
	}
	
	public void prepareFont() {
		
		int padding = 30;
		String lang = SKM.getI18NCommon().getString("lang");
		if(lang.equals("ru") || lang.equals("pt")) {
			padding = 34;
		}
		
		//表示するフォントの大きさを決める
		SKMGraphics g = SKM.getGraphics();
		int min = 10;
		// Steps the size down from 26 and stops at the first size whose ascent is under 48 minus
		// padding: below 18, or below 14 for ru and pt. If no size fits, the loop ends and size 11
		// is kept.
		for (int i = 26; min < i; i--) {
			font = new SKMFont(SKMFont.MONOSPACED, SKMFont.PLAIN, i);
			g.setFont(font);

			int w = g.getAscent();
			if (w < (boxHeight - (padding))) {
				break;
			}
		}
	}
	
	public void setText(String t) {
		text = t;
	}
	
	public void draw(SKMGraphics g) {

		//全体を囲う枠の初期化
		g.saveTransform();
		g.translate(offsetX, offsetY);
		g.clipRect(0, 0, boxWidth, boxHeight);

		//枠を描く
		int movex = 0, movey = 0;
		// The border is five nested rounded rectangles, each inset one pixel more and 40 darker
		// (255 down to 95). The black fill at inset 5 then covers their middle.
		for (int i = 0; i < 5; i++) {
			g.setColor(new SKMColor(255 - (i * 40), 255 - (i * 40),
					255 - (i * 40)));
			g.fillRoundRect(movex + i, movey + i, boxWidth
					- (movex << 1) - (i << 1), boxHeight
					- (movey << 1) - (i << 1), 5, 5);
		}
		g.setColor(SKMColor.BLACK);
		g.fillRoundRect(movex + 5, movey + 5, boxWidth
				- (movex << 1) - 10, boxHeight
				- (movey << 1) - 10, 5, 5);

		//メッセージ表示
		g.setFont(font);
		g.setColor(SKMColor.WHITE);
		g.drawCenteringString(text,
				boxWidth >> 1,
				boxHeight >> 1);
		
		//後始末
		g.clearClip();
		g.restoreTransform();
	}
	
}
