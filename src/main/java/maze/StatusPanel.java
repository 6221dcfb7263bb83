/*
 * Renders the 120 by 352 side panel at x 390 in one of four modes chosen by setMode: 0 clears it,
 * 1 shows the floor, score and key help, 2 lists carried items, and 3 shows a yes and no choice.
 * init picks the font and per-character size that all row spacing uses, so it must run before
 * drawing. drawArrow paints a pulsing triangle cursor beside a row, and each pulseColor call moves
 * the shared brightness one step. Floor, score and item counts are read from the manager cast to
 * MainView.
 */
package maze;

import jp.ne.sk_mine.util.andr_applet.SKM;
import jp.ne.sk_mine.util.andr_applet.SKMColor;
import jp.ne.sk_mine.util.andr_applet.SKMFont;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;
import jp.ne.sk_mine.util.andr_applet.SKMI18N;
import jp.ne.sk_mine.util.andr_applet.SKMImage;
import jp.ne.sk_mine.util.andr_applet.SKMMath;

/**
 * ステータスパネルクラス
 */
final class StatusPanel {
	/**
	 * When true, each pulse step brightens; it flips at either limit.
	 */
	private boolean brightUp;	//輝き度合いの増減
	private int x = 390;
	private int y = 0;
	private int width = 120;
	private int height = 352;
	private int cw;				//一文字当たりの幅
	private int ch;				//一文字当たりの高さ
	/**
	 * Values other than 0 to 3 draw nothing inside the clipped area.
	 */
	private int mode;
	private int brightness;
	private String message;	//メッセージ
	private SKMFont font;
	private SKMImage mazeImage = new SKMImage("maze.gif");				//背景イメージ
	private SKMImage statImage = new SKMImage("stat_back.gif");			//背景イメージ
	private MainView view = (MainView)(SKM.getManager());

	/**
	 * コンストラクタ
	 * @ param x		位置
	 * @ param y		位置
	 * @ param width	幅
	 * @ param height	高さ
	 */
	public StatusPanel(int x, int y, int width, int height) {		
	}

	/**
	 * 初期化
	 */
	public final void init() {

		//画面の初期化
		SKMGraphics g = SKM.getGraphics();
		g.setColor(SKMColor.BLACK);
		g.fillRect(0, 0, width, height);

		//中に表示するフォントの大きさを決める
		int min = 10;
		// Steps the size down from 22 to the first one with an ascent under 15. If none fits, size
		// 11 is kept.
		for (int i = 22; min < i; i--) {
			font = new SKMFont(SKMFont.MONOSPACED, SKMFont.PLAIN, i);
			g.setFont(font);

			int w = g.getAscent();
			if (w < (15)) {
				break;
			}
		}

		//一文字当たりの幅を保存
		cw = g.stringWidth("b");
		ch = g.stringHeight();

		//輝き度合い初期化
		brightness = 255;
	}

	/**
	 * 描画モードを設定する
	 * @ param mode		描画モード
	 */
	public final void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 描画メッセージを設定する
	 * @ param s			設定するメッセージ
	 */
	public final void setMessage(String s) {
		message = s;
	}

	/**
	 * 行の高さを取得する
	 * @ return		行の高さ
	 */
	public final int getLineHeight() { return ch; }

	/**
	 * 描画モードに応じてパネルを描画する
	 * @param g		描画先のグラフィックス
	 */
	public final void drawScreen(SKMGraphics g) {

		//クリッピング設定
		g.saveTransform();
		g.translate(x, y);
		g.clipRect(0, 0, width, height);

		//地図モードの場合
		if (mode == 1) {
			
			//マップ画像の用意とマップの表示
			g.setFont(font);
			g.setColor(SKMColor.BLACK);
			g.fillRect(0, 0, width, height);
	
			g.drawImage(mazeImage, 0, 0);
			// The stat background tile repeats every 20 pixels below the 50-pixel maze image.
			for(int i = 50; i < height; i += 20) {
				g.drawImage(statImage, 0, i);
			}
			g.setColor(SKMColor.WHITE);
						
			//文字列の用意とステータス共通部分の表示
			g.setFont(font);
			SKMI18N i18n = SKM.getI18N();
			if(message != null) {
				g.drawString(i18n.getString(message), 5, 50 + (this.ch) + 5);
			}
	
			//レベル部分の表示
			int level = view.getFloorIndex();
			String levelStr;
			// Indexes 1 and below are basements counted as 2 minus the index, so 1 gives basement
			// 1 and 0 gives basement 2. Index 2 and above are floors at index minus 1, so 2 gives
			// floor 1.
			if(level <= 1) {
				levelStr = i18n.getString("basement_pre").
						replace("%d", "" + SKMMath.abs(level - 2));
			}
			else {
				levelStr = i18n.getString("floor_pre").
						replace("%d", "" + (level - 1));
			}
			g.drawString(i18n.getString("floor_header") + levelStr, 10, 50 + (this.ch << 1) + 5);
	
			//スコア部分の表示
			int score= view.getScore();
			g.drawString(i18n.getString("score_header"), 10, 50 + (this.ch * 3) + 5);
			int w = g.stringWidth("" + score);
			// The score is right-aligned 10 pixels from the panel edge.
			g.drawString("" + score, width - w - 10, 50 + (this.ch << 2) + 5);
	
			//ボタン操作説明部分の表示
			String orderStr = i18n.getString("command_header");
			for(int i = 0; i < 5; i++) {
				g.setColor(new SKMColor(255 - i * 40, 255 - i * 40, 255 - i * 40));
				// This local y shadows the field and marks the top of the help frame, placed half
				// a row above the header text.
				int y = 50 + (this.ch * 7) - 5 - (this.ch >> 1) + i;
				g.drawRoundRect(i, y + 3, width - (i << 1) - 2, height - (y) - i - 3, 5, 5);
				g.setColor(new SKMColor(132, 7, 5));
				// The red line under the header is redrawn on each pass and ends 5 pixels past the
				// header text.
				g.drawLine(7, y + 3,
						   7 + 3 + g.stringWidth(orderStr) + 5, y + 3);
			}
			g.setColor(SKMColor.WHITE);
			g.drawString(orderStr, 10, 50 + (this.ch * 7) - 5);
			// Centres a column 12 characters wide: with cw of 7, offx is (120 minus 84) / 2, or
			// 18.
			int offx = (width - (cw * 12)) >> 1;
			g.drawString(i18n.getString("command_up_header") + "I", offx, 50 + (this.ch << 3));
			g.drawString(i18n.getString("command_down_header") + "K", offx, 50 + (this.ch * 9));
			g.drawString(i18n.getString("command_left_header") + "J", offx, 50 + (this.ch * 10));
			g.drawString(i18n.getString("command_right_header") + "L", offx, 50 + (this.ch * 11));

			String lang = SKM.getI18NCommon().getString("lang");

			// ロシア語は改行があるから特別扱い
			if (lang.equals("ru")) {
				
				// The Russian text is split at its line break and needs at least two parts. The
				// quit key then gets its own row, so this layout uses rows 12 to 16.
				String[] useItems = i18n.getString("command_useitem_header").split("\n");
				g.drawString(useItems[0], offx, 50 + (this.ch * 12));
				g.drawString(useItems[1] + "A", offx, 50 + (this.ch * 13));
				g.drawString(i18n.getString("command_reset_header") + "R", offx, 50 + (this.ch * 14));
				g.drawString(i18n.getString("command_quit_header"), offx, 50 + (this.ch * 15));
				g.drawString("ESC", offx, 50 + (this.ch << 4));
			}
			else {

				g.drawString(i18n.getString("command_useitem_header") + "A", offx, 50 + (this.ch * 12));
				// Row 13 stays empty in this layout.
				g.drawString(i18n.getString("command_reset_header") + "R", offx, 50 + (this.ch * 14));
				g.drawString(i18n.getString("command_quit_header") + "ESC", offx, 50 + (this.ch * 15));
			}
			
		} else if (mode == 2) {

			//アイテム一覧の表示
			drawInventory(g);
			
		} else if (mode == 3) {

			//マップ画像の用意
			g.setColor(SKMColor.BLACK);
			g.fillRect(0, 0, width, height);
			g.drawImage(mazeImage, 0, 0);

			//「はい」「いいえ」の表示
			g.setColor(SKMColor.WHITE);
			g.setFont(font);

			SKMI18N i18n = SKM.getI18NCommon();

			// The two choices sit one row apart with 3 extra pixels, the same spacing that
			// drawInventory uses.
			g.drawString(i18n.getString("yes"), 21, 70 + this.ch);
			g.drawString(i18n.getString("no"), 21, 70 + 2 * this.ch + 3);
		} else if (mode == 0) {
			
			//何も無しとして設定はリセットも兼ねる
			g.setColor(SKMColor.BLACK);
			g.fillRect(0, 0, width, height);
		}

		//クリッピング設定を元に戻す
		g.clearClip();
		g.restoreTransform();
	}

	/**
	 * インベントリ表示部分
	 * @param g	描画先のグラフィックス
	 */
	private final void drawInventory(SKMGraphics g) {

		//マップ画像の用意とマップの表示
		g.setColor(SKMColor.BLACK);
		g.fillRect(0, 0, width, height);
		g.drawImage(mazeImage, 0, 0);

		//アイテム名を表示
		SKMI18N i18n = SKM.getI18N();
		String[] str;
		g.setColor(SKMColor.WHITE);
		g.setFont(font);

		//所持していないアイテムの行も空けておく
		int col = 0;
		int stockNum[] = view.getItemCounts();
		for (int i = 0; i <  9; i++) {
			// Slots 9 to 17 of the counts array are listed, so it needs at least 18 entries. Each
			// slot keeps its row even when empty, and a name with line breaks pushes later rows
			// down.
			if (stockNum[i + 9] > 0) {
				str = i18n.getString("item_name" + (i + 9)).split("\n");
				for (int j = 0; j < str.length; j++) {
					if (j > 0) {
						col++;
					}
					g.drawString(str[j], 21, 70 + (col + 1) * this.ch + col * 3);
				}
				// Only the first six listed items show a count beside the name.
				if(i < 6) {
					g.drawString("" + stockNum[i + 9], 21 + (cw * 10), 70 + (col + 1) * this.ch + col * 3);
				}
			}
			col++;
		}
		// The not_use entry goes below the last item row.
		str = i18n.getString("not_use").split("\n");
		for (int j = 0; j < str.length; j++) {
			g.drawString(str[j], 21, 70 + (col + (j + 1)) * this.ch + col * 3);
		}
	}

	/**
	 * 状態の描画矢印部分の描画
	 * @param g				描画先のグラフィックス
	 * @param position		矢印の場所
	 * @param positionCorr	矢印の場所の補正値
	 */
	public final void drawArrow(SKMGraphics g, int position, int positionCorr) {

		//座標の設定
		g.saveTransform();
		g.translate(x, y);

		//以前の描画の残骸を消すため黒く塗る
		g.setColor(SKMColor.BLACK);
		// Blacks out the arrow column from y 50 down, clearing the previous cursor before the new
		// one is drawn.
		g.fillRect(1 + 2,
				50,
				1 + 2 + (this.ch << 2) / 5,
				height - 50);

		//パルスカラーセット
		pulseColor(g);

		//矢印の描画(三角)
		int[][] pos = new int[][] {
								{1 + 2,
								1 + 2 + (this.ch << 2) / 5,
								1 + 2},
								{72,
								72 + (ch >> 1) - 2,
								72 + (ch) - 4}};
		for (int i = 0; i < 3; i++) {
			// Moves the triangle down by whole rows for position, then by the extra offset and
			// half the font size.
			pos[1][i] += position * ch + positionCorr + font.getSize() / 2;
		}
		g.fillPolygon(pos);

		//座標を元に戻す
		g.restoreTransform();
	}

	
	/**
	 * カーソル点滅表現部分
	 * @param g		描画先のグラフィックス
	 */
	public final void pulseColor(SKMGraphics g) {
		
		//輝き度合い
		if(brightUp) {
  			// Starting from 255 after init, brightness falls 8 per call and reaches exactly 95
  			// after 20 calls. It then turns and climbs back.
  			brightness += 8;
		} else {
  			brightness -= 8;
		}
		// The clamp keeps the value in range even if brightness was not left on a multiple of 8
		// from 255.
		if(brightness < 95) {
			brightness = 95;
		} else if(255 < brightness) {
			brightness = 255;
		}
		if((brightness == 95) || (brightness == 255)) {
			brightUp = !brightUp;
		}
		g.setColor(new SKMColor(brightness, brightness, brightness));
	}
	
}
