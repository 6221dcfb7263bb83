package maze;

import jp.ne.sk_mine.util.andr_applet.SKMFont;
import jp.ne.sk_mine.util.andr_applet.SKMImage;
import jp.ne.sk_mine.util.andr_applet.game.CButton;

/**
 * 非表示のボタンクラス
 */
public final class HiddenButton extends CButton {
	
	/**
	 * コンストラクタ
	 * @param image		表示イメージ
	 * @param posx		x座標（未使用）
	 * @param posy		y座標（未使用）
	 */
	public HiddenButton(SKMImage image, int posx, int posy) {
		super(image, 0, 0);
		setVisible(false);
		setPadSize(10, 8);
	}

	/**
	 * コンストラクタ（文字列版）
	 * @param str			表示文字列
	 * @param posx		x座標（未使用）
	 * @param posy		y座標（未使用）
	 * @param font		表示フォント
	 */
	public HiddenButton(String str, int posx, int posy, SKMFont font) {
		super(str, 0, 0, font);
		setVisible(false);
		setPadSize(10, 8);
	}

}	//HiddenButton end
